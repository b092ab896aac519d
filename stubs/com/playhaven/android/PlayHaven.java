/*
 * Stand-in for the PlayHaven ad service (its SDK is not served): only the members the plug-in calls.
 */
package com.playhaven.android;

import android.content.Context;

public class PlayHaven {
	/** The configured token, null until configure succeeds. */
	public static String token;

	public static void configure(Context context, String token, String secret) throws PlayHavenException {
		if (token == null || token.isEmpty() || secret == null || secret.isEmpty())
			throw new PlayHavenException("token and secret are required");
		PlayHaven.token = token;
	}
}
