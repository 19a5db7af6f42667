// Stand-in for the billing SDK's interface: only the members the app calls.
package com.toast.android.iap;

import android.app.Activity;

import com.milevo.mobill.api.core.InAppServer;
import com.toast.android.iap.exception.InAppPurchaseException;

import org.json.JSONArray;
import org.json.JSONObject;

public interface InAppPurchase {
	void registerUserId(String userId);

	void registerAppId(long appId);

	void registerMarketId(String marketId);

	void registerServerPhase(InAppServer inAppServer);

	void requestPurchase(Activity activity, long itemSeq, PurchaseCallback callback);

	void queryPurchases(Activity activity, PurchaseListCallback callback);

	void queryItems(Activity activity, ItemListCallback callback);

	void queryTCConsoleItems(Activity activity, ItemListCallback callback);

	void processesIncompletePurchases(Activity activity, IncompletePurchasesCallback callback);

	interface PurchaseCallback {
		void onCallback(JSONObject data, InAppPurchaseException exception);
	}

	interface PurchaseListCallback {
		void onCallback(JSONArray data, InAppPurchaseException exception);
	}

	interface ItemListCallback {
		void onCallback(JSONArray data, InAppPurchaseException exception);
	}

	interface IncompletePurchasesCallback {
		void onCallback(JSONObject data, InAppPurchaseException exception);
	}
}
