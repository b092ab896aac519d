/*
 * Wraps Google Play's billing service (version 3) behind callback methods. startSetup binds the
 * service and stores it in mService, which every other call then uses, so setup must finish first.
 * A purchase is started with launchPurchaseFlow and completed when the activity forwards its
 * result to handleActivityResult. Inventory queries and consumption run on a new thread and post
 * their listener to the main looper. Purchase data is accepted only when its SHA1withRSA signature
 * checks against the key given to the constructor.
 */
package com.fentebex.game.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to Google Play's in-app billing service (version 3). Queries and consumption run off the UI
 * thread; every listener is called on the UI thread. Purchases whose signature does not verify with
 * the app's public key are not accepted.
 */
public class IabHelper {
	/**
	 * These are response codes as the store returns them; 0 means OK.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	/**
	 * These negative codes are produced by this helper itself, never by the store, so they cannot
	 * collide with store codes.
	 */
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private final Context mContext;
	private final String mSignatureBase64;
	/**
	 * Background work posts its listener calls through this handler, so those listeners run on the
	 * main thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mDebugLog = false;
	private String mDebugTag = "IabHelper";
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	/**
	 * This is state for the one pending purchase flow. Starting a second flow before the first
	 * returns overwrites it, and the first result is then matched against the newer request code.
	 */
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx, String base64PublicKey) {
		// The application context is kept so the service binding is not tied to the calling
		// activity's lifetime.
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable, String tag) {
		mDebugLog = enable;
		mDebugTag = tag;
	}

	/** Binds the billing service and asks whether it supports in-app items with version 3. */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		mServiceConn = new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder service) {
				IabResult result;
				try {
					mService = IInAppBillingService.Stub.asInterface(service);
					// The service is asked about the inapp type at API version 3. Any nonzero
					// answer is passed to the listener as a failed setup.
					int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
					result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "Billing v3 not supported");
				} catch (Exception e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Billing service not reached: " + e);
				}
				logDebug("Setup: " + result);
				listener.onIabSetupFinished(result);
			}

			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}
		};
		// The intent names both the action and the store's package; Android rejects binding to a
		// service with an implicit intent.
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		// When binding is refused, the listener is called at once on the caller's thread, and no
		// connection callback will follow.
		if (!mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
		}
	}

	public void dispose() {
		// Unbinding only happens if startSetup ran. Because the fields are nulled afterward, a
		// second dispose does nothing.
		if (mServiceConn != null) mContext.unbindService(mServiceConn);
		mServiceConn = null;
		mService = null;
		mPurchaseListener = null;
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		try {
			// If setup has not finished, mService is null here, and the exception handler reports
			// IABHELPER_SEND_INTENT_FAILED.
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			int response = buyIntentBundle.getInt("RESPONSE_CODE");
			if (response != BILLING_RESPONSE_RESULT_OK) {
				// For an item already owned (7), the listener gets a Purchase built from only the
				// sku and payload. It has no purchase token, so getToken returns an empty string.
				Purchase owned = response == BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED
						? new Purchase(new JSONObject().put("productId", sku).put("developerPayload", extraData).toString()) : null;
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), owned);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// The request code and listener are saved before the purchase screen starts, so
			// handleActivityResult can match its result.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (Exception e) {
			// On failure the pending listener is cleared, so a late activity result is not routed
			// to it.
			mPurchaseListener = null;
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent: " + e), null);
		}
	}

	/** Ends the pending purchase flow with the purchase screen's result; false for any other request code. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// The listener is cleared before it is called, so a second result with the same code
		// returns false instead of reporting twice.
		if (requestCode != mRequestCode || mPurchaseListener == null) return false;
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		IabResult result;
		Purchase purchase = null;
		// Checks run in order: cancel, then any non-OK result or missing data, then the store's
		// code, then the signature, then parsing.
		if (resultCode == Activity.RESULT_CANCELED) {
			result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
		} else if (resultCode != Activity.RESULT_OK || data == null) {
			result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
		} else if (data.getIntExtra("RESPONSE_CODE", 0) != BILLING_RESPONSE_RESULT_OK) {
			result = new IabResult(data.getIntExtra("RESPONSE_CODE", 0), "Problem purchasing item.");
		} else {
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			// A null purchase data or signature makes verifyPurchase throw inside its try, so it
			// returns false and the purchase is refused.
			if (!verifyPurchase(purchaseData, data.getStringExtra("INAPP_DATA_SIGNATURE"))) {
				result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
			} else {
				try {
					purchase = new Purchase(purchaseData);
					result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
				} catch (Exception e) {
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
				}
			}
		}
		logDebug("Purchase: " + result);
		listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		// This overload queries owned purchases only and asks for no sku details.
		queryInventoryAsync(false, null, listener);
	}

	/** Finds the owned purchases and, when asked, the details of the given skus. */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus, final QueryInventoryFinishedListener listener) {
		runInBackground(new Runnable() {
			public void run() {
				final Inventory inv = new Inventory();
				IabResult result;
				try {
					int response = queryPurchases(inv);
					// Sku details are requested only when the purchase query succeeded. The first
					// non-OK code is the one reported.
					if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails) response = querySkuDetails(inv, moreSkus);
					result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Inventory refresh successful." : "Error refreshing inventory.");
				} catch (Exception e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Error refreshing inventory: " + e);
				}
				final IabResult end = result;
				// The inventory is filled on the worker thread and handed to the listener on the
				// main thread after the work has finished.
				mHandler.post(new Runnable() {
					public void run() {
						listener.onQueryInventoryFinished(end, inv);
					}
				});
			}
		});
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		runInBackground(new Runnable() {
			public void run() {
				IabResult result;
				try {
					// The purchase's token identifies it to the store. The sku appears only in the
					// result message.
					int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
					result = new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK ? "Consumed " : "Error consuming ") + purchase.getSku());
				} catch (Exception e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Error consuming " + purchase.getSku() + ": " + e);
				}
				final IabResult end = result;
				mHandler.post(new Runnable() {
					public void run() {
						listener.onConsumeFinished(purchase, end);
					}
				});
			}
		});
	}

	private int queryPurchases(Inventory inv) throws Exception {
		Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
		int response = owned.getInt("RESPONSE_CODE");
		if (response != BILLING_RESPONSE_RESULT_OK) return response;
		ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
		ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
		// The data and signature lists are paired by index. An unverified entry is logged and
		// skipped, and the result stays OK, so the inventory simply lacks it.
		for (int i = 0; i < dataList.size(); i++) {
			if (verifyPurchase(dataList.get(i), signatureList.get(i))) inv.addPurchase(new Purchase(dataList.get(i)));
			else logDebug("Purchase signature verification failed: " + dataList.get(i));
		}
		return BILLING_RESPONSE_RESULT_OK;
	}

	private int querySkuDetails(Inventory inv, List<String> skus) throws Exception {
		// A null or empty sku list succeeds without calling the store.
		if (skus == null || skus.isEmpty()) return BILLING_RESPONSE_RESULT_OK;
		Bundle query = new Bundle();
		// The skus are copied into an ArrayList because putStringArrayList takes only that type.
		query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus));
		Bundle details = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
		// Without a DETAILS_LIST, the store's code is returned, or IABHELPER_BAD_RESPONSE if the
		// bundle holds no code either.
		if (!details.containsKey("DETAILS_LIST")) return details.getInt("RESPONSE_CODE", IABHELPER_BAD_RESPONSE);
		for (String json : details.getStringArrayList("DETAILS_LIST")) inv.addSkuDetails(new SkuDetails(json));
		return BILLING_RESPONSE_RESULT_OK;
	}

	/** True when the signature is the purchase data's SHA1withRSA signature by the app's key. */
	private boolean verifyPurchase(String signedData, String signature) {
		try {
			// The key is decoded from Base64 X.509 form again on every call; nothing is cached.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			sig.update(signedData.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			// Any failure, such as a malformed key, bad Base64 or null input, counts as not
			// verified.
			return false;
		}
	}

	private void runInBackground(Runnable work) {
		// Each call gets a new thread, so two async calls can run at once and finish in either
		// order.
		new Thread(work, "IabHelper").start();
	}

	private void logDebug(String msg) {
		if (mDebugLog) Log.d(mDebugTag, msg);
	}
}
