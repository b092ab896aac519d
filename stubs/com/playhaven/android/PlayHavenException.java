/*
 * Stand-in for the PlayHaven ad service (its SDK is not served): only the members the plug-in calls.
 */
package com.playhaven.android;

public class PlayHavenException extends Exception {
	public PlayHavenException(String message) {
		super(message);
	}
}
