/*
 * Callbacks the main screen implements for login results, IAP errors and received items.
 */
package com.milevo.iap.sample;

import com.toast.android.iap.exception.InAppPurchaseException;

public interface MainEventListener {
	void onAuth(String memberNo);

	void onInAppPurchaseException(InAppPurchaseException exception);

	void updateItemStatus(Integer receivedItemCount);
}
