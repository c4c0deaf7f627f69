/*
 * Stand-in for the ad network's banner loader: no ad network is reachable here, so no banner is
 * loaded and each banner container stays empty.
 */
package com.mivorio.dev733677.app863324;

import android.app.Activity;
import android.widget.LinearLayout;

public class AdLoader
{
	public static void loadBanner(Activity activity, LinearLayout container, AdConfig.AdType type)
	{
	}

	public static void loadAd(Activity activity, LinearLayout container)
	{
		loadBanner(activity, container, AdConfig.AdType.BANNER);
	}

	public static void prepare()
	{
	}
}
