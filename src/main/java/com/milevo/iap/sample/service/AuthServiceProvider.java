/*
 * Keeps the signed-in user identifier in static state and reports each login through an
 * AuthEventHandler. initialize must run before login, because login posts to the handler that
 * initialize creates. isLogin and getMemberNo read the identifier that the last login stored.
 */
package com.milevo.iap.sample.service;

import android.app.Activity;
import android.os.Message;

import com.milevo.iap.sample.MainEventListener;

public class AuthServiceProvider {
	public static final String TAG = "[AuthServiceProvider]";

	private static AuthEventHandler authEventHandler;

	private static String mUserIdentifier;

	public static final void initialize(MainEventListener listener) {
		registListener(listener);
	}

	private static final void registListener(MainEventListener listener) {
		authEventHandler = new AuthEventHandler(listener);
	}

	public static final void login(Activity activity, String userIdentifier) {
		mUserIdentifier = userIdentifier;

		authEventHandler.sendMessage(Message.obtain(authEventHandler, AuthEventHandler.AUTH_COMPLETED, mUserIdentifier));
	}

	public static final boolean isLogin() {
		// Null and the empty string both count as logged out.
		return mUserIdentifier != null && !mUserIdentifier.equals("");
	}

	public static final String getMemberNo() {
		return mUserIdentifier;
	}
}
