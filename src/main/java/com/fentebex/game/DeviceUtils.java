/*
 * Stores the Unity player's current activity for static use and logs the device maker, model and
 * SDK level; Init must run before unityActivity is read.
 */
package com.fentebex.game;

import android.app.Activity;
import android.os.Build;

import com.unity3d.player.UnityPlayer;

public class DeviceUtils {

	public static Activity unityActivity = null;

	public static void Init() {
		unityActivity = UnityPlayer.currentActivity;
		MainActivity.debugLog("DeviceUtils " + Build.MANUFACTURER + " " + Build.MODEL + " SDK " + Build.VERSION.SDK_INT);
	}
}
