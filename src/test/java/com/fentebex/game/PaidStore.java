/*
 * A store for tests that extends UnpaidStore with a fresh RSA key pair. It marks an item owned
 * when its buy intent is requested and signs the purchase data. Owned items are returned from
 * getPurchases with signatures, and consumePurchase removes an item by its token.
 */
package com.fentebex.game;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.android.vending.billing.UnpaidStore;

import org.json.JSONObject;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/** Tests only: a store that is paid. It signs each purchase with its own key pair and keeps what is owned. */
class PaidStore extends UnpaidStore {
	/**
	 * Each store makes its own key pair, so its publicKey must be the key given to purchase setup,
	 * or every signature check fails.
	 */
	final KeyPair keys;
	/** Owned purchases: sku to purchase data. */
	final Map<String, String> owned = new LinkedHashMap<String, String>();

	PaidStore(Context context) throws Exception {
		super(context);
		keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
	}

	String publicKey() {
		// NO_WRAP keeps the encoded key and signatures on one line with no line breaks.
		return Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
	}

	String sign(String data) throws Exception {
		Signature s = Signature.getInstance("SHA1withRSA");
		s.initSign(keys.getPrivate());
		s.update(data.getBytes("UTF-8"));
		return Base64.encodeToString(s.sign(), Base64.NO_WRAP);
	}

	/** The purchase screen's result once paid: it carries the signed purchase data. */
	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		// An unpriced sku gets 4 and an owned one gets 7, the code IabHelper treats as already
		// owned. Otherwise the item is recorded as owned before any result is delivered.
		if (!prices.containsKey(sku)) return response(4);
		if (owned.containsKey(sku)) return response(7);
		try {
			// The token is "token_" plus the sku, which is the form consumePurchase matches.
			String data = new JSONObject().put("productId", sku).put("developerPayload", developerPayload).put("purchaseToken", "token_" + sku).toString();
			owned.put(sku, data);
			Intent paid = new Intent(PURCHASE_SCREEN).putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", sign(data));
			Bundle answer = response(0);
			// The paid result travels inside an immutable PendingIntent as BUY_INTENT.
			answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, paid, PendingIntent.FLAG_IMMUTABLE));
			return answer;
		} catch (Exception e) {
			return response(6);
		}
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle answer = super.getPurchases(apiVersion, packageName, type, continuationToken);
		try {
			for (Map.Entry<String, String> p : owned.entrySet()) {
				// The three lists grow together, so index i in each refers to the same purchase.
				answer.getStringArrayList("INAPP_PURCHASE_ITEM_LIST").add(p.getKey());
				answer.getStringArrayList("INAPP_PURCHASE_DATA_LIST").add(p.getValue());
				answer.getStringArrayList("INAPP_DATA_SIGNATURE_LIST").add(sign(p.getValue()));
			}
		} catch (Exception e) {
			// A signing failure replaces the whole answer with code 6.
			return response(6);
		}
		return answer;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		// The first owned sku whose token matches is removed with 0. An unknown token returns 8
		// and changes nothing.
		for (String sku : new ArrayList<String>(owned.keySet())) {
			if (("token_" + sku).equals(purchaseToken)) {
				owned.remove(sku);
				return 0;
			}
		}
		return 8;
	}
}
