/*
 * Persists a tank count in the activity's private preferences under the key tank. getTankCount
 * returns 2 until updateTankCount has stored a value.
 */
package com.milevo.iap.sample.service;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class ItemProvider {
	public static final String TAG = "[ItemProvider]";

	public static final int TANK_MAX = 4;

	public static void updateTankCount(Activity activity, int tank) {
		// getPreferences is scoped to the activity's class, so a different activity reads and
		// writes a separate count.
		SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
	    SharedPreferences.Editor spe = preferences.edit();

	    spe.putInt("tank", tank);
	    // commit writes synchronously, so a following getTankCount sees the new value.
	    spe.commit();
	    Log.d(TAG, "Saved data: tank = " + String.valueOf(tank));
	}

	public static int getTankCount(Activity activity) {
		SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
	    int tank = preferences.getInt("tank", 2);
	    Log.d(TAG, "Loaded data: tank = " + String.valueOf(tank));

	    return tank;
	}
}
