/*
 * Keeps the Unity activity for AppLovin and logs setup and cache calls; the UI-thread task and
 * both type switches contain no code, so nothing is loaded or shown for any ad type.
 */
package com.fentebex.game;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

public class AdProviderAppLovin
{
	private static Activity unityActivity = null;

	public static void initProvider(final String appId, final String appKey)
	{
		unityActivity = UnityPlayer.currentActivity;
		MainActivity.debugLog("AdProviderAppLovin init");

		// execute on ui thread
		unityActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
			}
		});
	}

	public static void cacheAd(AdManager.AdType _type)
	{
		MainActivity.debugLog("AdProviderAppLovin cacheAd" + _type);
		switch (_type)
		{
		}
	}

	public static void showAd(AdManager.AdType _type)
	{
		switch (_type)
		{
		}
	}
}
