// Stand-in for the billing SDK's exception: only what the app calls.
package com.toast.android.iap.exception;

public class InAppPurchaseException extends Exception {
	public InAppPurchaseException(String message) {
		super(message);
	}
}
