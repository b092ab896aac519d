/*
 * Stand-in for Flurry's analytics agent (the served versions lack onStartSession(Context, String)).
 * It keeps the session and records each event with its parameters in it, printing one line per event.
 */
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FlurryAgent {
	/** The key of the open session, null when none is open. */
	public static String sessionKey;
	/** The events recorded in sessions, as "key: name {params}". */
	public static final List<String> events = new ArrayList<String>();

	public static void onStartSession(Context context, String apiKey) {
		sessionKey = apiKey;
	}

	public static void onEndSession(Context context) {
		sessionKey = null;
	}

	public static void logEvent(String eventName) {
		logEvent(eventName, null);
	}

	public static void logEvent(String eventName, Map<String, String> parameters) {
		if (sessionKey == null) return;
		String event = sessionKey + ": " + eventName + (parameters == null ? "" : " " + new TreeMap<String, String>(parameters));
		System.out.println("FlurryAgent event " + event);
		events.add(event);
	}
}
