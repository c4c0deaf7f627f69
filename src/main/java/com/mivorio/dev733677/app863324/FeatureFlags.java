/*
 * isWallpaperDisabled always answers false, read from a compile-time constant.
 */
package com.mivorio.dev733677.app863324;

public class FeatureFlags
{
	private static final boolean WALLPAPER_DISABLED = false;

	public static boolean isWallpaperDisabled()
	{
		return WALLPAPER_DISABLED;
	}
}
