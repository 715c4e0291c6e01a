package com.lanvezo.ggplay;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanvezo.KingII2X;
import com.lanvezo.android.util.IabHelper;
import com.lanvezo.android.util.IabResult;
import com.lanvezo.android.util.Inventory;
import com.lanvezo.android.util.Purchase;
import com.lanvezo.facebook.FacebookSDK;
import com.lanvezo.kochava.kochavaSDK;

/**
 * SKU_GAS holds a single current product id, shared by purchase(), the listeners and getAmount().
 * Only one purchase can be tracked at a time.
 */
public class GooglePlaySDK extends BroadcastReceiver {

	/* The application's public key from the Google Play developer console,
	 * stored in two pieces and joined at runtime.
	 */
	static String base64EncodedPublicKey = "YOUR_GOOGLE_PLAY_PUBLIC_KEY_PART_1";
			
	static String publicKeySuffix = "YOUR_GOOGLE_PLAY_PUBLIC_KEY_PART_2";
			

	/**
	 * Joined once at class initialization; init() hands the joined key to the helper for signature
	 * verification.
	 */
	static String fullPublicKey = base64EncodedPublicKey + publicKeySuffix;
	
	static String SKU_PREMIUM = "premium";
	// product identifier of the current purchase
	static String SKU_GAS = "";
	
	static String TAG = "king2Play";
	// (arbitrary) request code for the purchase flow
	static int RC_REQUEST = 10001;

	// Does the user have the premium upgrade?
	static boolean mIsPremium = false;

	// The helper object
	public static IabHelper mHelper = null;
	
	// Listener that's called when we finish querying the items and subscriptions we own
	static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
	    // Runs once after setup succeeds. It either consumes an owned copy of SKU_GAS or launches
	    // the purchase of it. In the consume case no purchase is launched here.
	    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
	        Log.d(TAG, "Query inventory finished.");
	        if (result.isFailure()) {
	            complain("Failed to query inventory: " + result);
	            return;
	        }

	        Log.d(TAG, "Query inventory was successful.");

	        // Do we have the premium upgrade?
	        mIsPremium = inventory.hasPurchase(SKU_PREMIUM);
	        Log.d(TAG, "User is " + (mIsPremium ? "PREMIUM" : "NOT PREMIUM"));
	        
