/*
 * Stand-in for the Tapjoy ad service (its SDK is not served): only the members the plug-in calls.
 */
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

public class TapjoyConnect {
	/** Server side: the points the user has earned and not yet spent (set by the run). */
	public static int points;
	public static String currencyName = "Points";
	/** The offer wall's view type. */
	public static final int OFFER_WALL = 0;
	private static TapjoyConnect instance;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private TapjoyViewNotifier viewNotifier;

	public static void requestTapjoyConnect(Context context, String appId, String secretKey, Hashtable<String, Object> flags,
			TapjoyConnectNotifier notifier) {
		if (appId == null || appId.isEmpty() || secretKey == null || secretKey.isEmpty()) {
			notifier.connectFail();
			return;
		}
		if (instance == null) instance = new TapjoyConnect();
		notifier.connectSuccess();
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	public void enableDisplayAdAutoRefresh(boolean enable) {
	}

	public void appResume() {
	}

	public void appPause() {
	}

	public void setTapjoyViewNotifier(TapjoyViewNotifier notifier) {
		viewNotifier = notifier;
	}

	public void setVideoNotifier(TapjoyVideoNotifier notifier) {
	}

	/** The wall opens, and the user closes it. */
	public void showOffers() {
		handler.post(new Runnable() {
			public void run() {
				if (viewNotifier == null) return;
				viewNotifier.viewWillOpen(OFFER_WALL);
				viewNotifier.viewDidOpen(OFFER_WALL);
				viewNotifier.viewWillClose(OFFER_WALL);
				viewNotifier.viewDidClose(OFFER_WALL);
			}
		});
	}

	public void getTapPoints(final TapjoyNotifier notifier) {
		handler.post(new Runnable() {
			public void run() {
				notifier.getUpdatePoints(currencyName, points);
			}
		});
	}

	public void spendTapPoints(final int amount, final TapjoySpendPointsNotifier notifier) {
		handler.post(new Runnable() {
			public void run() {
				if (amount > points) {
					notifier.getSpendPointsResponseFailed("Balance too low: " + points);
				} else {
					points -= amount;
					notifier.getSpendPointsResponse(currencyName, points);
				}
			}
		});
	}

	/** Reports the user's action to the service. */
	public void actionComplete(String actionId) {
		System.out.println("Tapjoy actionComplete " + actionId);
	}
}
