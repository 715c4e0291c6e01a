/*
 * Wraps the Facebook SDK session and app-event logging for the activity returned by
 * KingII2X.getInstance_2(), and passes login tokens to native code through
 * reqFacebookLoginCallBackPH. The activity must forward its lifecycle calls to the static
 * onCreate, onResume, onPause, onActivityResult, onSaveInstanceState and onDestroy methods.
 * onCreate must run first, because it creates the shared uiHelper and fbEvent that the later calls
 * use. Login and logout run on the UI thread and share the static sess and token, and the status
 * callback caches the token of each session that opens.
 */
package com.lanvezo.facebook;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;

import com.facebook.AppEventsLogger;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.lanvezo.KingII2X;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FacebookSDK {
	private static UiLifecycleHelper uiHelper = null;
	private static Session sess = null;
	private static String token = "";
	private static boolean result = false;
	static private AppEventsLogger fbEvent = null;

	/*
	 * Facebook login/logout
	 */
	private static Session.StatusCallback callback = new Session.StatusCallback() {
		// Runs on every session state change, but only an opened session reports a token, so
		// closes and failures send nothing to native code.
		public void call(Session session, SessionState state, Exception exception) {
			if (session.isOpened()) {

				token = session.getAccessToken();

				reqFacebookLoginCallBackPH(token);
			}
		}
	};

	public static void facebookLogin() {
		KingII2X.getInstance_2().runOnUiThread(new Runnable() {
			public void run() {

				sess = Session.getActiveSession();
				if (sess == null) {
					sess = new Session(KingII2X.getInstance_2());
					Session.setActiveSession(sess);
				}

				// A token loaded from an earlier run is reopened with openForRead, without showing
				// the login dialog.
				if (sess.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
					sess.openForRead(new Session.OpenRequest(KingII2X.getInstance_2()).setCallback(callback));
				} else {

					if (sess.getState().equals(SessionState.OPENED) || sess.getState().equals(SessionState.OPENED_TOKEN_UPDATED)) {
						// A session that is already open re-reports the cached token, and nothing
						// is sent while token is still empty.
						if (!token.isEmpty()) {
							reqFacebookLoginCallBackPH(token);
						}

					} else {

						// Any other state opens a new active session with login UI allowed (true),
						// and the result arrives through callback.
						Session.openActiveSession(KingII2X.getInstance_2(), true, callback);
					}

				}
			}
		});
	}

	public static void facebookLogout() {
		KingII2X.getInstance_2().runOnUiThread(new Runnable() {
			public void run() {
				if (sess != null) {
					if (sess.getState().equals(SessionState.OPENED) || sess.getState().equals(SessionState.OPENED_TOKEN_UPDATED)) {
						sess.closeAndClearTokenInformation();
						// Clearing token stops a later facebookLogin from reporting a stale token.
						token = "";
					} else {
						System.out.println("you are not login");
					}

				}
			}
		});
	}

	public static void onCreate(Bundle savedInstanceState) {
		String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";
		AppEventsLogger.activateApp(KingII2X.getInstance_2(), FACEBOOK_APP_ID);
		if (fbEvent == null) {
			fbEvent = AppEventsLogger.newLogger(KingII2X.getInstance_2(), FACEBOOK_APP_ID);
		}

		// Other lifecycle forwarders dereference uiHelper, so they throw NullPointerException if
		// this has not run.
		uiHelper = new UiLifecycleHelper(KingII2X.getInstance_2(), callback);
		uiHelper.onCreate(savedInstanceState);

		// Print the key hash of each signing certificate
		try {
			PackageInfo info = KingII2X.getInstance_2().getPackageManager().getPackageInfo("com.lanvezo.philippine", PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				String key = Base64.encodeToString(md.digest(), Base64.DEFAULT);
				System.out.println("key========" + key);
			}
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}

	}

	public static void onResume() {
		uiHelper.onResume();
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		uiHelper.onActivityResult(requestCode, resultCode, data);
	}

	public static void onPause() {
		uiHelper.onPause();
	}

	public static void onDestroy() {
		uiHelper.onDestroy();
	}

	public static void onSaveInstanceState(Bundle outState) {
		uiHelper.onSaveInstanceState(outState);
	}

	/**
	 * An empty amount logs the event without a value, while a decimal string such as "4.99" is
	 * logged as 4.99; non-numeric text makes Double.valueOf throw NumberFormatException, and
	 * fbEvent is only set in onCreate.
	 */
	static public void facebookTraceEvent(String eventName, String amount) {
		if (amount.isEmpty()) {
			fbEvent.logEvent(eventName);
		} else {
			fbEvent.logEvent(eventName, Double.valueOf(amount));
		}
	}

	/**
	 * Implemented in native code; receives the access token each time a login opens or is
	 * re-reported.
	 */
	public static native void reqFacebookLoginCallBackPH(String token);
}
