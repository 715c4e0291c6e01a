/*
 * Reads order id, product id and token from the purchase JSON and keeps the raw JSON and the
 * signature as given, so the signature can be checked against the exact text.
 */
package com.lanvezo.android.util;

import org.json.JSONException;
import org.json.JSONObject;

/** One in-app purchase, read from the purchase data JSON that the billing service signs. */
public class Purchase {
	final String mOrderId;
	final String mSku;
	final String mToken;
	final String mOriginalJson;
	public final String mSignature;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		mOriginalJson = jsonPurchaseInfo;
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		// optString gives an empty string for a missing key instead of throwing; only malformed
		// JSON throws.
		mOrderId = o.optString("orderId");
		mSku = o.optString("productId");
		mToken = o.optString("purchaseToken");
		mSignature = signature;
	}

	public String getSku() {
		return mSku;
	}

	public String getOrderId() {
		return mOrderId;
	}

	public String getToken() {
		return mToken;
	}

	public String getJsonInfo() {
		return mOriginalJson;
	}
}
