/*
 * Static helpers shared by activities: one reads the theme resource declared for the activity in
 * its manifest entry, the other handles the action bar's home item by finishing the activity and
 * reporting the item as consumed.
 */
package com.mivorio.dev733677.app863324;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.MenuItem;

public class ActivityHelper
{
	/** The activity's theme resource, or 0 when the package manager doesn't know the activity. */
	public static int getThemeId(Activity activity)
	{
		try {
			return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
		}
		catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** Handles the items no screen handles itself: home leaves the screen. */
	public static boolean handleMenuItem(Activity activity, MenuItem item)
	{
		if (item.getItemId() == android.R.id.home) {
			activity.finish();
			return true;
		}
		return false;
	}
}
