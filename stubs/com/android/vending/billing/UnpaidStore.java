/*
 * Stand-in for Google Play's billing service: a store that answers unpaid. Its catalogue of products
 * and prices is set by the run; nothing is owned, and its purchase screen is left without paying.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class UnpaidStore extends IInAppBillingService.Stub {
	/** The store's catalogue: sku to price. */
	public static final Map<String, String> prices = new LinkedHashMap<String, String>();
	public static final String PURCHASE_SCREEN = "com.android.vending.billing.PURCHASE";
	protected final Context context;

	public UnpaidStore(Context context) {
		this.context = context;
	}

	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion == 3 && "inapp".equals(type) ? 0 : 3;
	}

	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<String>();
		try {
			for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
				if (prices.containsKey(sku))
					details.add(new JSONObject().put("productId", sku).put("type", type).put("price", prices.get(sku)).toString());
			}
		} catch (JSONException e) {
			return response(6);
		}
		Bundle answer = response(0);
		answer.putStringArrayList("DETAILS_LIST", details);
		return answer;
	}

	/** The purchase screen for a product of the catalogue; 4 (item unavailable) for any other. */
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		if (!prices.containsKey(sku)) return response(4);
		Intent screen = new Intent(PURCHASE_SCREEN).putExtra("sku", sku).putExtra("developerPayload", developerPayload);
		Bundle answer = response(0);
		answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE));
		return answer;
	}

	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle answer = response(0);
		answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
		return answer;
	}

	/** Nothing is owned: 8 (item not owned). */
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return 8;
	}

	protected static Bundle response(int code) {
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", code);
		return answer;
	}
}
