/*
 * isFallbackAvailable asks the package manager whether any activity resolves ACTION_SET_WALLPAPER,
 * and startFallback launches that activity. Call startFallback only after a true answer, because
 * startActivity throws when nothing resolves.
 */
package com.mivorio.dev733677.app863324;

import android.app.Activity;
import android.content.Intent;

/**
 * What the gallery does when no app takes its "set as" chooser: the system's wallpaper picker
 * opens where there is one.
 */
public class WallpaperHelper
{
	/** The "set as" chooser (ATTACH_DATA) exists on every API level. */
	public static boolean supportsChooser()
	{
		return true;
	}

	public static boolean isFallbackAvailable()
	{
		// Reads the package manager through MivorioApplication's instance, so Application.onCreate
		// must already have run.
		return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
	}

	public static void startFallback(Activity activity)
	{
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
