/*
 * Connects Unity to in-app billing through IabHelper, with all state in static fields. setUp
 * creates the helper and starts its asynchronous setup. Once setup has succeeded and initSku has
 * given the SKU list, prices are queried and sent to the Unity object StoreKitManager as one
 * comma-separated string. A purchase flow started by purchaseProduct returns through
 * MainActivity.onActivityResult, and purchases are checked against a payload derived from their
 * SKU. SKUs other than SKU_PREMIUM are consumed and reported only when consumption ends.
 */
package com.fentebex.game;

import android.app.Activity;
import android.content.Intent;

import com.fentebex.game.util.IabHelper;
import com.fentebex.game.util.IabResult;
import com.fentebex.game.util.Inventory;
import com.fentebex.game.util.Purchase;
import com.fentebex.game.util.SkuDetails;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.List;

public class InAppPurchase {
	private static final String TAG = "InAppPurchase";

	/**
	 * Copied from MainActivity.unityActivity in setUp and used to launch purchase flows and reach
	 * the UI thread.
	 */
	private static Activity unityActivity = null;
	private static List<String> mSkuIdentifiers = null;
	/**
	 * True only while a queryPrices request is outstanding. purchaseProduct, queryInventory and
	 * restorePurchases clear it, so a price result that arrives after one of them is dropped.
	 */
	private static boolean mIsRequestingPrices = false;
	/**
	 * SKU of the purchase flow in progress: set just before launchPurchaseFlow and cleared when
	 * consumption finishes. Cancel and failure messages report this value.
	 */
	private static String mCurrentPurchasingSKU =null;
	/**
	 * mIsSetupDone records a successful setup. mHasCalledStartSetup is true only while a setup
	 * request is pending, so repeated calls don't start a second one.
	 */
	private static boolean mIsSetupDone = false;
	private static boolean mHasCalledStartSetup = false;
	/**
	 * The one SKU the listeners keep rather than consume, and the only one restorePurchases looks
	 * for.
	 */
	private static final String SKU_PREMIUM = "inapp_coin_doubler";
	
    // request code for the purchase flow
    public static final int RC_REQUEST = 10001;

    // The helper object
    private static IabHelper mHelper;
	
	/**
	 * Must run before the other billing calls, since it creates mHelper. It reads
	 * MainActivity.unityActivity, so MainActivity.onCreate must already have run.
	 */
	public static void setUp(String key, boolean _debug) {
		unityActivity = MainActivity.unityActivity;
		MainActivity.debugLog("setUp "+_debug);
        String base64EncodedPublicKey = key;
        
        mHelper = new IabHelper(unityActivity, base64EncodedPublicKey);
        
        mHelper.enableDebugLogging(_debug,"game");
        initIAPStartSetup();
	}
	
	/**
	 * SKUs come joined by commas, so "coins_10,coins_50" gives two identifiers. Only the first
	 * call sets the list. If setup is still pending, the setup callback queries prices instead, so
	 * setUp and initSku may come in either order.
	 */
	public static void initSku(String skuString) {
		
		String [] skuIdentifiers= skuString.split(",");
		
		MainActivity.debugLog("initWithSku "+skuString);
		if(mSkuIdentifiers == null) {
			mSkuIdentifiers = Arrays.asList(skuIdentifiers);
			MainActivity.debugLog("mSkuIdentifiers "+mSkuIdentifiers.size());
		}
		if (mIsSetupDone) {
			queryPrices();
		}
	}
	
