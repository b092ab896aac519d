/*
 * Lets Unity scripts drive an app-rating prompt through one AppRater kept in a static field.
 * initAppRater must run first, and the other methods do nothing while appRater is null.
 * showQuestion and show store the Unity object and method that will receive the results, then open
 * the dialog on the UI thread, but only when appRater.canShow() is true. The five result methods
 * each send a fixed string to the stored target, and they do nothing until a prompt has stored
 * one.
 */
package com.fentebex.game;

import android.app.AlertDialog;

import com.unity3d.player.UnityPlayer;

public class AppRaterHelper {

	/**
	 * Target for UnitySendMessage, replaced each time show or showQuestion actually opens a
	 * prompt, so the latest caller receives the results.
	 */
	private static String mGameObject = null;
	private static String mMethod = null;
	private static AppRater appRater = null;
	
	
	public static void initAppRater(int launchesBeforeShow)
    {
        final String PACKAGE_TO_RATE = MainActivity.unityActivity.getPackageName();
        // If construction throws, appRater stays null and every later call is skipped. If a later
        // setup step throws, the instance keeps whatever settings were already applied.
        try {
            //create the AppRater
            appRater = new AppRater(MainActivity.unityActivity, PACKAGE_TO_RATE);
            appRater.setDaysBeforePrompt(0); //number of days before the first time the prompt is display
            appRater.setLaunchesBeforePrompt(launchesBeforeShow); //# of launches before the rating prompt is displayed
            appRater.loadPreference();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
	
	public static void showQuestion(final String title, final String message, final String cancel, final String yes, String gameObject, String method)
    {
        // The target is replaced only when the prompt will open, so a skipped prompt keeps the
        // earlier target.
        if (appRater != null && appRater.canShow()) {
            mGameObject = gameObject;
            mMethod = method;
            //must be called from the UI thread
            MainActivity.unityActivity.runOnUiThread(new Runnable() {
                public void run() {
                    // AppRater takes the yes text before the cancel text, the reverse of this
                    // method's parameter order.
                    appRater.showQuestion(title, message, yes, cancel);
                }
            });
        }
    }
	
	public static void show(final String titleText, final String messageText, final String dontRateText, final String rateText, final String rateLaterText, String gameObject, String method)
    {
        if (appRater != null && appRater.canShow()) {
            mGameObject = gameObject;
            mMethod = method;
            //must be called from the UI thread
            MainActivity.unityActivity.runOnUiThread(new Runnable() {
                public void run() {
                    // The phrases are passed in the order rate, later, don't rate, which differs
                    // from this method's parameter order.
                    appRater.setPhrases(titleText, messageText, rateText, rateLaterText, dontRateText);
                    MainActivity.debugLog("initAppRater show");
                    AlertDialog dialog = appRater.show();
                    // A null dialog only means the log line is skipped.
                    if (dialog != null) {
                        MainActivity.debugLog("initAppRater will show");
                    }
                }
            });
        }
    }
	
	public static void rateAppNow()
    {
        // Unlike the show methods, this does not check canShow, so it works whenever init
        // succeeded.
        if (appRater != null) {
            //must be called from the UI thread
            MainActivity.unityActivity.runOnUiThread(new Runnable() {

                public void run() {
                    appRater.rateNow();
                }
            });
        }
    }
	
	public static void dislikeGame()
	{
		// The same null check guards all five result methods.
		if (mGameObject != null && mMethod != null)
		{
	        UnityPlayer.UnitySendMessage(mGameObject, mMethod, "dislikeGame");
		}
	}
	
	public static void likeGame()
	{
		if (mGameObject != null && mMethod != null)
		{			
	        UnityPlayer.UnitySendMessage(mGameObject, mMethod, "likeGame");
		}
	}
	
	public static void rateIt()
	{
		if (mGameObject != null && mMethod != null)
		{
	        UnityPlayer.UnitySendMessage(mGameObject, mMethod, "rateIt");
	        
		}
	}
	
	public static void rateItLater()
	{
		if (mGameObject != null && mMethod != null)
		{
	        UnityPlayer.UnitySendMessage(mGameObject, mMethod, "rateItLater");
	        
		}
	}
	
	public static void rateItNever()
	{
		if (mGameObject != null && mMethod != null)
		{
	        UnityPlayer.UnitySendMessage(mGameObject, mMethod, "rateItNever");
	        
		}
	}
}
