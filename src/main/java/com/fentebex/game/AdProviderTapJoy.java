/*
 * Connects a Unity game to the Tapjoy SDK for an offer wall and for turning earned points into
 * game rewards. initProvider stores the credentials and can connect at once. connectToTapjoy sends
 * the connect request on the UI thread, and its success callback sets the shared mIsInitialised
 * flag and registers view and video listeners. onResume, onPause and showAd check that flag, and
 * showAd connects on demand if it is not yet set. On each resume the whole points balance is read
 * and spent, and every confirmed spend is passed to AdManager as a reward.
 */
package com.fentebex.game;

import android.app.Activity;

import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyConnectNotifier;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;
import com.tapjoy.TapjoyVideoNotifier;
import com.tapjoy.TapjoyViewNotifier;
import com.unity3d.player.UnityPlayer;

import java.util.Hashtable;

public class AdProviderTapJoy {
	
	/**
	 * Set by initProvider from UnityPlayer.currentActivity, so initProvider must run before
	 * connectToTapjoy uses it.
	 */
	static Activity unityActivity = null;
	/**
	 * Becomes true on the first connectSuccess and is never reset; onResume, onPause and showAd
	 * check it before using the Tapjoy instance.
	 */
	private static boolean mIsInitialised = false;
	static String mAppId = null;
	static String mAppSecret = null;
	/**
	 * Set when showAd asks for the offer wall before a connection exists; onConnectSuccess clears
	 * it and opens the wall.
	 */
	private static boolean mAutoLaunchOfferAfterConnect = false;
	
	public static void initProvider(String appId, String appSecret, String connectOnStart) {		
		unityActivity = UnityPlayer.currentActivity;
		MainActivity.debugLog("AdProviderTapJoy init "+connectOnStart);
		mAppId = appId;
		mAppSecret = appSecret;
		// The comparison ignores case, so "TRUE" also connects; a null connectOnStart would throw
		// here.
		if(connectOnStart.equalsIgnoreCase("true"))
		{
			//user is connected when they start the app
			connectToTapjoy();
		}
	}
	
	public static void connectToTapjoy(){
		// The SDK call is posted to the UI thread. Exceptions thrown by the request are only
		// logged, while failures the SDK reports arrive through onConnectFail.
		unityActivity.runOnUiThread(new Runnable() {
		    public void run() {
		    	try {
		    		Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
		    		connectFlags.put("enable_logging", "false");
		    		connectFlags.put("skip_integrations", "true");
		    		connectFlags.put("disable_advertising_id_check", "true");
		    		TapjoyConnect.requestTapjoyConnect(unityActivity.getApplicationContext(), mAppId, mAppSecret, 
				            connectFlags, 
				            new TapjoyConnectNotifier() {
				                public void connectSuccess() {
				                    onConnectSuccess();
				                }
				                public void connectFail() {
									onConnectFail();
								}
				            }
		        	);
		        } catch (Exception ex) {
		        	MainActivity.debugLog("AdProviderTapJoy Exception "+ex.toString());
		        }
		    }
		});
	}
	
	public static void onResume(){
		//tapjoy resume
		if (mIsInitialised)
		{
			TapjoyConnect.getTapjoyConnectInstance().enableDisplayAdAutoRefresh(true);
			TapjoyConnect.getTapjoyConnectInstance().appResume();
			spendAllTapPoints();
		}
	}
	
	public static void onPause(){
		//tapjoy pause
		if (mIsInitialised)
		{
			TapjoyConnect.getTapjoyConnectInstance().enableDisplayAdAutoRefresh(false);
			TapjoyConnect.getTapjoyConnectInstance().appPause();
		}
	}
	
	public static void onConnectSuccess(){
		//tapjoy connected OK
		MainActivity.debugLog("AdProviderTapJoy connectSuccess");
		// Because showAd can reconnect, connectSuccess may fire more than once; this guard
		// registers the listeners only the first time.
		if (!mIsInitialised)
		{
			mIsInitialised = true;
			TapjoyConnect.getTapjoyConnectInstance().setTapjoyViewNotifier(viewNotifier);
			TapjoyConnect.getTapjoyConnectInstance().setVideoNotifier(new TapjoyVideoNotifier() {
				public void videoStart() {
					MainActivity.debugLog("AdProviderTapJoy videoStart");
					AdManager.adWillShow(1, 2);
				}
				public void videoError(int statusCode){
					MainActivity.debugLog("AdProviderTapJoy videoError");
				}
				public void videoComplete(){
					MainActivity.debugLog("AdProviderTapJoy videoComplete");
				}
			});
			
			if (mAutoLaunchOfferAfterConnect)
			{
				// The flag is cleared before showAd runs, and mIsInitialised is already true, so
				// showAd opens the offers instead of starting another connect.
				mAutoLaunchOfferAfterConnect = false;
				AdProviderTapJoy.showAd(AdManager.AdType.Ad_OfferWall);
			}			
		}
	}
	
