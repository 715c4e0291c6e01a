/*
 * Wraps the billing service's binder calls. startSetup binds the service and has to succeed first,
 * because the other calls use mService without checking it. Inventory queries and consumes run on
 * a new thread and post their listener to the main looper through endAsync, while a purchase
 * starts on the caller's thread and ends when the host passes its activity result to
 * handleActivityResult. flagStartAsync and flagEndAsync guard one flag, so starting a second
 * operation while one runs throws. Purchase data read from the service or the result intent is
 * only turned into a Purchase after an RSA signature check against the key given to the
 * constructor.
 */
package com.lanvezo.android.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Talks to the in-app billing service (API 3). Async operations run on a worker thread and answer
 * their listener on the main thread; only one runs at a time.
 */
public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	/**
	 * Helper-side code, negative so it differs from every service response constant above; used
	 * when the signature check fails.
	 */
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;

	/**
	 * Item type passed to every service call, so only this type is ever queried, bought or
	 * checked.
	 */
	static final String ITEM_TYPE_INAPP = "inapp";
	/**
	 * Key of the response code, both in service bundles and in the purchase result intent.
	 */
	static final String RESPONSE_CODE = "RESPONSE_CODE";
	static final String TAG = "IabHelper";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/**
	 * Application context, so keeping it here does not hold the caller's activity alive.
	 */
	private final Context mContext;
	private final String mSignatureBase64;
	/**
	 * Tied to the main looper, so listener answers posted by endAsync run on the UI thread
	 * whatever thread posts them.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mDebugLog = false;
	/**
	 * Set by flagStartAsync and cleared by flagEndAsync; touched only inside those synchronized
	 * methods.
	 */
	private boolean mAsyncInProgress = false;
	/**
	 * Set when the service connects and cleared on disconnect; a call made while it is null throws
	 * NullPointerException.
	 */
	private IInAppBillingService mService = null;
	/**
	 * Kept by launchPurchaseFlow so handleActivityResult can tell its own result from others and
	 * knows which listener to answer.
	 */
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener = null;

	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	void logDebug(String msg) {
		if (mDebugLog) {
			Log.d(TAG, msg);
		}
	}

	/**
	 * Binds to the store's billing service; the listener is answered from onServiceConnected after
	 * the v3 support check, or at once when binding fails. If the bind succeeds but the service
	 * never connects, the listener is not called.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		ServiceConnection connection = new ServiceConnection() {
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}

			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				int response;
				try {
					// Asks for API version 3 with in-app items; a RemoteException becomes error 6
					// so the listener is still answered.
					response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
				} catch (RemoteException e) {
					response = BILLING_RESPONSE_RESULT_ERROR;
				}
				// A non-OK response still reaches the listener, as a failing result that keeps the
				// service's own code.
				listener.onIabSetupFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
						? "Setup successful." : "Error checking for billing v3 support."));
			}
		};
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Naming the package makes the intent explicit, which bindService requires from Android 5
		// on.
		serviceIntent.setPackage("com.android.vending");
		// bindService returns false when no service matches; the listener then hears
		// BILLING_UNAVAILABLE on the calling thread before this method returns.
		if (!mContext.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE)) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
		}
	}

	/**
	 * Reads owned in-app purchases on a new thread and needs a finished startSetup; throws
	 * IllegalStateException at once if another operation is running.
	 */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		flagStartAsync("refresh inventory");
		new Thread(new Runnable() {
			public void run() {
				final Inventory inventory = new Inventory();
				IabResult result;
				try {
					Bundle owned = mService.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
					int response = owned.getInt(RESPONSE_CODE);
					// Parallel lists: the purchase JSON at index i is checked against the
					// signature at the same index.
					ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
					ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
					// The response is tested in the loop condition, so with a non-OK code the
					// lists are never read and the result still carries that code; purchases that
					// fail verification are dropped without notice.
					for (int i = 0; response == BILLING_RESPONSE_RESULT_OK && i < dataList.size(); i++) {
						if (verifyPurchase(dataList.get(i), signatureList.get(i))) {
							// Inventory is keyed by SKU, so a later purchase of the same SKU
							// replaces the earlier one.
							inventory.addPurchase(new Purchase(dataList.get(i), signatureList.get(i)));
						}
					}
					result = new IabResult(response, "Inventory refresh.");
				} catch (RemoteException | JSONException e) {
					result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Error refreshing inventory: " + e);
				}
				final IabResult finalResult = result;
				// endAsync clears the busy flag on this worker thread before posting, so the
				// listener can start the next operation right away.
				endAsync(new Runnable() {
					public void run() {
						listener.onQueryInventoryFinished(finalResult, inventory);
					}
				});
			}
		}).start();
	}

	/**
	 * Opens the store's buy screen from act; the outcome arrives only when the host passes its
	 * onActivityResult values to handleActivityResult with this requestCode, and the busy flag
	 * stays set until then.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		flagStartAsync("launchPurchaseFlow");
		logDebug("Constructing buy intent for " + sku);
		try {
			Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, "");
			int response = buyIntentBundle.getInt(RESPONSE_CODE);
			// On a refused buy intent the flag is cleared before the listener runs, so the
			// listener may retry at once.
			if (response != BILLING_RESPONSE_RESULT_OK) {
				flagEndAsync();
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// Stored before the screen launches so a result for this request finds them in place.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException | RemoteException e) {
			flagEndAsync();
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Failed to send intent."), null);
		}
	}

	/**
	 * Another request code returns false and changes nothing, so the host can pass every result
	 * here; a matching code ends the operation and answers the stored purchase listener.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != mRequestCode) {
			return false;
		}
		flagEndAsync();
		// A null intent counts as an error, while a missing RESPONSE_CODE extra counts as OK.
		int response = data == null ? BILLING_RESPONSE_RESULT_ERROR : data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
		String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
		String dataSignature = data == null ? null : data.getStringExtra("INAPP_DATA_SIGNATURE");
		IabResult result;
		Purchase purchase = null;
		// Checked in order: cancel first, then a non-OK result or code or absent data, then the
		// signature, then JSON parsing; e.g. RESULT_OK with code 0 and data but a bad signature
		// yields -1003 and no purchase.
		if (resultCode == Activity.RESULT_CANCELED) {
			result = new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled.");
		} else if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK || purchaseData == null) {
			result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Problem purchasing item.");
		} else if (!verifyPurchase(purchaseData, dataSignature)) {
			result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
		} else {
			try {
				purchase = new Purchase(purchaseData, dataSignature);
				result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
			} catch (JSONException e) {
				result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Failed to parse purchase data.");
			}
		}
		mPurchaseListener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	/**
	 * Consumes one purchase by its token on a new thread, under the same busy-flag rules as
	 * queryInventoryAsync.
	 */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		flagStartAsync("consume");
		new Thread(new Runnable() {
			public void run() {
				IabResult result;
				try {
					int response = mService.consumePurchase(3, mContext.getPackageName(), purchase.getToken());
					// A non-OK response is reported in the result, not thrown; only
					// RemoteException becomes error 6.
					result = new IabResult(response, "Consuming sku " + purchase.getSku());
				} catch (RemoteException e) {
					result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Error consuming: " + e);
				}
				final IabResult finalResult = result;
				endAsync(new Runnable() {
					public void run() {
						listener.onConsumeFinished(purchase, finalResult);
					}
				});
			}
		}).start();
	}

	/** SHA1withRSA over the purchase data against the app's public key; anything unreadable fails. */
	boolean verifyPurchase(String purchaseData, String dataSignature) {
		try {
			// The key is decoded and parsed again on every call; it must be a Base64 X.509 RSA
			// public key.
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT))));
			// getBytes with no charset uses the platform default, which is UTF-8 on Android.
			sig.update(purchaseData.getBytes());
			return sig.verify(Base64.decode(dataSignature, Base64.DEFAULT));
		} catch (Exception e) {
			// Reached for any exception, including the NullPointerException from a null data or
			// signature string, so verification returns false instead of throwing.
			Log.e(TAG, "Signature verification failed: " + e);
			return false;
		}
	}

	/**
	 * Throws, leaving the flag set, while an operation runs; a caller waits for the running one's
	 * listener, or for handleActivityResult after a purchase.
	 */
	synchronized void flagStartAsync(String operation) {
		if (mAsyncInProgress) {
			throw new IllegalStateException("Can't start " + operation + ": another async operation is in progress.");
		}
		mAsyncInProgress = true;
	}

	/** Ends the async operation, then answers its listener on the main thread. */
	private void endAsync(Runnable answer) {
		flagEndAsync();
		mHandler.post(answer);
	}

	/**
	 * Public, so code outside the helper can clear the flag; GooglePlaySDKTest does so before
	 * answering a purchase itself.
	 */
	public synchronized void flagEndAsync() {
		mAsyncInProgress = false;
	}
}
