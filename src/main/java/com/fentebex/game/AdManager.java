/*
 * Routes ad requests from Unity to per-provider static classes and reports ad events back to Unity
 * as string messages; Unity passes the provider and the ad type as integer ordinals. Each entry
 * point turns the ints into enum constants through the values() arrays and then switches on the
 * provider. A provider with no case is ignored, so queries about it return false or 0. The
 * callback methods at the end are called by the provider classes and send "Provider,AdType" text
 * to the Services object. addProvider runs init on first use, and init fills the name maps that
 * the callbacks read.
 */
package com.fentebex.game;

import android.app.Activity;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("UnusedDeclaration")
public class AdManager
{
	/**
	 * The ordinals are the wire format: Unity passes 0 for PlayHaven through 5 for RevMob, and the
	 * provider classes hard-code them, so reordering or inserting constants changes which provider
	 * every caller reaches.
	 */
	public static enum AdProviderName
	{
		PlayHaven,
		TapJoy,
		AppLovin,
		iAd,
		AdColony,
		RevMob
	}

	/**
	 * Ad types are also addressed by ordinal, from Ad_Banner at 0 to Ad_Interstitial at 4; for
	 * example, the pair (4, 3) used by the AdColony class means AdColony with Ad_Video.
	 */
	public static enum AdType
	{
		Ad_Banner,
		Ad_MoreGames,
		Ad_OfferWall,
		Ad_Video,
		Ad_Interstitial
	}

	private static Activity unityActivity = null;
	/**
	 * Enum-to-text maps used only to build message parameters; they stay empty until init runs.
	 */
	private static Map<AdProviderName, String> providerNameMap = new HashMap<AdProviderName, String>();
	private static Map<AdType, String> adTypeMap = new HashMap<AdType, String>();

	/**
	 * Captures the current Unity activity and maps each constant to its own name; calling it again
	 * only overwrites the same entries.
	 */
	public static void init()
	{
		unityActivity = UnityPlayer.currentActivity;

		providerNameMap.put(AdProviderName.PlayHaven, "PlayHaven");
		providerNameMap.put(AdProviderName.TapJoy, "TapJoy");
		providerNameMap.put(AdProviderName.AppLovin, "AppLovin");
		providerNameMap.put(AdProviderName.iAd, "iAd");
		providerNameMap.put(AdProviderName.AdColony, "AdColony");
		providerNameMap.put(AdProviderName.RevMob, "RevMob");

		adTypeMap.put(AdType.Ad_Banner, "Ad_Banner");
		adTypeMap.put(AdType.Ad_MoreGames, "Ad_MoreGames");
		adTypeMap.put(AdType.Ad_OfferWall, "Ad_OfferWall");
		adTypeMap.put(AdType.Ad_Video, "Ad_Video");
		adTypeMap.put(AdType.Ad_Interstitial, "Ad_Interstitial");
	}

	public static void onStop()
	{
	}

	public static void onStart()
	{
	}

	/**
	 * Only results carrying PlayHaven's request code are forwarded; any other result is dropped
	 * here.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == AdProviderPlayHaven.PLAYHAVEN_REQUEST_CODE)
		{
			AdProviderPlayHaven.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * unityActivity doubles as the flag that init has run, so init happens once, when the first
	 * provider is added. Both ints must be valid ordinals, or the values() lookup throws
	 * ArrayIndexOutOfBoundsException. AppLovin, iAd and RevMob have no case, so they are not set
	 * up here.
	 */
	public static void addProvider(int _name, String _appId, String _appKey, String _appExtra)
	{
		if (unityActivity == null)
		{
			AdManager.init();
		}

		AdProviderName provider = AdProviderName.values()[_name];
		MainActivity.debugLog("addProvider " + provider);

		switch (provider)
		{
			case PlayHaven:
				AdProviderPlayHaven.initProvider(_appId, _appKey);
				break;
			case TapJoy:
				AdProviderTapJoy.initProvider(_appId, _appKey, _appExtra);
				break;
			case AdColony:
				AdProviderAdColony.initProvider(_appId, _appKey);
				break;
		}
	}

	public static void cacheAd(int _name, int _type)
	{
		AdProviderName provider = AdProviderName.values()[_name];
		AdType adType = AdType.values()[_type];
		MainActivity.debugLog("cacheAd " + provider + "  " + adType);

		switch (provider)
		{
			case PlayHaven:
				AdProviderPlayHaven.cacheAd(adType);
				break;
			case TapJoy:
				AdProviderTapJoy.cacheAd(adType);
				break;
			case AppLovin:
				AdProviderAppLovin.cacheAd(adType);
				break;
			case AdColony:
				AdProviderAdColony.cacheAd(adType);
				break;
		}
	}

