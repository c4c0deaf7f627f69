/*
 * Launcher screen built on DashboardActivity: the action bar stays shown, navigation is off, the
 * title is the app_name string and the layout is dashboard_main.
 */
package com.mivorio.dev733677.app863324;

/**
 * The launcher: the app's sections below a shown action bar, titled with the app's name.
 */
public class Dashboard extends DashboardActivity
{
	/**
	 * The network passed is "none", so isAdEnabled answers false and MivorioActivity.onCreate
	 * skips loadAds.
	 */
	private static MivorioActivity.AdSettings adSettings = new MivorioActivity.AdSettings();

	@Override
	protected boolean isActionBarHidden()
	{
		return false;
	}

	@Override
	protected boolean isAdEnabled()
	{
		return adSettings.isEnabled(this, "none");
	}

	@Override
	protected boolean shouldShowNavigation()
	{
		return false;
	}

	@Override
	protected String getActivityTitle()
	{
		return getString(R.string.app_name);
	}

	@Override
	protected void initLayout()
	{
		setContentView(R.layout.dashboard_main);
	}
}
