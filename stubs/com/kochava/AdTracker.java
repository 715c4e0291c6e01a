/* Stand-in for the ad-tracking service: each event is logged under the tag AdTracker, and nothing is sent. */
package com.kochava;

import android.content.Context;
import android.util.Log;

public class AdTracker {
	private static final String TAG = "AdTracker";

	public AdTracker(Context context, String appId) {
		Log.i(TAG, "tracker " + appId);
	}

	public void event(String eventName, String value) {
		Log.i(TAG, eventName + " " + value);
	}
}
