package com.fentebex.game.util;

import org.json.JSONException;
import org.json.JSONObject;

/** A product as the store describes it (its JSON details). */
public class SkuDetails {
	private final String mSku;
	private final String mPrice;

	public SkuDetails(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		mSku = o.optString("productId");
		mPrice = o.optString("price");
	}

	public String getSku() {
		return mSku;
	}

	public String getPrice() {
		return mPrice;
	}
}
