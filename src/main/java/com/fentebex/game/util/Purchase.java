/*
 * Parses one purchase's JSON once, keeping the raw text for toString. JSON that is not valid
 * throws JSONException, and a missing field becomes an empty string through optString.
 */
package com.fentebex.game.util;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase as the store reports it: its JSON purchase data. */
public class Purchase {
	private final String mOriginalJson;
	private final String mSku;
	private final String mDeveloperPayload;
	private final String mToken;

	public Purchase(String jsonPurchaseInfo) throws JSONException {
		mOriginalJson = jsonPurchaseInfo;
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		// A JSON purchase without a purchaseToken yields an empty token, which consumeAsync would
		// still send to the store.
		mSku = o.optString("productId");
		mDeveloperPayload = o.optString("developerPayload");
		mToken = o.optString("purchaseToken");
	}

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public String getToken() {
		return mToken;
	}

	public String toString() {
		return "Purchase: " + mOriginalJson;
	}
}
