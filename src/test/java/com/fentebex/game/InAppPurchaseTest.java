/*
 * Drives InAppPurchase against an unpaid store and a signing paid store. It checks the product
 * list message, cancels, unknown skus, restore results, and consumption of a consumable. It also
 * checks that a purchase whose payload differs or whose signature does not match is reported as
 * failed.
 */
package com.fentebex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.UnpaidStore;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class InAppPurchaseTest {
	private static final String PREMIUM = "inapp_coin_doubler";
	private static final String COINS = "coins_100";
	private MainActivity activity;

	/** Starts the game with its billing bound to the store, and sets purchases up with the given key. */
	private void setUp(IInAppBillingService.Stub store, String key) throws Exception {
		// Prices are added after the game starts but before initSku, so the sku details query
		// finds them.
		activity = Start.startGame(store);
		UnpaidStore.prices.put(PREMIUM, "$1.99");
		UnpaidStore.prices.put(COINS, "$0.99");
		// onDestroy runs first so that setUp starts a fresh billing session with the given key.
		InAppPurchase.onDestroy();
		UnityPlayer.messages.clear();
		InAppPurchase.setUp(key, false);
		InAppPurchase.initSku(PREMIUM + "," + COINS);
		Start.settle();
	}

	/** Sets up with a paid store, its key being the app's. */
	private PaidStore setUpPaid() throws Exception {
		PaidStore store = new PaidStore(RuntimeEnvironment.getApplication());
		setUp(store, store.publicKey());
		return store;
	}

	/** Buys the sku; returns the purchase screen that opened. */
	private IntentForResult buy(String sku) throws Exception {
		InAppPurchase.purchaseProduct(sku);
		Start.settle();
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	private void pay(Intent result) throws Exception {
		// The result is delivered with InAppPurchase's own request code and RESULT_OK, as the
		// purchase screen would return it.
		shadowOf(activity).callOnActivityResult(InAppPurchase.RC_REQUEST, Activity.RESULT_OK, result);
		Start.settle();
	}

	private String last() {
		return UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
	}

	@Test
	public void pricesArriveAndTheUnpaidPurchaseIsCancelled() throws Exception {
		setUp(new UnpaidStore(RuntimeEnvironment.getApplication()), "key");
		// The list pairs each sku with its price, in the order given to initSku.
		assertEquals("StoreKitManager productListReceivedHandler inapp_coin_doubler,$1.99,coins_100,$0.99", UnityPlayer.messages.get(0));
		Start.back(activity, buy(COINS));
		assertEquals("StoreKitManager productCancelledHandler coins_100", last());
		// An sku with no price fails at once, without settling.
		InAppPurchase.purchaseProduct("gems_500");
		assertEquals("StoreKitManager productFailedHandler gems_500", last());
		InAppPurchase.restorePurchases();
		Start.settle();
		assertEquals("native purchaseRestoredFailed ", last());
	}

	@Test
	public void paidPremiumIsPurchasedAndRestored() throws Exception {
		setUpPaid();
		// The purchase screen's extras already hold the signed purchase data, so copying them
		// produces a paid result.
		pay(new Intent().putExtras(buy(PREMIUM).intent));
		assertEquals("StoreKitManager productPurchasedHandler inapp_coin_doubler", last());
		InAppPurchase.restorePurchases();
		Start.settle();
		assertEquals("native purchaseRestoredSuccess ", last());
	}

	@Test
	public void paidConsumableIsConsumedFirstAndOwnedOnesOnQuery() throws Exception {
		PaidStore store = setUpPaid();
		pay(new Intent().putExtras(buy(COINS).intent));
		assertEquals("StoreKitManager productPurchasedHandler coins_100", last());
		assertTrue(store.owned.isEmpty());
		// A coins purchase is placed in the store directly, with the reversed sku's hash as its
		// payload, so the next inventory query finds an owned consumable and is expected to
		// consume it.
		store.getBuyIntent(3, "", COINS, "inapp", "" + new StringBuilder(COINS).reverse().toString().hashCode());
		InAppPurchase.queryInventory();
		Start.settle();
		assertTrue(store.owned.isEmpty());
	}

	@Test
	public void purchaseWithAnotherPayloadOrABadSignatureIsRefused() throws Exception {
		PaidStore store = setUpPaid();
		Intent screen = buy(PREMIUM).intent;
		// The payload is changed but signed with the store's key, so the purchase is refused
		// because of the payload, not the signature.
		String otherPayload = new JSONObject(screen.getStringExtra("INAPP_PURCHASE_DATA")).put("developerPayload", "other").toString();
		pay(new Intent().putExtras(screen).putExtra("INAPP_PURCHASE_DATA", otherPayload).putExtra("INAPP_DATA_SIGNATURE", store.sign(otherPayload)));
		assertEquals("StoreKitManager productFailedHandler inapp_coin_doubler", last());
		// The owned set is cleared so the second buy does not come back as already owned.
		store.owned.clear();
		screen = buy(PREMIUM).intent;
		UnityPlayer.messages.clear();
		// A signature over other data must produce exactly one failure message.
		pay(new Intent().putExtras(screen).putExtra("INAPP_DATA_SIGNATURE", store.sign("other data")));
		assertEquals("[StoreKitManager productFailedHandler inapp_coin_doubler]", UnityPlayer.messages.toString());
	}
}
