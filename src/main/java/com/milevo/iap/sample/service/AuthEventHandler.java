/*
 * Delivers login results to a MainEventListener. AuthServiceProvider posts AUTH_COMPLETED messages
 * whose obj is the member number, and handleMessage forwards that number to onAuth on the
 * handler's thread.
 */
package com.milevo.iap.sample.service;

import android.os.Handler;
import android.os.Message;

import com.milevo.iap.sample.MainEventListener;

public class AuthEventHandler extends Handler {

	public static final int AUTH_COMPLETED = 1;

	private MainEventListener listener;

	public AuthEventHandler(MainEventListener listener) {
		super();

		this.listener = listener;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case AUTH_COMPLETED:
			onLogin((String) msg.obj);
			break;
		}
	}

	private void onLogin(String memberNo) {
		listener.onAuth(memberNo);
	}
}
