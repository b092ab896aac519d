/*
 * Stand-in for the AdColony ad service (its SDK is not served): only the members the plug-in calls.
 */
package com.jirbo.adcolony;

import android.app.Activity;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class AdColony {
	/** Server side: each zone's reward per watched video (set by the run). */
	public static final Map<String, String> zoneRewards = new HashMap<String, String>();
	static final Set<String> zones = new LinkedHashSet<String>();
	static final Set<AdColonyV4VCListener> rewardListeners = new LinkedHashSet<AdColonyV4VCListener>();

	public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
		for (String zone : zoneIds) zones.add(zone);
	}

	public static void addV4VCListener(AdColonyV4VCListener listener) {
		rewardListeners.add(listener);
	}

	/** A new listener hears at once that the configured zones have ads. */
	public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
		for (String zone : zones) listener.onAdColonyAdAvailabilityChange(true, zone);
	}

	public static void resume(Activity activity) {
	}

	public static void pause() {
	}
}
