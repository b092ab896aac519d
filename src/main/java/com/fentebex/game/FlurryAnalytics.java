/*
 * Sends game analytics to Flurry: initSession stores the current Unity activity and opens a
 * session, onStop closes it, and the logging methods send named events, with or without string
 * parameters.
 */
package com.fentebex.game;

import android.app.Activity;

import com.flurry.android.FlurryAgent;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public class FlurryAnalytics {
	
	
	public static Activity unityActivity = null;
	
	public static void initSession(String apiKey){
		MainActivity.debugLog("init Flurry "+apiKey);
		unityActivity = UnityPlayer.currentActivity;
		FlurryAgent.onStartSession(unityActivity,apiKey);
	}
	
	/**
	 * Does nothing until initSession has stored an activity.
	 */
	public static void onStop(){
		if(unityActivity != null) FlurryAgent.onEndSession(unityActivity);
	}
	
	public static void logEvent(String eventName){
		FlurryAgent.logEvent(eventName);
		MainActivity.debugLog("Log event "+eventName);
	}
	
	/**
	 * The argument holds the event name and then key,value pairs, so "win,level,3" logs "win" with
	 * {level=3}.
	 */
	public static void logEventWithParams(String eventName){
		
		MainActivity.debugLog("java logEventWithParams "+eventName);
		
		// first entry is the event name, followed by pairs of entries
		String [] dataStrings = eventName.split(",");
		
		Map<String, String> params = new HashMap<String, String>();

		// Steps two entries at a time from index 1, so the entries after the name must come in
		// pairs.
		for(int i = 1; i < dataStrings.length;i++) {
			params.put(dataStrings[i], dataStrings[i+1]);
			i++;
		}
		
		logEventWithMap(dataStrings[0],params);
	}
	
	public static void logEventWithMap(String eventName, Map<String,String> paramsMap){
		MainActivity.debugLog("logEventWithMap "+eventName+" params "+paramsMap );
		FlurryAgent.logEvent(eventName, paramsMap);
	
	}
	
}
