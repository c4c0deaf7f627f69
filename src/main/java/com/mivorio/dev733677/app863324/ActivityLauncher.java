/*
 * The one place screens start other activities; the section list sends every row tap through
 * start.
 */
package com.mivorio.dev733677.app863324;

import android.app.Activity;
import android.content.Intent;

public class ActivityLauncher
{
	public static void start(Activity activity, Intent intent)
	{
		activity.startActivity(intent);
	}
}
