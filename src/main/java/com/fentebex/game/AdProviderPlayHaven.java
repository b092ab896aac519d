/*
 * Drives PlayHaven's two placements as full-screen ads: main_menu for more-games and game_over for
 * interstitials. initProvider configures the SDK and sends an open request on the UI thread.
 * cacheAd creates a placement on first use and preloads it, and placementListener sets that
 * placement's cached flag when its content arrives. showAd launches the full-screen activity only
 * when the flag is set, and onActivityResult clears the flag and reports the close to Unity. The
 * two flags are the only state canShowAd reads.
 */
package com.fentebex.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.playhaven.android.Placement;
import com.playhaven.android.PlacementListener;
import com.playhaven.android.PlayHaven;
import com.playhaven.android.PlayHavenException;
import com.playhaven.android.req.OpenRequest;
import com.playhaven.android.req.RequestListener;
import com.playhaven.android.view.FullScreen;
import com.playhaven.android.view.PlayHavenView;
import com.unity3d.player.UnityPlayer;

public class AdProviderPlayHaven
{
	private static final String MORE_GAMES_PLACEMENT = "main_menu";
	private static final String INTERSTITIAL_PLACEMENT = "game_over";

	/**
	 * Shared with AdManager, which forwards only results that carry this code.
	 */
	public static final int PLAYHAVEN_REQUEST_CODE = 12345;

	private static Activity unityActivity = null;
	private static Placement moreGamesPlacement = null;
	private static Placement interstitialPlacement = null;

	private static boolean hasCachedMoreGames = false;
	private static boolean hasCachedInterstitial = false;

	public static void initProvider(final String appId, final String appKey)
	{
		unityActivity = UnityPlayer.currentActivity;
		MainActivity.debugLog("AdProviderPlayHaven init");

		// execute on ui thread
		unityActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// PlayHaven errors are printed by the inner catch; any other exception is caught
				// by the outer block and discarded.
				try
				{
					OpenRequest open = null;
					try
					{
						PlayHaven.configure(unityActivity, appId, appKey);
						open = new OpenRequest();
						open.setResponseHandler(requestListener);
						open.send(unityActivity);
					}
					catch (PlayHavenException e)
					{
						e.printStackTrace();
					}
				}
				catch (Exception ex)
				{
				}
			}
		});
	}

	public static void cacheAd(AdManager.AdType _type)
	{
		MainActivity.debugLog("AdProviderPlayHaven cacheAd" + _type);
		switch (_type)
		{
			case Ad_MoreGames:
				if (moreGamesPlacement == null)
				{
					moreGamesPlacement = new Placement(MORE_GAMES_PLACEMENT);
					moreGamesPlacement.setListener(placementListener);
					// The tag equals the placement name; the listener and onActivityResult compare
					// tags to tell the two placements apart.
					moreGamesPlacement.setPlacementTag(MORE_GAMES_PLACEMENT);
				}
				// Preloading again reuses the existing placement and its listener; the flag turns
				// true only when contentLoaded fires.
				moreGamesPlacement.preload(unityActivity);
				break;
			case Ad_Interstitial:
				if (interstitialPlacement == null)
				{
					interstitialPlacement = new Placement(INTERSTITIAL_PLACEMENT);
					interstitialPlacement.setListener(placementListener);
					interstitialPlacement.setPlacementTag(INTERSTITIAL_PLACEMENT);
				}
				interstitialPlacement.preload(unityActivity);
				break;
		}
	}

	public static void showAd(AdManager.AdType _type)
	{
		switch (_type)
		{
			case Ad_MoreGames:
				if (hasCachedMoreGames)
				{
					AdManager.adWillShow(0,1);
					// AdWillShow goes out before the activity starts, and the result comes back
					// under PLAYHAVEN_REQUEST_CODE. When nothing is cached the call does nothing
					// and sends no message.
					unityActivity.startActivityForResult(FullScreen.createIntent(unityActivity, moreGamesPlacement, 6), PLAYHAVEN_REQUEST_CODE);
				}
				break;
			case Ad_Interstitial:
				if (hasCachedInterstitial)
				{
					AdManager.adWillShow(0,4);
					unityActivity.startActivityForResult(FullScreen.createIntent(unityActivity, interstitialPlacement, 6), PLAYHAVEN_REQUEST_CODE);
				}
				break;
		}
	}

	public static boolean canShowAd(AdManager.AdType _type)
	{
		boolean canShow = false;

		switch (_type)
		{
			case Ad_MoreGames:
				canShow = hasCachedMoreGames;
				break;
			case Ad_Interstitial:
				canShow = hasCachedInterstitial;
				break;
		}

		return canShow;
	}

	//-----------------------------
	//------Play Haven Listeners------
	//-----------------------------

	public static RequestListener requestListener = new RequestListener()
	{
		// When retrieved from PH, this log message will be output
		public void handleResponse(Context context, String responseData)
		{
			MainActivity.debugLog("AdProviderPlayHaven handleResponse success " + responseData);
		}

		// When fails, this log messages will be output
		public void handleResponse(Context context, PlayHavenException exception)
		{
			MainActivity.debugLog("AdProviderPlayHaven requestFailed " + exception.toString());
		}
	};

	public static PlacementListener placementListener = new PlacementListener()
	{

		@Override
		public void contentLoaded(Placement placement)
		{
			MainActivity.debugLog("AdProviderPlayHaven contentLoaded " + placement.getPlacementTag());
			// Any tag other than main_menu counts as the interstitial, so a third placement would
			// set the interstitial flag.
			if (placement.getPlacementTag().equals(MORE_GAMES_PLACEMENT))
			{
				MainActivity.debugLog("AdProviderPlayHaven preloaded more games ");
				hasCachedMoreGames = true;
			}
			else
			{
				MainActivity.debugLog("AdProviderPlayHaven preloaded intersitial ");
				hasCachedInterstitial = true;
			}
		}

		@Override
		public void contentFailed(Placement placement, PlayHavenException exception)
		{
			MainActivity.debugLog("AdProviderPlayHaven contentFailed " + placement.getPlacementTag());
			if (placement.getPlacementTag().equals(MORE_GAMES_PLACEMENT))
			{
				hasCachedMoreGames = false;
			}
			else
			{
				hasCachedInterstitial = false;
			}
		}

		@Override
		public void contentDismissed(Placement placement, PlayHavenView.DismissType type, Bundle bundle)
		{
		}
	};

	public static void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == PLAYHAVEN_REQUEST_CODE)
		{
			String placementTag = data.getStringExtra("placementTag");
			// The intent must carry a placementTag extra; its value decides which flag is cleared.
			PlayHavenView.DismissType dismissType = (PlayHavenView.DismissType) data.getSerializableExtra("dismissType");

			MainActivity.debugLog("AdProviderPlayHaven contentDismissed " + dismissType + " " + placementTag);

			if (placementTag.equals(MORE_GAMES_PLACEMENT))
			{
				hasCachedMoreGames = false;
				// The more-games placement is preloaded again at once, so it can be shown again
				// once content loads. The interstitial is not preloaded and needs another cacheAd
				// call before canShowAd returns true.
				cacheAd(AdManager.AdType.Ad_MoreGames);
				AdManager.adDidClose(0,1);
			}
			else if (placementTag.equals(INTERSTITIAL_PLACEMENT))
			{
				hasCachedInterstitial = false;
				AdManager.adDidClose(0,4);
			}
		}
	}
}
