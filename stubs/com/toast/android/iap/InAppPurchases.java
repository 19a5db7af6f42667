// Stand-in for the billing SDK's entry point: the SDK in use and its server phase.
package com.toast.android.iap;

import com.milevo.mobill.api.core.InAppServer;

public class InAppPurchases {
	public static InAppPurchase InAppPurchase = new InAppPurchaseStandIn();

	static InAppServer serverPhase;

	public static boolean isRelease() {
		return serverPhase == InAppServer.REAL;
	}
}
