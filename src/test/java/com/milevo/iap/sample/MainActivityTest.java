/*
 * Drives MainActivity under Robolectric by clicking its buttons, then reads its TextViews and the
 * messages logged under IAPServiceProvider.TAG. The SDK in the static field
 * InAppPurchases.InAppPurchase is chosen per test. setUp installs a new InAppPurchaseStandIn,
 * which refuses payment, and the paid tests replace it with PaidInAppPurchase before start().
 */
package com.milevo.iap.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.milevo.iap.sample.service.IAPServiceProvider;
import com.milevo.iap.sample.service.ItemProvider;
import com.toast.android.iap.InAppPurchaseStandIn;
import com.toast.android.iap.InAppPurchases;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity activity;

	/** Test-only SDK that answers paid. */
	private static class PaidInAppPurchase extends InAppPurchaseStandIn {
		@Override
		public void requestPurchase(Activity activity, long itemSeq, PurchaseCallback callback) {
			callback.onCallback(purchases(1).optJSONObject(0), null);
		}

		@Override
		public void queryPurchases(Activity activity, PurchaseListCallback callback) {
			callback.onCallback(purchases(2), null);
		}

		@Override
		public void processesIncompletePurchases(Activity activity, IncompletePurchasesCallback callback) {
			// The test below expects only the two successes to add tanks.
			callback.onCallback(new JSONObject(Map.of("successList", purchases(2), "failList", purchases(1))), null);
		}

		/**
		 * Builds count purchases of the tank item, e.g. purchases(2) gives paymentSeq P0 and P1
		 * with tokens T0 and T1.
		 */
		private static JSONArray purchases(int count) {
			List<Object> purchases = new ArrayList<>();
			for (int i = 0; i < count; i++) {
				purchases.add(Map.of("paymentSeq", "P" + i, "purchaseToken", "T" + i, "itemSeq", MainActivity.TANK_ITEM_SEQ));
			}
			return new JSONArray(purchases);
		}
	}

	@Before
	public void setUp() {
		// The field is static, so without this reset a paid SDK from one test would carry into the
		// next.
		InAppPurchases.InAppPurchase = new InAppPurchaseStandIn();
	}

	private void start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private void login(String userId) {
		((EditText) activity.findViewById(R.id.user_id)).setText(userId);
		click(R.id.login);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		// Runs the tasks queued on the main looper so that UI updates from the click are done
		// before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Throws IndexOutOfBoundsException if nothing was logged under the tag.
	 */
	private String lastLog() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(IAPServiceProvider.TAG);
		return logs.get(logs.size() - 1).msg;
	}

	/**
	 * Catalog filtering is expected: only the GG tank of app 1000001 comes back. queryItems trims
	 * it to a few fields, so appName is absent, while the console query keeps every field.
	 */
	@Test
	public void loginRegistersMemberAndItemQueriesLogTheRegisteredAppAndMarket() {
		start();
		assertEquals("Tanks: 2", text(R.id.tank));
		login("user1");
		assertEquals("Member: user1", text(R.id.status));

		click(R.id.query_items);
		String items = lastLog();
		assertTrue(items, items.contains("1000010"));
		assertFalse(items, items.contains("1000011") || items.contains("1000020") || items.contains("appName"));
		click(R.id.query_console_items);
		assertTrue(lastLog(), lastLog().contains("1000010") && lastLog().contains("appName") && !lastLog().contains("1000011"));
	}

	@Test
	public void emptyIdentifierLeavesUserLoggedOutAndIapCallsFail() {
		start();
		// Before login, the SDK error text is expected in the status.
		click(R.id.query_items);
		assertEquals("User is not logged in.", text(R.id.status));
		// An empty ID is expected to leave the user logged out, so buying still fails.
		login("");
		assertEquals("Not logged in", text(R.id.status));
		click(R.id.buy_tank);
		assertEquals("User is not logged in.", text(R.id.status));
	}

	@Test
	public void unpaidPurchaseShowsSdkErrorAndKeepsTank() {
		start();
		login("user1");
		click(R.id.buy_tank);
		// The default SDK refuses payment, so the error appears and the tank count stays at 2.
		assertTrue(text(R.id.status), text(R.id.status).contains("no payment"));
		assertEquals("Tanks: 2", text(R.id.tank));
	}

	@Test
	public void paidPurchaseAddsOneTankUpToMax() {
		InAppPurchases.InAppPurchase = new PaidInAppPurchase();
		start();
		login("user1");
		click(R.id.buy_tank);
		// 2 + 1 = 3. Two more buys would reach 5, but the test expects 4 and expects that value to
		// equal TANK_MAX.
		assertEquals("Tanks: 3", text(R.id.tank));
		click(R.id.buy_tank);
		click(R.id.buy_tank);
		assertEquals("Tanks: 4", text(R.id.tank));
		assertEquals(ItemProvider.TANK_MAX, ItemProvider.getTankCount(activity));
	}

	@Test
	public void unconsumedAndIncompletePurchasesAddTheirCounts() {
		InAppPurchases.InAppPurchase = new PaidInAppPurchase();
		start();
		// Starting from 0 shows exactly what each query adds: 2 unconsumed purchases, then 2
		// successes.
		ItemProvider.updateTankCount(activity, 0);
		login("user1");
		click(R.id.query_purchases);
		assertEquals("Tanks: 2", text(R.id.tank));
		click(R.id.process_incomplete);
		assertEquals("Tanks: 4", text(R.id.tank));
	}
}
