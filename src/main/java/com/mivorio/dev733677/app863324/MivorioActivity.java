/*
 * Abstract base for every screen. onCreate calls initLayout, sets the title from getActivityTitle,
 * and calls loadAds only when isAdEnabled is true; subclasses supply these hooks. AdSettings turns
 * a network name into that flag.
 */
package com.mivorio.dev733677.app863324;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of every screen: sets the layout and the title, then loads the banner when ads show.
 */
public abstract class MivorioActivity extends AppCompatActivity
{
	/** Sets the content view; called before the subclass's onCreate body looks up its views. */
	protected abstract void initLayout();

	protected abstract boolean isAdEnabled();

	protected abstract boolean shouldShowNavigation();

	protected abstract String getActivityTitle();

	/** Loads the banner; subclasses fill their own container. */
	public void loadAds()
	{
	}

	public String[] getActivityClasses()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	protected void setActivityTitle(int titleId)
	{
		setTitle(titleId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		initLayout();
		// Runs after initLayout, so a subclass's title may depend on its layout being set.
		setTitle(getActivityTitle());
		if (isAdEnabled()) {
			loadAds();
		}
	}

	/**
	 * Whether ads show for the ad network named; "none" means none.
	 */
	public static class AdSettings
	{
		public boolean isEnabled(Context context, String network)
		{
			// Any name other than "none" enables ads; a null name counts as enabled too.
			return !"none".equals(network);
		}
	}
}
