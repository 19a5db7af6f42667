/*
 * Starts MainActivity under Robolectric as a JUnit test and prints the text of every TextView on
 * its screen, so the app can be seen without a device. Android log output goes to standard output.
 */
package com.milevo.iap.sample;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The app's start command here: `mvn -q test -Dtest=Launch` starts MainActivity and prints its screen. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void start() {
		ShadowLog.stream = System.out;
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// Walks the view tree depth-first. EditText and Button extend TextView, so they print too,
		// and views that are neither a TextView nor a ViewGroup print nothing.
		if (view instanceof TextView) {
			System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
