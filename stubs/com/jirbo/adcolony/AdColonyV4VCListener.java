/*
 * Stand-in for the AdColony ad service (its SDK is not served): only the members the plug-in calls.
 */
package com.jirbo.adcolony;

public interface AdColonyV4VCListener {
	void onAdColonyV4VCReward(AdColonyV4VCReward reward);
}
