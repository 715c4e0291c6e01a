/*
 * Robolectric tests for the game activity and its Facebook login, event logging and push hooks,
 * with FacebookSDK's login callback replaced by a shadow that records each token. Before each test
 * the token list and active session are cleared and the game is launched with its console output
 * captured, so a test can read what startup printed. launch, printed, await and alert are public
 * static so GooglePlaySDKTest can reuse them.
 */
package com.lanvezo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;

import com.facebook.Session;
import com.lanvezo.facebook.FacebookSDK;
import com.lanvezo.tools.MFPush;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.security.MessageDigest;
import java.util.*;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = KingII2XTest.ShadowFacebookSDK.class)
public class KingII2XTest {

	/** The game's C++ side: records the tokens that it is handed. */
	@Implements(FacebookSDK.class)
	public static class ShadowFacebookSDK {
		/**
		 * Static so the shadow's static method can reach it; it outlives each test, so start
		 * clears it.
		 */
		static final List<String> tokens = new ArrayList<String>();

		@Implementation
		protected static void reqFacebookLoginCallBackPH(String token) {
			tokens.add(token);
		}
	}

	/**
	 * Fixed certificate from which the key-hash test computes its expected hash.
	 */
	static final Signature CERTIFICATE = new Signature("30820102a003");
	private KingII2X game;
	private String started;

	/** Starts the game as the launcher does, on a device that gives the app its signing certificate. */
	public static KingII2X launch() {
		// Set on the package info before the activity starts, because the key hash is printed
		// during launch.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.lanvezo.philippine").signatures = new Signature[] {CERTIFICATE};
		return Robolectric.buildActivity(KingII2X.class).setup().get();
	}

	/** What the code prints to the console while it runs. */
	public static String printed(Runnable code) {
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The capture stream flushes on each write, so nothing printed is lost before toString.
		System.setOut(new PrintStream(out, true));
		try {
			code.run();
		} finally {
			// Restored in finally, so a throwing block does not leave System.out captured.
			System.setOut(console);
		}
		return out.toString();
	}

	/** Lets worker threads answer on the main thread until the condition holds. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		// Polls up to 500 times at 10 ms, about five seconds, idling the main looper each round
		// because worker-thread answers arrive as posted tasks; a condition still false at the end
		// fails the test.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	/** The message of the alert shown last. */
	public static String alert() {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// An empty string when no alert has been shown, so callers can use contains and startsWith
		// without a null check.
		return dialog == null ? "" : shadowOf(dialog).getMessage().toString();
	}

	@Before
	public void start() {
		ShadowFacebookSDK.tokens.clear();
		Session.setActiveSession(null);
		// launch runs inside printed, so everything startup prints lands in started.
		started = printed(() -> game = launch());
	}

	@Test
	public void startShowsTheGameAndPrintsTheKeyHash() throws Exception {
		assertSame(game, KingII2X.getInstance_2());
		assertNotNull(KingII2X.getGLView());
		assertSame(game.findViewById(R.id.game_gl_surfaceview), KingII2X.getGLView());
		// SHA-1 of the certificate bytes, Base64-encoded; the launch output must hold it right
		// after the key marker.
		String hash = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA").digest(CERTIFICATE.toByteArray()));
		assertTrue(started, started.contains("key========" + hash));
	}

	private Intent loginScreen() {
		// Takes the activity the login started for a result and checks it is the login screen.
		Intent screen = shadowOf(game).getNextStartedActivityForResult().intent;
		assertEquals(Session.LOGIN_ACTION, screen.getAction());
		return screen;
	}

	private void finishLogin(int resultCode, String token) {
		// Answers that screen as it would finish, so the result reaches FacebookSDK through
		// KingII2X.onActivityResult.
		shadowOf(game).receiveResult(loginScreen(), resultCode, new Intent().putExtra(Session.EXTRA_TOKEN, token));
	}

	@Test
	public void loginReportsTheTokenThatTheLoginScreenBrings() {
		FacebookSDK.facebookLogin();
		finishLogin(Activity.RESULT_OK, "t1");
		FacebookSDK.facebookLogin(); // already open: the saved token
		Session.setActiveSession(null);
		FacebookSDK.facebookLogin(); // a new session opens with the token cached on the device
		// One token per login call, so three calls give three entries.
		assertEquals(List.of("t1", "t1", "t1"), ShadowFacebookSDK.tokens);
	}

	@Test
	public void cancelledLoginReportsNothingAndLeavesNothingToLogOut() {
		FacebookSDK.facebookLogin();
		// A cancelled screen reports no token, and the session stays unopened, so logout only
		// prints the not-logged-in line.
		finishLogin(Activity.RESULT_CANCELED, null);
		assertTrue(ShadowFacebookSDK.tokens.isEmpty());
		assertEquals("you are not login\n", printed(FacebookSDK::facebookLogout));
	}

	@Test
	public void logoutClosesTheSessionAndForgetsTheToken() {
		FacebookSDK.facebookLogin();
		finishLogin(Activity.RESULT_OK, "t2");
		FacebookSDK.facebookLogout();
		assertFalse(Session.getActiveSession().isOpened());
		FacebookSDK.facebookLogin();
		// After logout, a new login must show the login screen again, and nothing is reported
		// until that screen answers.
		loginScreen();
		assertEquals(List.of("t2"), ShadowFacebookSDK.tokens);
	}

	@Test
	public void traceEventLogsTheEventWithItsAmount() {
		FacebookSDK.facebookTraceEvent("level_up", "");
		FacebookSDK.facebookTraceEvent("PurchaseGP_event", "4.99");
		List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("AppEventsLogger");
		// An event without a value logs only its name; a purchase event logs name and amount.
		assertEquals("level_up", events.get(events.size() - 2).msg);
		assertEquals("PurchaseGP_event 4.99", events.get(events.size() - 1).msg);
		// A non-numeric amount on a purchase event fails with NumberFormatException.
		assertThrows(NumberFormatException.class, () -> FacebookSDK.facebookTraceEvent("PurchaseGP_event", "abc"));
	}

	@Test
	public void pushServiceIsHandedTheRegistration() {
		MFPush.startPushService("user@example.com", 7, 3);
		// The registration values come out unchanged in one log line together with the push
		// endpoint.
		assertEquals("account=user@example.com appid=7 channel=3 url=http://push.example/PushAndroid",
				ShadowLog.getLogsForTag("MFPushManager").get(0).msg);
	}
}
