// Stand-in for the billing SDK and its store: no payment is ever made, so every purchase is refused
// and nothing is unconsumed or incomplete; items come from a small catalog.
package com.toast.android.iap;

import android.app.Activity;

import com.milevo.mobill.api.core.InAppServer;
import com.toast.android.iap.exception.InAppPurchaseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class InAppPurchaseStandIn implements InAppPurchase {
	private static final String CATALOG = "["
			+ "{appId:1000001,marketId:'GG',itemSeq:1000010,itemName:'Tank',marketItemId:'tank',price:1.99,currency:'USD',usingStatus:'USE',regYmdt:'2026-08-01',appName:'IAP Sample'},"
			+ "{appId:1000001,marketId:'OS',itemSeq:1000011,itemName:'Tank',marketItemId:'tank',price:2200,currency:'KRW',usingStatus:'USE',regYmdt:'2026-08-01',appName:'IAP Sample'},"
			+ "{appId:1000002,marketId:'GG',itemSeq:1000020,itemName:'Coin',marketItemId:'coin',price:0.99,currency:'USD',usingStatus:'USE',regYmdt:'2026-08-01',appName:'Other'}]";
	private static final String[] ITEM_FIELDS = {"itemSeq", "itemName", "marketItemId", "price", "currency"};

	private String userId;
	private long appId;
	private String marketId;

	@Override
	public void registerUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public void registerAppId(long appId) {
		this.appId = appId;
	}

	@Override
	public void registerMarketId(String marketId) {
		this.marketId = marketId;
	}

	@Override
	public void registerServerPhase(InAppServer inAppServer) {
		InAppPurchases.serverPhase = inAppServer;
	}

	@Override
	public void requestPurchase(Activity activity, long itemSeq, PurchaseCallback callback) {
		InAppPurchaseException error = loginError();
		// This stub calls back at once, inside requestPurchase and on the caller's thread, and
		// never shows a payment screen. A real billing SDK delivers the result only after the user
		// has gone through the market's purchase flow.
		callback.onCallback(null, error != null ? error : new InAppPurchaseException("Purchase of item " + itemSeq + " failed: no payment was made."));
	}

	@Override
	public void queryPurchases(Activity activity, PurchaseListCallback callback) {
		callback.onCallback(new JSONArray(), loginError());
	}

	@Override
	public void queryItems(Activity activity, ItemListCallback callback) {
		callback.onCallback(items(ITEM_FIELDS), loginError());
	}

	@Override
	public void queryTCConsoleItems(Activity activity, ItemListCallback callback) {
		callback.onCallback(items(null), loginError());
	}

	@Override
	public void processesIncompletePurchases(Activity activity, IncompletePurchasesCallback callback) {
		callback.onCallback((JSONObject) json("{successList:[],failList:[]}"), loginError());
	}

	/** Every call fails until a user is registered. */
	private InAppPurchaseException loginError() {
		return userId == null || userId.isEmpty() ? new InAppPurchaseException("User is not logged in.") : null;
	}

	/** The catalog's items of the registered app and market, with the given fields (all when null). */
	private JSONArray items(String[] fields) {
		JSONArray catalog = (JSONArray) json(CATALOG);
		JSONArray items = new JSONArray();
		for (int i = 0; i < catalog.length(); i++) {
			JSONObject item = catalog.optJSONObject(i);
			if (item.optLong("appId") == appId && item.optString("marketId").equals(marketId)) {
				try {
					items.put(fields == null ? item : new JSONObject(item, fields));
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return items;
	}

	private static Object json(String text) {
		try {
			return new JSONTokener(text).nextValue();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