	/**
	 * The flag is cleared when setup finishes, so after a failure the next call, from setUp or
	 * purchaseProduct, tries again.
	 */
	public static void initIAPStartSetup() {
		if(!mIsSetupDone && !mHasCalledStartSetup) {
			mHasCalledStartSetup = true;
	        // Start setup. This is asynchronous and the specified listener
	        // will be called once setup completes.
	        MainActivity.debugLog("Starting setup.");
	        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
	            public void onIabSetupFinished(IabResult result) {
	                MainActivity.debugLog("Setup finished.");
	                mHasCalledStartSetup = false;
	                if (!result.isSuccess()) {
	                	MainActivity.debugLog("Setup failed. " +result);
	                    mIsSetupDone = false;
	                } else {
	                	mIsSetupDone = true;
		                MainActivity.debugLog("Setup successful. Querying prices.");
		                if (mSkuIdentifiers!=null) {
		                	queryPrices();
		                }
	                }
	            }
	        });
		}
	}
	
	/**
	 * Runs on the UI thread and does nothing unless setup succeeded. Exceptions are only logged,
	 * and the result goes to mQueryPricesFinishedListener.
	 */
	public static void queryPrices() {
        MainActivity.unityActivity.runOnUiThread(new Runnable() {
        public void run() {
	    	try {	    			
	    			if (mIsSetupDone) {
	    				mIsRequestingPrices = true;
	    				mHelper.queryInventoryAsync(true,mSkuIdentifiers,mQueryPricesFinishedListener);
	    	    	}
	    		} 
	    		catch (Exception e) {
	    			MainActivity.debugLog("queryPrices exception ");
	    		}
        }
        });
	}
	
	/**
	 * Skipped until setup succeeds; the result goes to mQueryFinishedListener.
	 */
	public static void queryInventory() {
	    
    	if (mIsSetupDone) {
    		mIsRequestingPrices = false;
    		mHelper.queryInventoryAsync(mQueryFinishedListener);
    	}
	}
	
	/**
	 * For each known SKU whose purchase verifies, it consumes the purchase unless the SKU is
	 * SKU_PREMIUM. mConsumeFinishedListener tells Unity only if a purchase flow is active.
	 */
	static IabHelper.QueryInventoryFinishedListener mQueryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,Inventory inventory) {
			MainActivity.debugLog("Query inventory finished.");
	        
	        if (result.isFailure()) {
	        	MainActivity.debugLog("failed" + result);
	        } else {
	        	for (int i = 0; i < mSkuIdentifiers.size(); i++) {
	        		String aProduct = mSkuIdentifiers.get(i);
	        		boolean isOk = verifyDeveloperPayload(inventory.getPurchase(aProduct));
	        		Purchase p = inventory.getPurchase(aProduct);
	        		if (p != null && isOk) {
	        			boolean isPremium = (aProduct.equalsIgnoreCase(SKU_PREMIUM));
	        			
	        			if (isPremium) {
	        		    	MainActivity.debugLog("Found Premium");
	        			}else {
	        		    	MainActivity.debugLog("Found non premium. Consume now");
	        				mHelper.consumeAsync(p, mConsumeFinishedListener);
	        			}
	        		}
	        	}
	        }
		}
	};
	
	
	static IabHelper.QueryInventoryFinishedListener mQueryPricesFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,Inventory inventory) {
			MainActivity.debugLog("Query Prices finished.");
	        
	        if (result.isFailure()) {
	        	MainActivity.debugLog("failed" + result);
	        } else {
	        	if (mIsRequestingPrices) {
	        		try {
		        		String strData = "";
		        		// Builds identifier,price pairs joined by commas: SKUs a and b priced 0.99
		        		// and 1.99 give "a,0.99,b,1.99". SKUs without details are logged and left
		        		// out.
		        		for (int i = 0; i < mSkuIdentifiers.size(); i++) {
		        			String identifier = mSkuIdentifiers.get(i);

			        		SkuDetails details = inventory.getSkuDetails(identifier);
		        			if (inventory.hasDetails(identifier)) {
		        				String price = details.getPrice();
		        				if (price != null) {
		        					strData+=identifier;
		        					strData+= ",";
		        					strData+=price;
		        				}
		        				if (i < mSkuIdentifiers.size() - 1) {
		        					strData+=",";
		        				}
		        			}else{
		        				MainActivity.debugLog("Identier "+identifier +" is null");
		        			}
		                }
		        		MainActivity.debugLog("Price" + strData);
		        		mIsRequestingPrices = false;
		        		// All prices updated, now send our details back to Unity!
		        		UnityPlayer.UnitySendMessage("StoreKitManager", "productListReceivedHandler", strData);
	        		} 
	        		catch (Exception e) {
	        			MainActivity.debugLog("mQueryPricesFinishedListener exception "+e);
	        		}
	        	}
	        }
		}
	};
	
    /**
     * Restore succeeds only if SKU_PREMIUM is owned and its payload matches. A failed query, a
     * missing purchase or a mismatched purchase calls purchaseRestoredFailed.
     */
    static IabHelper.QueryInventoryFinishedListener mQueryRestorePurchasesListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,Inventory inventory) {
			MainActivity.debugLog("Query restore finished.");
	        
	        if (result.isFailure()) {
	        	MainActivity.debugLog("restore failed" + result);
	        	purchaseRestoredFailed();
	        } else {
        		boolean isOk = verifyDeveloperPayload(inventory.getPurchase(SKU_PREMIUM));
        		Purchase p = inventory.getPurchase(SKU_PREMIUM);
        		boolean isPremium = (p != null && isOk);
        		if (isPremium) {
        	    	MainActivity.debugLog("Found Premium. Restore now");
        			purchaseRestoredSuccess();

        		}else {
        	    	MainActivity.debugLog("Restored failed");
        			purchaseRestoredFailed();

        		}
	        }
		}
	};
	
	
    // Callback for when a purchase is finished
    static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // The checks run in order, so code 7 and cancellation are handled before the general
        // failure branch.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            MainActivity.debugLog("Purchase finished: " + result + ", purchase: " + purchase + " failure "+result.isFailure());
            // 7: item already owned
            if(result.getResponse()==7) {
            	MainActivity.debugLog("already owned");
            	UnityPlayer.UnitySendMessage("StoreKitManager", "productPurchasedHandler", purchase.getSku());
            // -1005: user cancelled
            }else if (result.getResponse()==-1005) {
            	MainActivity.debugLog("user cancelled");
        		// give notice to Unity 
        		UnityPlayer.UnitySendMessage("StoreKitManager", "productCancelledHandler", mCurrentPurchasingSKU);
            }else  if (result.isFailure()) {
        		// give notice to Unity 
        		UnityPlayer.UnitySendMessage("StoreKitManager", "productFailedHandler", mCurrentPurchasingSKU);
            }else if (!verifyDeveloperPayload(purchase)) {
        		// give notice to Unity 
        		UnityPlayer.UnitySendMessage("StoreKitManager", "productFailedHandler", mCurrentPurchasingSKU);
            }else {
            	// A success counts only if it matches the SKU this flow started. SKU_PREMIUM is
            	// reported at once; any other SKU is consumed first and reported from
            	// mConsumeFinishedListener.
            	if (mCurrentPurchasingSKU != null && purchase.getSku().equals(mCurrentPurchasingSKU)) {
                    MainActivity.debugLog("Purchase successful.");

                    if (purchase.getSku().equals(SKU_PREMIUM)) {
                        MainActivity.debugLog("Purchase Consumable.");
            			// give notice to Unity 
            			UnityPlayer.UnitySendMessage("StoreKitManager", "productPurchasedHandler", purchase.getSku());
                    }else {
                        MainActivity.debugLog("Purchase Non Consumable.");
                        mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                    }
                }
            }
        }
    };

    // Called when consumption is complete
    static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            MainActivity.debugLog("Consumption finished. Purchase: " + purchase + ", result: " + result);

            if (result.isSuccess()) {
                MainActivity.debugLog("Consumption successful. Provisioning.");
                // A successful consumption is reported only while a purchase flow is active, so
                // consumption started by queryInventory stays silent. A failed consumption is
                // always reported, and the flow ends either way.
                if (mCurrentPurchasingSKU != null) {
                	// give notice to Unity 
                	UnityPlayer.UnitySendMessage("StoreKitManager", "productPurchasedHandler", purchase.getSku());
                	mCurrentPurchasingSKU = null;
                }
            }
            else {
            	UnityPlayer.UnitySendMessage("StoreKitManager", "productFailedHandler", purchase.getSku());
            }
            mCurrentPurchasingSKU = null;
            MainActivity.debugLog("End consumption flow.");
        }
    };

	/**
	 * Without a finished setup this only starts setup and buys nothing, so the caller must try
	 * again. Otherwise it stores the SKU and payload, then launches the flow with RC_REQUEST.
	 * Exceptions are printed, not rethrown.
	 */
	public static void purchaseProduct(String _productIdentifier) {		
		if (!mIsSetupDone) {
			
			initIAPStartSetup();
			
		}else {
			try {
				mIsRequestingPrices = false;
			
				String _gpPayload = "";	
				MainActivity.debugLog("purchaseProduct "+_productIdentifier);
			
				_gpPayload = createPayload(_productIdentifier);
				mCurrentPurchasingSKU = _productIdentifier;
				mHelper.launchPurchaseFlow(unityActivity, _productIdentifier, RC_REQUEST,mPurchaseFinishedListener, _gpPayload);
			}catch(Exception ee) {
				
				ee.printStackTrace();
				
			}
		}
	}
	
	/**
	 * The query runs on the UI thread and answers through mQueryRestorePurchasesListener.
	 */
	public static void restorePurchases() {
		mIsRequestingPrices = false;

		unityActivity.runOnUiThread(new Runnable() {
			public void run() {
	    		mHelper.queryInventoryAsync(mQueryRestorePurchasesListener);
			}
		});
	}

	/**
	 * After this, setUp must run again before billing works.
	 */
	public static void onDestroy() {
        if (mHelper != null) {
        	mHelper.dispose();
        	mHelper = null;
        	mIsSetupDone = false;
        }
	}
	
	/**
	 * MainActivity sends RC_REQUEST results here; mHelper must exist, so setUp must have run.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        MainActivity.debugLog("onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (mHelper.handleActivityResult(requestCode, resultCode, data)) {
            MainActivity.debugLog("onActivityResult handled by IABUtil.");
        }
	}
	
	/**
	 * Recomputes the payload from the purchase's own SKU and compares it with the stored one,
	 * ignoring case. A null purchase gives false.
	 */
	public static boolean verifyDeveloperPayload(Purchase p) {
		
        String payload = "";
        if (p != null) {
        	payload = p.getDeveloperPayload();
        	String confirmPayload = createPayload(p.getSku());
            
            MainActivity.debugLog("Payload "+payload);
            
            if (payload.equalsIgnoreCase(confirmPayload)) {
            	MainActivity.debugLog("Payload OK ");	
            	return true;
            }
        }
		return  false;
    }

	// payload is the hash code of the reversed sku
	private static String createPayload(String _productIdentifier) {
		// For example, "abc" reverses to "cba", whose hashCode is 99*961 + 98*31 + 97 = 98274, so
		// the payload is "98274".
		StringBuilder strbldr = new StringBuilder();
        strbldr.append(_productIdentifier);
        strbldr.reverse();
        return ""+strbldr.toString().hashCode();
    }
	
	/**
	 * Declared native, so the bodies come through JNI; they tell the game whether restore found
	 * SKU_PREMIUM.
	 */
	private native static void purchaseRestoredFailed();

	private native static void purchaseRestoredSuccess();
}
