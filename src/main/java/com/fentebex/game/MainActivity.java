/*
 * Hosts the Unity player. On create it stores itself in the static unityActivity used by the
 * billing code and runs device setup. It then forwards lifecycle events to analytics, the ad
 * providers and billing, and sends each activity result onward by request code.
 */
package com.fentebex.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayerNativeActivity;

@SuppressLint("NewApi")
public class MainActivity extends UnityPlayerNativeActivity{
	
	public static Activity unityActivity = null;
	/**
	 * debugLog writes to logcat under tag "game" only while this is true.
	 */
	private static boolean mEnableDebug = false;
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
		debugLog("MainActivity onCreate");
        // Must be set before InAppPurchase.setUp or getVersionNumber, since both read it.
        unityActivity = MainActivity.this;
        Init();

    }
	
    public static void Init() {
    	DeviceUtils.Init();
    }
	
	/**
	 * Returns the package version name, or "" if the lookup throws; the error message is logged.
	 */
	public static String getVersionNumber(){
		PackageInfo pInfo;
		String version = "";
		try{
			pInfo = unityActivity.getPackageManager().getPackageInfo(unityActivity.getPackageName(), 0);
			version = pInfo.versionName;
		}
		catch (Exception e){
			debugLog(e.getMessage());
		}
		
		return version;
	}
	
	public static void debugLog(String log){
		if (mEnableDebug) Log.d("game", log);
	} 
	
	@Override
    public void onStart() {
        super.onStart();
		debugLog("onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
		debugLog("onStop");
        // Flurry
        FlurryAnalytics.onStop();
    }
    
    @Override
    public void onResume() {
        super.onResume();
		debugLog("onResume");
        // ADS
        AdProviderTapJoy.onResume();
        AdProviderAdColony.onResume();
    }
    
    @Override
    public void onPause() {
        super.onPause();
		debugLog("onPause");
        AdProviderTapJoy.onPause();
        AdProviderAdColony.onPause();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
		debugLog("onDestroy");
		InAppPurchase.onDestroy();
    }
    
    @Override 
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		debugLog("onActivityResult "+ requestCode);
		// RC_REQUEST results go to billing, and every other code goes to AdManager.
		if(requestCode==InAppPurchase.RC_REQUEST) {
			InAppPurchase.onActivityResult(requestCode, resultCode, data);
		} else {
			AdManager.onActivityResult(requestCode,resultCode,data);
		}
    }
}
