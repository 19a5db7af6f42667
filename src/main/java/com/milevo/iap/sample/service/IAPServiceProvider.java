/*
 * Wraps the InAppPurchases SDK in static calls that register the app, market, server phase and
 * user, buy an item, and query items and purchases. Each SDK callback posts its exception as
 * IAP_ERROR_ACTION. For purchases, it instead asks the billing server to consume them and posts a
 * received-item count as IAP_HANDLE_ITEM_ACTION. All results reach the listener through the single
 * static IAPEventHandler, so initialize must run before any callback fires. requestConsume sends
 * an HTTP request only when the SDK reports a release environment.
 */
package com.milevo.iap.sample.service;

import android.app.Activity;
import android.os.Message;
import android.util.Log;

import com.milevo.iap.sample.MainEventListener;
import com.milevo.mobill.api.core.InAppServer;
import com.milevo.mobill.net.AbstractRequest;
import com.milevo.mobill.net.AsyncRequestRunner;
import com.milevo.mobill.net.HttpMethod;
import com.milevo.mobill.net.RequestRunner;
import com.milevo.mobill.net.ResponseListener;
import com.toast.android.iap.InAppPurchase;
import com.toast.android.iap.InAppPurchases;
import com.toast.android.iap.exception.InAppPurchaseException;

import org.json.JSONArray;
import org.json.JSONObject;

public class IAPServiceProvider {
    public static final String TAG = "[IAPServiceProvider]";

    /**
     * Every callback shares this handler. Each initialize call replaces it, so only the latest
     * listener receives later results.
     */
    private static IAPEventHandler mEventHandler;

    public static void initialize(MainEventListener listener) {
        registerListener(listener);
    }

    private static final void registerListener(MainEventListener listener) {
        mEventHandler = new IAPEventHandler(listener);
    }

    /**
     * Hands the member number to the SDK; this class stores nothing.
     */
    public static void registerUserId(String memberNo) {
        InAppPurchases.InAppPurchase.registerUserId(memberNo);
    }

    public static void purchase(Activity activity, long itemSeq) {
        InAppPurchase.PurchaseCallback purchaseCallback = new InAppPurchase.PurchaseCallback() {
            @Override
            public void onCallback(JSONObject data, InAppPurchaseException exception) {
                // A non-null exception is forwarded as-is, and the purchase data is neither logged
                // nor consumed.
                if (exception != null) {
                    mEventHandler.sendMessage(Message.obtain(mEventHandler,
                            IAPEventHandler.IAP_ERROR_ACTION, exception));
                } else {
                    Log.d(TAG, data.toString());

                    // Consumes the purchase with fields from the SDK result. optString yields ""
                    // and optLong 0 for a missing key, so a missing field still produces a request
                    // built from those defaults.
                    requestConsume(data.optString("paymentSeq"), data.optString("purchaseToken"), data.optLong("itemSeq"));

                    // if success, do something.
                    Integer receivedItemCount = 1;
                    // A successful purchase always reports exactly one received item, posted after
                    // the consume request has been issued.
                    mEventHandler.sendMessage(Message.obtain(mEventHandler,
                            IAPEventHandler.IAP_HANDLE_ITEM_ACTION, receivedItemCount));
                }
            }
        };
        InAppPurchases.InAppPurchase.requestPurchase(activity, itemSeq, purchaseCallback);
    }

    /**
     * Lists the purchases the SDK returns for this user, consumes each one, and then reports how
     * many were returned.
     */
    public static void queryIncompletedPurchases(Activity activity) {
        InAppPurchase.PurchaseListCallback listCallback = new InAppPurchase.PurchaseListCallback() {
            @Override
            public void onCallback(JSONArray data, InAppPurchaseException exception) {
                if (exception != null) {
                    mEventHandler.sendMessage(Message.obtain(mEventHandler,
                            IAPEventHandler.IAP_ERROR_ACTION, exception));
                } else {
                    Log.d(TAG, data.toString());

                    // Purchases are consumed in array order. An empty array sends no requests and
                    // reports a count of 0.
                    for (int i=0; i<data.length(); i++) {
                        JSONObject jsonObject = data.optJSONObject(i);
                        requestConsume(jsonObject.optString("paymentSeq"), jsonObject.optString("purchaseToken"), jsonObject.optLong("itemSeq"));
                    }

                    // if success, do something.
                    Integer receivedItemCount = data.length();
                    // The count is the array length; for example, three returned purchases post 3,
                    // and this count does not depend on the consume responses.
                    mEventHandler.sendMessage(Message.obtain(mEventHandler,
                            IAPEventHandler.IAP_HANDLE_ITEM_ACTION, receivedItemCount));
                }
            }
        };
        InAppPurchases.InAppPurchase.queryPurchases(activity, listCallback);
    }

    /**
     * Fetches the item catalogue from the SDK. On success the data is only logged and no message
     * is posted, so the listener hears from this call only about errors.
     */
    public static void queryItems(Activity activity) {
        InAppPurchase.ItemListCallback listCallback = new InAppPurchase.ItemListCallback() {
            @Override
            public void onCallback(JSONArray data, InAppPurchaseException exception) {
                if (exception != null) {
                    mEventHandler.sendMessage(Message.obtain(mEventHandler,
                            IAPEventHandler.IAP_ERROR_ACTION, exception));
                } else {
                    Log.d(TAG, data.toString());

                    for (int i=0; i<data.length(); i++) {
                        JSONObject jsonObject = data.optJSONObject(i);
                        Long itemSeq = jsonObject.optLong("itemSeq");
                        String itemName = jsonObject.optString("itemName");
                        String marketItemId = jsonObject.optString("marketItemId");
                        Double price = jsonObject.optDouble("price");
                        String currencyCode = jsonObject.optString("currency");
                    }

                    // if success, do something.
                }
            }
        };
        InAppPurchases.InAppPurchase.queryItems(activity, listCallback);
    }

