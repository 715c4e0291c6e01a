/*
 * Stand-in for Facebook's sign-in session, reaching no server: the token is cached on the device;
 * without one, the login screen's result brings it under EXTRA_TOKEN.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class Session {
	public static final int LOGIN_REQUEST_CODE = 64206;
	public static final String LOGIN_ACTION = "com.facebook.LOGIN";
	public static final String EXTRA_TOKEN = "access_token";
	private static final String TOKEN_KEY = "token";
	private static Session activeSession = null;

	private final SharedPreferences cache;
	private SessionState state;
	private String accessToken;
	private StatusCallback callback = null;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		final Activity activity;
		StatusCallback callback = null;

		public OpenRequest(Activity activity) {
			this.activity = activity;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	public Session(Context context) {
		cache = context.getSharedPreferences("com.facebook.Session", Context.MODE_PRIVATE);
		accessToken = cache.getString(TOKEN_KEY, null);
		state = accessToken == null ? SessionState.CREATED : SessionState.CREATED_TOKEN_LOADED;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/** The game always allows the login screen. */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		// allowLoginUI is never read: Facebook's SDK opens nothing when it is false and no token
		// is cached, while this stub then always starts the login screen.
		if (activeSession == null || activeSession.state.isClosed()) {
			activeSession = new Session(activity);
		}
		activeSession.openForRead(new OpenRequest(activity).setCallback(callback));
		return activeSession;
	}

	public void openForRead(OpenRequest request) {
		callback = request.callback;
		if (state == SessionState.CREATED_TOKEN_LOADED) {
			setState(SessionState.OPENED);
		} else {
			setState(SessionState.OPENING);
			request.activity.startActivityForResult(new Intent(LOGIN_ACTION), LOGIN_REQUEST_CODE);
		}
	}

	boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != LOGIN_REQUEST_CODE || state != SessionState.OPENING) {
			return false;
		}
		String token = data == null ? null : data.getStringExtra(EXTRA_TOKEN);
		if (resultCode == Activity.RESULT_OK && token != null) {
			accessToken = token;
			cache.edit().putString(TOKEN_KEY, token).commit();
			setState(SessionState.OPENED);
		} else {
			setState(SessionState.CLOSED_LOGIN_FAILED);
		}
		return true;
	}

	public void closeAndClearTokenInformation() {
		cache.edit().remove(TOKEN_KEY).commit();
		accessToken = null;
		setState(SessionState.CLOSED);
	}

	private void setState(SessionState newState) {
		state = newState;
		if (callback != null) {
			callback.call(this, newState, null);
		}
	}

	public boolean isOpened() {
		return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
	}

	public SessionState getState() {
		return state;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