	public static void showAd(int _name, int _type)
	{
		AdProviderName provider = AdProviderName.values()[_name];
		AdType adType = AdType.values()[_type];
		MainActivity.debugLog("showAd " + provider + "  " + adType);

		switch (provider)
		{
			case PlayHaven:
				AdProviderPlayHaven.showAd(adType);
				break;
			case TapJoy:
				AdProviderTapJoy.showAd(adType);
				break;
			case AdColony:
				AdProviderAdColony.showAd(adType);
				break;
		}
	}

	/**
	 * Returns false for any provider without a case, as well as when the provider reports nothing
	 * ready.
	 */
	public static boolean canShowAd(int _name, int _type)
	{
		AdProviderName provider = AdProviderName.values()[_name];
		AdType adType = AdType.values()[_type];
		MainActivity.debugLog("canShowAd " + provider + "  " + adType);

		boolean canShow = false;
		switch (provider)
		{
			case PlayHaven:
				canShow = AdProviderPlayHaven.canShowAd(adType);
				break;
			case TapJoy:
				canShow = AdProviderTapJoy.canShowAd(adType);
				break;
			case AdColony:
				canShow = AdProviderAdColony.canShowAd(adType);
				break;
		}

		return canShow;
	}

	/**
	 * Only AdColony reports an amount; every other provider yields 0.
	 */
	public static int getRewardAmount(int _name, int _type)
	{
		AdProviderName provider = AdProviderName.values()[_name];
		AdType adType = AdType.values()[_type];
		MainActivity.debugLog("getRewardAmount " + provider + "  " + adType);

		int amount = 0;
		switch (provider)
		{
			case AdColony:
				amount = AdProviderAdColony.getRewardAmount(adType);
				break;
		}

		return amount;
	}

	public static void hideAd(int _name, int _type)
	{
		AdProviderName provider = AdProviderName.values()[_name];
		AdType type = AdType.values()[_type];
		switch (provider)
		{
		}
	}

	public static void destroyAd(int _name, int _type)
	{
		AdProviderName provider = AdProviderName.values()[_name];
		AdType type = AdType.values()[_type];
		switch (provider)
		{
		}
	}

	public static void adWillShow(int _name, int _type)
	{
		AdProviderName provider = AdProviderName.values()[_name];
		AdType adType = AdType.values()[_type];

		// After init, AdColony with Ad_Video gives "AdColony,Ad_Video"; if the maps were never
		// filled, string concatenation yields "null,null".
		String param = providerNameMap.get(provider) + "," + adTypeMap.get(adType);
		UnityPlayer.UnitySendMessage("Services", "AdWillShow", param);
	}

	public static void adDidShow(int _name, int _type)
	{
		AdProviderName provider = AdProviderName.values()[_name];
		AdType adType = AdType.values()[_type];

		String param = providerNameMap.get(provider) + "," + adTypeMap.get(adType);
		UnityPlayer.UnitySendMessage("Services", "AdDidShow", param);
	}

	public static void adDidClose(int _name, int _type)
	{
		AdProviderName provider = AdProviderName.values()[_name];
		AdType adType = AdType.values()[_type];

		String param = providerNameMap.get(provider) + "," + adTypeMap.get(adType);
		UnityPlayer.UnitySendMessage("Services", "AdDidClose", param);
	}

	public static void adDidFail(int _name, int _type)
	{
		AdProviderName provider = AdProviderName.values()[_name];
		AdType adType = AdType.values()[_type];

		String param = providerNameMap.get(provider) + "," + adTypeMap.get(adType);
		UnityPlayer.UnitySendMessage("Services", "AdDidFail", param);
	}

	public static void adGiveReward(int _name, int _type, int amount)
	{
		AdProviderName provider = AdProviderName.values()[_name];
		AdType adType = AdType.values()[_type];

		// Adds the amount as a third field, for example "AdColony,Ad_Video,25" for a 25-coin
		// reward.
		String param = providerNameMap.get(provider) + "," + adTypeMap.get(adType) + "," + amount;
		UnityPlayer.UnitySendMessage("Services", "AdRewardPlayerSuccess", param);
	}

	public static void adDidCached(int _name, int _type)
	{
		AdProviderName provider = AdProviderName.values()[_name];
		AdType adType = AdType.values()[_type];

		String param = providerNameMap.get(provider) + "," + adTypeMap.get(adType);
		UnityPlayer.UnitySendMessage("Services", "AdDidCached", param);
	}
}
