/*
 * Sets up the sample's one screen and shows what comes back. onCreate initializes the auth and IAP
 * providers and registers the app ID, market ID and server phase with the IAP provider. Only after
 * that does it bind each button to a provider call, so no click can reach a provider before this
 * setup. Results return through the MainEventListener methods: onAuth registers the member as the
 * IAP user, SDK errors go to the status text, and received items raise the stored tank count.
 */
package com.milevo.iap.sample;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.milevo.iap.sample.service.AuthServiceProvider;
import com.milevo.iap.sample.service.IAPServiceProvider;
import com.milevo.iap.sample.service.ItemProvider;
import com.milevo.mobill.api.core.InAppServer;
import com.toast.android.iap.exception.InAppPurchaseException;

public class MainActivity extends Activity implements MainEventListener {
	/**
	 * These identify the app, its store market and the IAP server phase to the provider in
	 * onCreate. TANK_ITEM_SEQ is the item number the buy button purchases.
	 */
	public static final long APP_ID = 1000001L;
	public static final String MARKET_ID = "GG";
	public static final InAppServer SERVER_PHASE = InAppServer.ALPHA;
	public static final long TANK_ITEM_SEQ = 1000010L;

	private TextView tankView;
	private TextView statusView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tankView = findViewById(R.id.tank);
		statusView = findViewById(R.id.status);
		EditText userIdView = findViewById(R.id.user_id);

		AuthServiceProvider.initialize(this);
		IAPServiceProvider.initialize(this);
		IAPServiceProvider.registerAppId(APP_ID);
		IAPServiceProvider.registerMarketId(MARKET_ID);
		IAPServiceProvider.registerServerPhase(SERVER_PHASE);

		// The user ID is read when the button is clicked, not at setup, so whatever has been typed
		// by then is sent, even an empty string.
		findViewById(R.id.login).setOnClickListener(v -> AuthServiceProvider.login(this, userIdView.getText().toString()));
		findViewById(R.id.buy_tank).setOnClickListener(v -> IAPServiceProvider.purchase(this, TANK_ITEM_SEQ));
		findViewById(R.id.query_purchases).setOnClickListener(v -> IAPServiceProvider.queryIncompletedPurchases(this));
		findViewById(R.id.query_items).setOnClickListener(v -> IAPServiceProvider.queryItems(this));
		findViewById(R.id.query_console_items).setOnClickListener(v -> IAPServiceProvider.queryTCConsoleItems(this));
		findViewById(R.id.process_incomplete).setOnClickListener(v -> IAPServiceProvider.processesIncompletePurchases(this));

		// Shows the stored count at start; the tests expect a fresh start to show 2.
		showTank(ItemProvider.getTankCount(this));
	}

	@Override
	public void onAuth(String memberNo) {
		// The member number is registered as the IAP user only while logged in. Otherwise no user
		// is registered and the status shows the logged-out text.
		if (AuthServiceProvider.isLogin()) {
			IAPServiceProvider.registerUserId(memberNo);
			statusView.setText(getString(R.string.member, memberNo));
		} else {
			statusView.setText(R.string.logged_out);
		}
	}

	@Override
	public void onInAppPurchaseException(InAppPurchaseException exception) {
		statusView.setText(exception.getMessage());
	}

	@Override
	public void updateItemStatus(Integer receivedItemCount) {
		// Adds the received count and caps the sum at TANK_MAX. For example, 3 stored plus 2
		// received with a cap of 4 gives min(5, 4) = 4. A null count throws NullPointerException
		// on unboxing.
		int tank = Math.min(ItemProvider.getTankCount(this) + receivedItemCount, ItemProvider.TANK_MAX);
		ItemProvider.updateTankCount(this, tank);
		showTank(tank);
	}

	private void showTank(int tank) {
		tankView.setText(getString(R.string.tank_count, tank));
	}
}
