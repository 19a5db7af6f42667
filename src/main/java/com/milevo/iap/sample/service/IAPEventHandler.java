/*
 * Routes in-app purchase results to a MainEventListener. IAP_ERROR_ACTION must carry an
 * InAppPurchaseException and IAP_HANDLE_ITEM_ACTION must carry an Integer item count, because
 * handleMessage casts obj to match; any other code is dropped.
 */
package com.milevo.iap.sample.service;

import android.os.Handler;
import android.os.Message;

import com.milevo.iap.sample.MainEventListener;
import com.toast.android.iap.exception.InAppPurchaseException;

public class IAPEventHandler extends Handler {

	public static final int IAP_ERROR_ACTION = -1;
	public static final int IAP_HANDLE_ITEM_ACTION = 1;

	private MainEventListener listener;

	public IAPEventHandler(MainEventListener listener) {
		// Handler() binds to the calling thread's Looper, so messages are handled on the thread
		// that built this handler.
		super();

		this.listener = listener;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case IAP_ERROR_ACTION:
			onInAppPurchaseError((InAppPurchaseException) msg.obj);
			break;
		case IAP_HANDLE_ITEM_ACTION:
			onIAPHandleItem((Integer) msg.obj);
			break;
		}
	}

	private void onInAppPurchaseError(InAppPurchaseException exception) {
		listener.onInAppPurchaseException(exception);
	}

	private void onIAPHandleItem(Integer receivedItemCount) {
		listener.updateItemStatus(receivedItemCount);
	}
}
