/*
 * Sends named events to the Kochava tracker, creating it on the first call with the current game
 * activity as its context.
 */
package com.lanvezo.kochava;

import com.kochava.AdTracker;
import com.lanvezo.KingII2X;

public class kochavaSDK {
	private static AdTracker tracker = null;

	static public void traceEvent(String eventName, String value) {
		if (tracker == null) {
			String KOCHAVA_APP_ID = "YOUR_KOCHAVA_APP_ID";
			tracker = new AdTracker(KingII2X.getInstance_2(), KOCHAVA_APP_ID);
		}
		tracker.event(eventName, value);
	}
}
