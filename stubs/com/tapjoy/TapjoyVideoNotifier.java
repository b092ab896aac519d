/*
 * Stand-in for the Tapjoy ad service (its SDK is not served): only the members the plug-in calls.
 */
package com.tapjoy;

public interface TapjoyVideoNotifier {
	void videoStart();
	void videoError(int statusCode);
	void videoComplete();
}
