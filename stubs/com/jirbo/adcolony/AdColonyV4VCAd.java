/*
 * Stand-in for the AdColony ad service (its SDK is not served): only the members the plug-in calls.
 */
package com.jirbo.adcolony;

/** A rewarded video of one zone. */
public class AdColonyV4VCAd extends AdColonyAd {
	private final String zoneId;

	public AdColonyV4VCAd(String zoneId) {
		this.zoneId = zoneId;
	}

	public AdColonyV4VCAd withListener(AdColonyAdListener listener) {
		this.listener = listener;
		return this;
	}

	public boolean isReady() {
		return AdColony.zones.contains(zoneId);
	}

	public int getRewardAmount() {
		String amount = AdColony.zoneRewards.get(zoneId);
		return amount == null ? 0 : Integer.parseInt(amount);
	}

	/** Plays the video to its end: it starts, the player is rewarded, the attempt finishes. */
	public void show() {
		if (!isReady()) return;
		if (listener != null) listener.onAdColonyAdStarted(this);
		for (AdColonyV4VCListener l : AdColony.rewardListeners) l.onAdColonyV4VCReward(new AdColonyV4VCReward(true, getRewardAmount()));
		if (listener != null) listener.onAdColonyAdAttemptFinished(this);
	}
}
