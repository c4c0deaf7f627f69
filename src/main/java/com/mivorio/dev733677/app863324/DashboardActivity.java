/*
 * Base activity whose onCreate either hides the action bar or works out navigationIndex, the
 * position of the running class in getActivityClasses, and then loads an ad when the subclass
 * enables ads. Its menu adds an always-visible share action; other selections go first to
 * ActivityHelper and then to the base class.
 */
package com.mivorio.dev733677.app863324;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity
{
	private ImageView bannerImage;

	/**
	 * -1 means the class is not listed or the index has not been worked out; onCreate computes it
	 * only when the action bar is shown.
	 */
	int navigationIndex = -1;

	protected abstract boolean isActionBarHidden();

	protected abstract boolean isAdEnabled();


	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (isActionBarHidden()) {
			ActionBar actionBar = getSupportActionBar();
			if (actionBar != null) {
				actionBar.hide();
			}
		}
		else if (navigationIndex == -1) {
			// Array entries are relative to the package, so an entry "Foo" matches a class whose
			// full name is getPackageName() + ".Foo".
			String[] classNames = getActivityClasses();
			String className = getClass().getName();
			String prefix = getPackageName() + ".";
			int count = classNames.length, index = 0;
			while (index < count) {
				if (className.equals(prefix + classNames[index])) {
					break;
				}
				index++;
			}
			// Running past the end means no entry matched, which is stored as -1.
			if (index == count) {
				index = -1;
			}
			navigationIndex = index;
		}

		if (isAdEnabled()) {
			LinearLayout bannerContainer = findViewById(R.id.contentAdLayout);
			AdLoader.loadAd(this, bannerContainer);
		}
		// Runs whether or not ads are enabled.
		AdLoader.prepare();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		if (inflater != null) {
			inflater.inflate(R.menu.dashboard_options_menu, menu);
		}

		// Add a share item that is always shown in the action bar
		MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
		if (shareItem != null) {
			shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			shareItem.setIcon(R.drawable.ic_share_black_24dp);
		}

		// Let the base class add more if needed
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		if (bannerImage != null) {
			bannerImage.setImageDrawable(null);
			bannerImage.setBackgroundDrawable(null);
			bannerImage = null;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId()) {
			// After the share intent is started, the method returns true.
			case R.id.share:
				startActivity(IntentUtils.createShareIntent(this));
				break;
			default:
				if (ActivityHelper.handleMenuItem(this, item)) {
					return true;
				}
				if (super.onOptionsItemSelected(item)) {
					return true;
				}
				// Items that no handler claims return false.
				return false;
		}
		return true;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}
}
