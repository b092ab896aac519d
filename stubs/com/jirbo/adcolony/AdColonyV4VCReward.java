/*
 * Stand-in for the AdColony ad service (its SDK is not served): only the members the plug-in calls.
 */
package com.jirbo.adcolony;

public class AdColonyV4VCReward {
	private final boolean success;
	private final int amount;

	AdColonyV4VCReward(boolean success, int amount) {
		this.success = success;
		this.amount = amount;
	}

	public boolean success() {
		return success;
	}

	public int amount() {
		return amount;
	}
}
