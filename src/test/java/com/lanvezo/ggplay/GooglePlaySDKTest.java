/*
 * Robolectric tests for the Google Play purchase flow. A BillingStore object answers the bind to
 * the store service, the game is launched through KingII2XTest.launch, and the recharge callback
 * into the game is shadowed to record each json and signature pair. Purchases start through
 * GooglePlaySDK.purchase and their results come back through the activity, which forwards them to
 * the helper; alerts are read with KingII2XTest.alert.
 */
package com.lanvezo.ggplay;

import static org.junit.Assert.*;
import static com.lanvezo.KingII2XTest.alert;
import static com.lanvezo.KingII2XTest.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.BillingStore;
import com.lanvezo.KingII2X;
import com.lanvezo.KingII2XTest;
import com.lanvezo.android.util.IabResult;
import com.lanvezo.android.util.Purchase;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GooglePlaySDKTest.ShadowGooglePlaySDK.class)
public class GooglePlaySDKTest {

	/** The game's C++ side: records what it is handed. */
	@Implements(GooglePlaySDK.class)
	public static class ShadowGooglePlaySDK extends ShadowBroadcastReceiver {
		static final List<String> recharges = new ArrayList<String>();

		@Implementation
		protected static void rechargeCallBackPH(String json, String sign) {
			recharges.add(json + " " + sign);
		}
	}

	static final String SKU = "com.lanvezo.philippine.googleplay.300";
	/**
	 * Minimal purchase JSON carrying the three fields Purchase reads.
	 */
	static final String JSON = "{\"orderId\":\"GPA.1\",\"productId\":\"" + SKU + "\",\"purchaseToken\":\"tok\"}";
	private final Application app = RuntimeEnvironment.getApplication();
	private KingII2X game;

	@Before
	public void start() {
		ShadowGooglePlaySDK.recharges.clear();
		// Cleared so each test goes through billing setup again.
		GooglePlaySDK.mHelper = null;
		// Any bind to this store component is answered by BillingStore.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "Store"), new BillingStore(app));
		game = KingII2XTest.launch();
	}

	private ShadowActivity.IntentSenderRequest purchaseScreen() throws InterruptedException {
		// Idles the main looper until the buy screen has been launched.
		await(() -> shadowOf(game).getLastIntentSenderRequest() != null);
		return shadowOf(game).getLastIntentSenderRequest();
	}

	@Test
	public void unpaidOrUnverifiedPurchaseIsCancelled() throws Exception {
		GooglePlaySDK.purchase(SKU);
		ShadowActivity.IntentSenderRequest first = purchaseScreen();
		// The purchase runs under request code 10001, which the result below must match for
		// handleActivityResult to take it.
		assertEquals(10001, first.requestCode);
		shadowOf(game).callOnActivityResult(10001, Activity.RESULT_CANCELED, null);
		// A cancel still calls the recharge callback, with the same literal in both fields.
		assertEquals(List.of("cancele cancele"), ShadowGooglePlaySDK.recharges);
		assertTrue(alert(), alert().startsWith("Error: Error purchasing"));

		GooglePlaySDK.purchase(SKU);
		// A second purchase may start at once, so the cancel cleared the busy flag.
		assertNotSame(first, shadowOf(game).getLastIntentSenderRequest());
		Intent signed = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", JSON)
				.putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl");
		shadowOf(game).callOnActivityResult(10001, Activity.RESULT_OK, signed);
		assertEquals(List.of("cancele cancele", "cancele cancele"), ShadowGooglePlaySDK.recharges);
		assertTrue(alert(), alert().contains("Signature verification failed"));
	}

	@Test
	public void failedSetupAlertsAndClearsTheHelper() {
		// Binding is refused, so startSetup answers at once with BILLING_UNAVAILABLE.
		shadowOf(app).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
		GooglePlaySDK.purchase(SKU);
		assertNull(GooglePlaySDK.mHelper);
		assertTrue(alert(), alert().startsWith("Error: Problem setting up in-app billing"));
	}

	@Test
	public void goodPurchaseIsConsumedTracedAndHandedOn() throws Exception {
		GooglePlaySDK.purchase(SKU);
		purchaseScreen();
		// The buy screen is never answered, so the flag is cleared by hand before the finished
		// listener is called directly.
		GooglePlaySDK.mHelper.flagEndAsync();
		GooglePlaySDK.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "Success"), new Purchase(JSON, "sig"));
		assertEquals(List.of(JSON + " sig"), ShadowGooglePlaySDK.recharges);
		assertEquals("PurchaseGP_event 4.99", ShadowLog.getLogsForTag("AppEventsLogger").get(1).msg);
		assertEquals("KING_II purchaseGP 4.99", ShadowLog.getLogsForTag("AdTracker").get(1).msg);
		// the unpaid store owns nothing to consume, and says so
		await(() -> alert().contains("Error while consuming"));
	}

	@Test
	public void installReferrerIsReceived() {
		String printed = KingII2XTest.printed(() -> {
			app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER"));
			// Broadcasts are delivered on the main looper, so it is idled inside the capture to
			// catch the printed init line.
			shadowOf(Looper.getMainLooper()).idle();
		});
		assertEquals("GooglePlay init\n", printed);
	}
}
