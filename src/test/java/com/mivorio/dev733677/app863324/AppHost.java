/*
 * Robolectric test that starts whichever activity the package's launch intent names, then prints
 * the screen title and the text of each row laid out in its recycler view.
 */
package com.mivorio.dev733677.app863324;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part, with Robolectric standing in for the phone: starts the manifest's launcher
 * activity and prints what its screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost
{
	@Test
	public void start() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class is resolved by name, so the test follows the manifest instead of a fixed
		// class; a non-Activity class fails asSubclass with a ClassCastException.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		System.out.println("Screen: " + activity.getTitle());
		// The launched screen's layout must hold a RecyclerView with the id recycler.
		RecyclerView entries = activity.findViewById(R.id.recycler);
		// getChildCount counts only rows that have been laid out, so rows past the visible area
		// aren't printed.
		for (int i = 0; i < entries.getChildCount(); i++) {
			System.out.println("  - " + ((TextView) entries.getChildAt(i)).getText());
		}
	}
}
