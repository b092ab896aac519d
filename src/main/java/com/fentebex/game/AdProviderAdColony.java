/*
 * Wraps AdColony's rewarded video for AdManager, keeping one video ad for a single zone in static
 * fields. initProvider stores the zone and then, on the UI thread, configures the SDK, registers
 * the listeners and builds the ad. The show and query calls use that ad. The listeners report
 * start, finish and reward to Unity as provider 4 and type 3, which is AdColony with Ad_Video.
 */
package com.fentebex.game;

import android.app.Activity;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;
import com.unity3d.player.UnityPlayer;

public class AdProviderAdColony
{
	private static Activity unityActivity = null;
	private static AdColonyV4VCAd mVideoAd = null;
	private static int mVirtualCoinAmount = 0;
	private static String mZoneId = null;
	/**
	 * Set only after configuration and ad creation succeed; pause and resume check it, so after a
	 * failed init they do nothing.
	 */
	private static boolean mIsInitialised = false;

	public static void initProvider(final String appId, final String zoneId)
	{
		unityActivity = UnityPlayer.currentActivity;
		MainActivity.debugLog("AdProviderAdColony init");

		// assign zoneId
		mZoneId = zoneId;

		// execute on ui thread
		unityActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				try
				{
					// configure and add listeners
					AdColony.configure(unityActivity, "version:1.0,store:google", appId, mZoneId);
					AdColony.addV4VCListener(listener);
					AdColony.addAdAvailabilityListener(adAvailabilityListener);

					// gen video ad
					mVideoAd = new AdColonyV4VCAd(mZoneId).withListener(adListener);
					mIsInitialised = true;
				}
				catch (Exception ex)
				{
					MainActivity.debugLog("AdProviderAdColony exception " + ex);
				}
			}
		});
	}

	//-----------------------------
	//--Ad Interface Functions-----
	//-----------------------------

	public static void cacheAd(AdManager.AdType _type)
	{
		MainActivity.debugLog("AdProviderAdColony cacheAd" + _type);
		switch (_type)
		{
			case Ad_Video:
				break;
		}
	}

	/**
	 * mVideoAd is assigned inside initProvider's UI-thread task, so this method and canShowAd must
	 * only run after that task has finished. Types other than Ad_Video do nothing.
	 */
	public static void showAd(AdManager.AdType _type)
	{
		switch (_type)
		{
			case Ad_Video:
				mVideoAd.show();
				break;
		}
	}

	public static boolean canShowAd(AdManager.AdType _type)
	{
		boolean canShow = false;

		switch (_type)
		{
			case Ad_Video:
				MainActivity.debugLog("AdProviderAdColony canShowAd  " + mVideoAd.isReady());
				canShow = mVideoAd.isReady();
				break;
		}

		return canShow;
	}

	/**
	 * The type is ignored; the amount comes from the single video ad.
	 */
	public static int getRewardAmount(AdManager.AdType _type)
	{
		return mVideoAd.getRewardAmount();
	}

	//-----------------------------
	//----Listeners----------------
	//-----------------------------

	public static AdColonyV4VCListener listener = new AdColonyV4VCListener()
	{
		// On success, Unity receives AdDidClose before AdRewardPlayerSuccess.
		public void onAdColonyV4VCReward(AdColonyV4VCReward reward)
		{
			MainActivity.debugLog("onAdColonyV4VCReward  " + reward.success());

			if (reward.success())
			{
				// Stored before the messages go out, so the amount sent is the one the SDK
				// granted; a failed reward sends nothing.
				mVirtualCoinAmount = reward.amount();
				AdManager.adDidClose(4,3);
				AdManager.adGiveReward(4, 3, mVirtualCoinAmount);
			}
		}
	};

	public static AdColonyAdListener adListener = new AdColonyAdListener()
	{
		public void onAdColonyAdStarted(AdColonyAd ad)
		{
			MainActivity.debugLog("onAdColonyAdStarted");
			// The start of playback is reported to Unity as AdWillShow for AdColony video.
			AdManager.adWillShow(4,3);
		}

		public void onAdColonyAdAttemptFinished(AdColonyAd ad)
		{
			MainActivity.debugLog("onAdColonyVideoFinished");
			// The reward is paid by the V4VC listener alone, once per watched video.
			AdManager.adDidClose(4, 3);
		}
	};

	public static AdColonyAdAvailabilityListener adAvailabilityListener = new AdColonyAdAvailabilityListener()
	{
		// Availability changes are only logged; canShowAd asks the ad itself whether it is ready.
		@Override
		public void onAdColonyAdAvailabilityChange(boolean available, String zone_id)
		{
			MainActivity.debugLog("onAdColonyAdAvailabilityChange " + available + " " + zone_id);
		}
	};

	//-----------------------------
	//----Pause Resume-------------
	//-----------------------------

	public static void onResume()
	{
		if (mIsInitialised)
		{
			AdColony.resume(unityActivity);
		}
	}

	public static void onPause()
	{
		if (mIsInitialised)
		{
			AdColony.pause();
		}
	}
}