	/**
	 * A single shared listener attached in onConnectSuccess, which tells AdManager when a Tapjoy
	 * view opens and closes.
	 */
	private static TapjoyViewNotifier viewNotifier = new TapjoyViewNotifier() {
		public void viewWillOpen(int viewType) {
			MainActivity.debugLog("viewWillOpen "+viewType);
			AdManager.adWillShow(1, 2);
		}
		public void viewWillClose(int viewType) {
		}
		public void viewDidOpen(int viewType) {
		}
		public void viewDidClose(int viewType) {
			AdManager.adDidClose(1, 2);
		}
	};	
	
	public static void onConnectFail(){
		//tapjoy connect failed
		MainActivity.debugLog("AdProviderTapJoy connectFail");
	}
	
	public static void cacheAd(AdManager.AdType type)
	{
		MainActivity.debugLog("AdProviderAppLovin cacheAd"+type);
	    switch(type)
	    {
	      case Ad_OfferWall:
	    	 break;
	    	 
	      default:
	        break;
	    }
    }
	
	public static void showAd(AdManager.AdType type)
    {       
	    switch(type)
	    {
	      case Ad_OfferWall:
	    	  // If there is no connection yet, the request is remembered and a new connect is
	    	  // started, so the wall opens from onConnectSuccess if that connect succeeds.
	    	  if (mIsInitialised)
	    	  {
	    		  TapjoyConnect.getTapjoyConnectInstance().showOffers();
	    	  }
	    	  else
	    	  {
	    		  mAutoLaunchOfferAfterConnect = true;
	    		  //unable to show the offerwall because tapjoy is not connected gracefully..
	    		  //try again and display once connected
	    		  connectToTapjoy();
	    	  }
	    	 break;
	    	 
	      default:
	        break;
	    }
    }
	
	public static boolean canShowAd(AdManager.AdType type)
    {
		// Only the offer wall reports true, and it does so even before connecting, because showAd
		// connects on demand.
		boolean bCanShow = false;
	    switch(type)
	    {
	      case Ad_OfferWall:
	    	  bCanShow = true;
	    	 break;
	    	 
	      default:
	        break;
	    }
	    return bCanShow;
    }
	
	public static void submitEngagement(String engagementID)
	{
		// Unlike the lifecycle calls, this one does not check mIsInitialised first.
		TapjoyConnect.getTapjoyConnectInstance().actionComplete(engagementID);
	}
	
	private static void spendAllTapPoints()
	{
		MainActivity.debugLog("spendAllTapPoints");
		TapjoyConnect.getTapjoyConnectInstance().getTapPoints(new TapjoyNotifier(){

			@Override
			public void getUpdatePoints(String currencyName, int pointTotal) {				
				MainActivity.debugLog("getUpdatePoints "+pointTotal);
				// A zero or negative balance leads to no spend request.
				if (pointTotal > 0)
				{
					spendTapPoints(pointTotal);	
				}
			}

			@Override
			public void getUpdatePointsFailed(String error) {
				
			}
			
		});
	}
	
	/**
	 * amount is final so the callback can pass the same value on. For example, a balance of 50
	 * leads to spendTapPoints(50), and a confirmed spend then calls adGiveReward(1, 2, 50).
	 */
	private static void spendTapPoints(final int amount)
	{
		if (amount > 0)
		{
			TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(amount, new TapjoySpendPointsNotifier(){

				@Override
				public void getSpendPointsResponse(String currencyName, int pointTotal) {
					MainActivity.debugLog("getSpendPointsResponse "+currencyName+" pointTotal "+pointTotal);
					// The reward uses the requested amount, and the pointTotal returned by the
					// response is only logged.
					AdManager.adGiveReward(1, 2, amount);
				}

				@Override
				public void getSpendPointsResponseFailed(String error) {
					MainActivity.debugLog("getSpendPointsResponseFailed "+error);
				}
			});
		}
	}
}