    /**
     * Follows the same flow as queryItems for the console item list: errors are posted, and a
     * successful result is only logged.
     */
    public static void queryTCConsoleItems(Activity activity) {
        InAppPurchase.ItemListCallback listCallback = new InAppPurchase.ItemListCallback() {
            @Override
            public void onCallback(JSONArray data, InAppPurchaseException exception) {
                if (exception != null) {
                    mEventHandler.sendMessage(Message.obtain(mEventHandler,
                            IAPEventHandler.IAP_ERROR_ACTION, exception));
                } else {
                    Log.d(TAG, data.toString());

                    for (int i=0; i<data.length(); i++) {
                        JSONObject jsonObject = data.optJSONObject(i);
                        Long itemSeq = jsonObject.optLong("itemSeq");
                        String itemName = jsonObject.optString("itemName");
                        String marketItemId = jsonObject.optString("marketItemId");
                        String usingStatus = jsonObject.optString("usingStatus");
                        String regYmdt = jsonObject.optString("regYmdt");
                        String appName = jsonObject.optString("appName");
                        String marketId = jsonObject.optString("marketId");
                    }

                    // if success, do something.
                }
            }
        };
        InAppPurchases.InAppPurchase.queryTCConsoleItems(activity, listCallback);
    }

    /**
     * Asks the SDK to process incomplete purchases. The result object holds successList and
     * failList arrays, and the listener receives the size of successList. Unlike
     * queryIncompletedPurchases, this method sends no consume requests.
     */
    public static void processesIncompletePurchases(Activity activity) {
        InAppPurchase.IncompletePurchasesCallback purchasesCallback = new InAppPurchase.IncompletePurchasesCallback() {
            @Override
            public void onCallback(JSONObject data, InAppPurchaseException exception) {
                if (exception != null) {
                    mEventHandler.sendMessage(Message.obtain(mEventHandler,
                            IAPEventHandler.IAP_ERROR_ACTION, exception));
                } else {
                    Log.d(TAG, data.toString());

                    JSONArray successList = data.optJSONArray("successList");
                    // The loops below call length() on both arrays, so the result must carry both
                    // keys.
                    JSONArray failList = data.optJSONArray("failList");

                    for (int i=0; i<successList.length(); i++) {
                        JSONObject jsonObject = successList.optJSONObject(i);
                        String paymentSeq = jsonObject.optString("paymentSeq");
                        String purchaseToken = jsonObject.optString("purchaseToken");
                        Long itemSeq = jsonObject.optLong("itemSeq");
                        String marketItemId = jsonObject.optString("marketItemId");
                        String currencyCode = jsonObject.optString("currency");
                        Double price = jsonObject.optDouble("price");
                    }

                    for (int i=0; i<failList.length(); i++) {
                        JSONObject jsonObject = failList.optJSONObject(i);
                        String paymentSeq = jsonObject.optString("paymentSeq");
                        Long itemSeq = jsonObject.optLong("itemSeq");
                        String marketItemId = jsonObject.optString("marketItemId");
                        String currencyCode = jsonObject.optString("currency");
                        Double price = jsonObject.optDouble("price");
                    }

                    // if success, do something.
                    Integer receivedItemCount = successList.length();
                    // Failed entries are not counted; for example, 2 successes and 1 failure post
                    // 2.
                    mEventHandler.sendMessage(Message.obtain(mEventHandler,
                            IAPEventHandler.IAP_HANDLE_ITEM_ACTION, receivedItemCount));
                }
            }
        };
        InAppPurchases.InAppPurchase.processesIncompletePurchases(activity, purchasesCallback);
    }

    /**
     * Posts a consume request for one purchase to the billing server. The outcome is only logged
     * and never reaches IAPEventHandler.
     */
    public static void requestConsume(String paymentSeq, String purchaseToken, Long itemSeq) {
        // Outside a release environment the request is skipped, and only a debug log line is
        // written.
        if (!InAppPurchases.isRelease()) {
            Log.d(TAG, "It is not real env, could not request consume.");
        } else {
            // The iap.server.url system property can override the base URL. For example,
            // paymentSeq P1 and itemSeq 1000 give the path /inapp/v3/consume/P1/items/1000.
            String url = System.getProperty("iap.server.url", "https://api-iap.cloud.toast.com") + "/inapp/v3/consume/" + paymentSeq + "/items/" + itemSeq;
            // A POST carries the purchase token as its only parameter.
            AbstractRequest.Builder builder = new AbstractRequest.Builder(url)
                    .method(HttpMethod.POST)
                    .addParameter("purchaseToken", purchaseToken)
                    .enableJsonBody(true);

            RequestRunner<String> requestRunner = new AsyncRequestRunner(builder);

            // Both outcomes are only logged, and nothing here retries a failed request.
            requestRunner.call(new ResponseListener<String>() {
                @Override
                public void onException(Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }

                @Override
                public void onComplete(String response) {
                    Log.i(TAG, response);
                }
            });
        }
    }

    /**
     * Each register method forwards its value to the SDK without keeping a copy in this class.
     */
    public static void registerAppId(long appId) {
        InAppPurchases.InAppPurchase.registerAppId(appId);
    }

    public static void registerMarketId(String marketId) {
        InAppPurchases.InAppPurchase.registerMarketId(marketId);
    }

    public static void registerServerPhase(InAppServer inAppServer) {
        InAppPurchases.InAppPurchase.registerServerPhase(inAppServer);
    }

}
