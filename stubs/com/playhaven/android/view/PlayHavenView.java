/*
 * Stand-in for the PlayHaven ad service (its SDK is not served): only the members the plug-in calls.
 */
package com.playhaven.android.view;

public class PlayHavenView {
	public enum DismissType {
		BackButton
	}
}
