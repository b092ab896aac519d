/*
 * Stand-in for the Tapjoy ad service (its SDK is not served): only the members the plug-in calls.
 */
package com.tapjoy;

public interface TapjoyNotifier {
	void getUpdatePoints(String currencyName, int pointTotal);
	void getUpdatePointsFailed(String error);
}
