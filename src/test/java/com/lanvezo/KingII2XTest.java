package com.lanvezo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.util.Log;

import com.facebook.Session;
import com.lanvezo.facebook.FacebookSDK;
import com.lanvezo.tools.MFPush;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = KingII2XTest.ShadowFacebookSDK.class)
public class KingII2XTest {

	/** The game's C++ side: records the tokens that it is handed. */
	@Implements(FacebookSDK.class)
	public static class ShadowFacebookSDK {
		static final List<String> tokens = new ArrayList<String>();

		@Implementation
		protected static void reqFacebookLoginCallBackPH(String token) {
			tokens.add(token);
		}
	}

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final Signature certificate = new Signature("30820102a003");
	private KingII2X game;

	@Before
	public void launch() {
		ShadowFacebookSDK.tokens.clear();
		Session.setActiveSession(null);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.lanvezo.philippine").signatures = new Signature[] {certificate};
		PrintStream console = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			game = Robolectric.buildActivity(KingII2X.class).setup().get();
		} finally {
			System.setOut(console);
		}
	}

	@Test
	public void startShowsTheGameAndPrintsTheKeyHash() throws Exception {
		assertSame(game, KingII2X.getInstance_2());
		assertSame(game.findViewById(R.id.game_gl_surfaceview), KingII2X.getGLView());
		assertNotNull(KingII2X.getGLView());
		String hash = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA").digest(certificate.toByteArray()));
		assertTrue(out.toString(), out.toString().contains("key========" + hash));
	}

	private Intent loginScreen() {
		ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(Session.LOGIN_ACTION, started.intent.getAction());
		return started.intent;
	}

	private void finishLogin(int resultCode, String token) {
		Intent result = new Intent();
		if (token != null) {
			result.putExtra(Session.EXTRA_TOKEN, token);
		}
		shadowOf(game).receiveResult(loginScreen(), resultCode, result);
	}

	@Test
	public void loginReportsTheTokenThatTheLoginScreenBrings() {
		FacebookSDK.facebookLogin();
		finishLogin(Activity.RESULT_OK, "token-1");
		assertEquals(List.of("token-1"), ShadowFacebookSDK.tokens);

		// already open: the saved token is reported again
		FacebookSDK.facebookLogin();
		assertEquals(List.of("token-1", "token-1"), ShadowFacebookSDK.tokens);

		// a new session finds the token cached on the device and opens at once
		Session.setActiveSession(null);
		FacebookSDK.facebookLogin();
		assertEquals(List.of("token-1", "token-1", "token-1"), ShadowFacebookSDK.tokens);
	}

	@Test
	public void cancelledLoginReportsNothing() {
		FacebookSDK.facebookLogin();
		finishLogin(Activity.RESULT_CANCELED, null);
		assertTrue(ShadowFacebookSDK.tokens.isEmpty());
	}

	@Test
	public void logoutClosesTheSessionAndForgetsTheToken() {
		FacebookSDK.facebookLogin();
		finishLogin(Activity.RESULT_OK, "token-2");
		FacebookSDK.facebookLogout();
		assertFalse(Session.getActiveSession().isOpened());

		FacebookSDK.facebookLogin();
		loginScreen();
		assertEquals(List.of("token-2"), ShadowFacebookSDK.tokens);

		PrintStream console = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			FacebookSDK.facebookLogout();
		} finally {
			System.setOut(console);
		}
		assertTrue(out.toString().contains("you are not login"));
	}

	@Test
	public void traceEventLogsTheEventWithItsAmount() {
		FacebookSDK.facebookTraceEvent("level_up", "");
		FacebookSDK.facebookTraceEvent("PurchaseGP_event", "4.99");
		List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("AppEventsLogger");
		assertEquals("level_up", events.get(events.size() - 2).msg);
		assertEquals("PurchaseGP_event 4.99", events.get(events.size() - 1).msg);
		assertThrows(NumberFormatException.class, () -> FacebookSDK.facebookTraceEvent("PurchaseGP_event", "abc"));
	}

	@Test
	public void pushServiceIsHandedTheRegistration() {
		MFPush.startPushService("user@example.com", 7, 3);
		assertEquals("account=user@example.com appid=7 channel=3 url=http://push.example/PushAndroid",
				ShadowLog.getLogsForTag("MFPushManager").get(0).msg);
	}
}