	        // If we already own the current product, consume it; otherwise start buying it
	        if (inventory.hasPurchase(SKU_GAS)) {
	            Log.d(TAG, "We have gas. Consuming it.");
	            // An owned, unconsumed item cannot be bought again, so it is consumed first.
	            mHelper.consumeAsync(inventory.getPurchase(SKU_GAS), mConsumeFinishedListener);
	            return;
	        } 
	        else {        	
	        	mHelper.launchPurchaseFlow(KingII2X.getInstance_2(), SKU_GAS, RC_REQUEST,
	        			mPurchaseFinishedListener);
	        	System.out.printf("QueryInventoryFinishedListener= %s\n",SKU_GAS);
	        }
	
	    }
	};
	
	
	// Callback for when a purchase is finished
	static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);              
	        // Any failure, not only a user cancel, sends "cancele" as both arguments to the native
	        // side. The return skips tracking and the success callback.
	        if (result.isFailure()) {
	            complain("Error purchasing: " + result);
	            
	            KingII2X.getInstance_2().runOnGLThread(new Runnable() {
	                @Override
	                public void run() {
	                	rechargeCallBackPH("cancele","cancele");
	                }
	            });
	            
	            return;
	        }
	        Log.d(TAG, "Purchase successful.");

	        if (purchase.getSku().equals(SKU_GAS)) {
	            // consumable product bought, so consume it
	            Log.d(TAG, "Purchase is gas. Starting gas consumption.");
	            mHelper.consumeAsync(purchase, mConsumeFinishedListener);
	        }
	        else if (purchase.getSku().equals(SKU_PREMIUM)) {
	            // bought the premium upgrade!
	            Log.d(TAG, "Purchase is premium upgrade. Congratulating user.");
	            alert("Thank you for upgrading to premium!");
	            mIsPremium = true;
	        }
	        
	        // The amount comes from SKU_GAS, not purchase.getSku(). For example ".300" maps to
	        // "4.99", and an unmatched id gives "", which logs the event without a value.
	        String fbAmount = getAmount();
	        
	        FacebookSDK.facebookTraceEvent("PurchaseGP_event", fbAmount);
	        
	        kochavaSDK.traceEvent("KING_II purchaseGP", fbAmount);
	        
	        final String orid = purchase.getOrderId();
	        final String sign = purchase.mSignature;
	        final String json = purchase.getJsonInfo();
	        
	        
	        System.out.printf("orid = %s\n",orid);
	        
	        // hand the purchase data and signature to the native side for verification
	        KingII2X.getInstance_2().runOnGLThread(new Runnable() {
	            @Override
	            public void run() {
	            	rechargeCallBackPH(json,sign);
	            }
	        });
	        
	        
		}
	};
	
	// Called when consumption is complete
	static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
	    public void onConsumeFinished(Purchase purchase, IabResult result) {
	        Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

	        // The consume result is only logged and alerted here; the native side has already been
	        // notified.
	        if (result.isSuccess()) {
	            Log.d(TAG, "Consumption successful. Provisioning.");
	        }
	        else {
	            complain("Error while consuming: " + result);
	        }
	        Log.d(TAG, "End consumption flow.");
	    }
	};
	
	static void complain(String message) {
	    Log.e(TAG, "**** TrivialDrive Error: " + message);
	    alert("Error: " + message);
	}

	/**
	 * The dialog is built on the UI thread. The message is copied into a final for the inner
	 * class.
	 */
	static void alert(String message) {
		 
		final String str = message;
	    KingII2X.getInstance_2().runOnUiThread(new Runnable() {
		    public void run() {
			    AlertDialog.Builder bld = new AlertDialog.Builder(KingII2X.getInstance_2());
			    bld.setMessage(str);
			    bld.setNeutralButton("OK", null);
			    Log.d(TAG, "Showing alert dialog: " + str);
			    bld.create().show();
		    }
	    });
	}
	
	public native static void rechargeCallBackPH(String json, String sign);
	
	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("GooglePlay init");
		if(intent.getAction().equals("com.android.vending.INSTALL_REFERRER"))
		{
			
		}
	}
	
	
	
	static public void init()
	{
		// Create the helper, passing it our context and the public key to verify signatures with
		mHelper = new IabHelper(KingII2X.getInstance_2(), fullPublicKey);
			
		// enable debug logging (for a production application, you should set this to false).
		mHelper.enableDebugLogging(true);
		System.out.println("init mHelper");
		// Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                	System.out.println("init shibai");
                    complain("Problem setting up in-app billing: " + result);
                    // Clearing the helper makes the next purchase() run init() again instead of
                    // using a helper that failed setup.
                    mHelper = null;
                    return;
                }

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                mHelper.queryInventoryAsync(mGotInventoryListener);
                System.out.println("init succenss");
            }
        });
	}
	
	
	/**
	 * The activity must forward its results here, or the purchase flow never completes. mHelper
	 * must be non-null when this is called.
	 */
	static public void onActivityResult(int requestCode, int resultCode, Intent data) {

		   // Pass on the activity result to the helper for handling
		   if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
		      // not handled, so handle it ourselves (here's where you'd
		      // perform any handling of activity results not related to in-app
		      // billing...
		   }
		   else {
		      Log.d(TAG, "onActivityResult handled by IABUtil.");
		   }

	}      
	
	static public void purchase(final String pid) 
	{
		KingII2X.getInstance_2().runOnUiThread(new Runnable() {
		    public void run() {
				//发起购买请求
				SKU_GAS = pid;
				// On the first purchase only setup runs. The purchase of pid is then launched by
				// the inventory listener once setup succeeds, because SKU_GAS is already set.
				if(mHelper == null)
				{
					init();
				}
				else 
				{
					// Resets the helper's async state so an operation left unfinished does not
					// block this launch.
					mHelper.flagEndAsync();
					mHelper.launchPurchaseFlow(KingII2X.getInstance_2(), SKU_GAS, RC_REQUEST,
								mPurchaseFinishedListener);
					System.out.printf("pid purchase end= %s\n",SKU_GAS);
				}
				
				System.out.printf("purchase pid  = %s\n",SKU_GAS);
		    	
		    }
	    });
	}
	
	/**
	 * Maps the current product id to a price string for event tracking. Any other id returns "".
	 */
	static String getAmount()
	{
		String fbAmount = "";
		if(SKU_GAS.equals("com.lanvezo.philippine.googleplay.60"))
		{
			fbAmount = "0.99";
		}
		else if(SKU_GAS.equals("com.lanvezo.philippine.googleplay.300"))
		{
			fbAmount = "4.99";
		}
		else if(SKU_GAS.equals("com.lanvezo.philippine.googleplay.600"))
		{
			fbAmount = "9.99";
		}
		else if(SKU_GAS.equals("com.lanvezo.philippine.googleplay.1260"))
		{
			fbAmount = "19.99";
		}
		else if(SKU_GAS.equals("com.lanvezo.philippine.googleplay.3300"))
		{
			fbAmount = "49.99";
		}
		else if(SKU_GAS.equals("com.lanvezo.philippine.googleplay.6900"))
		{
			fbAmount = "99.99";
		}
		
		return fbAmount;
	}
}
