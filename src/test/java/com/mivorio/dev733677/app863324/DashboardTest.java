/*
 * Robolectric tests for the launcher screen, plus two helpers other test classes reuse. launch
 * resolves the package's launch intent, checks that it names Dashboard and sets the activity up.
 * openSection launches a fresh dashboard, taps one row and returns the intent that tap started, so
 * section tests begin from a real tap.
 */
package com.mivorio.dev733677.app863324;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest
{
	/** The manifest's launcher activity, started as the phone starts it. */
	static Activity launch()
	{
		// The launch intent is resolved as the phone resolves it, not built from the class.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Fails early with a clear cause if the manifest's launcher entry stops being Dashboard.
		assertEquals(Dashboard.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(Dashboard.class, intent).setup().get();
	}

	/** Taps the dashboard's entry at the position and returns the intent it starts. */
	static Intent openSection(int position)
	{
		Activity dashboard = launch();
		RecyclerView entries = dashboard.findViewById(R.id.recycler);
		// setup has laid out the rows; the position must be a row on screen, or getChildAt returns
		// null.
		entries.getChildAt(position).performClick();
		return shadowOf(dashboard).getNextStartedActivity();
	}

	@Test
	public void startShowsTheTitleAndOneEntryPerSection()
	{
		Activity dashboard = launch();
		// The title comes from app_name, which Dashboard returns from getActivityTitle.
		assertEquals("Ultra Instinct Art Wallpaper", dashboard.getTitle().toString());
		assertTrue(((Dashboard) dashboard).getSupportActionBar().isShowing());

		RecyclerView entries = dashboard.findViewById(R.id.recycler);
		String[] classes = dashboard.getResources().getStringArray(R.array.activity_000_classes);
		// One row per entry in activity_000_classes, in array order: the page first, then the
		// gallery.
		assertEquals(classes.length, entries.getChildCount());
		assertEquals(dashboard.getString(R.string.Custompage738517_activity_title), ((TextView) entries.getChildAt(0)).getText().toString());
		assertEquals(dashboard.getString(R.string.Gallery176228_activity_title), ((TextView) entries.getChildAt(1)).getText().toString());
	}

	@Test
	public void tappingAnEntryOpensThatSection()
	{
		assertEquals(Custompage738517.class.getName(), openSection(0).getComponent().getClassName());
		assertEquals(Gallery176228.class.getName(), openSection(1).getComponent().getClassName());
	}

	@Test
	public void shareItemInTheActionBarStartsAChooserNamingTheApp()
	{
		Activity dashboard = launch();
		// The share item must sit in the options menu and be visible before it is clicked.
		MenuItem share = shadowOf(dashboard).getOptionsMenu().findItem(R.id.share);
		assertTrue(share.isVisible());

		assertTrue(shadowOf(dashboard).clickMenuItem(R.id.share));
		// The expected chooser has the shape IntentUtils.createShareIntent builds: plain text
		// naming the app, titled share_using.
		Intent chooser = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(dashboard.getString(R.string.share_using), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Ultra Instinct Art Wallpaper"));
	}

	@Test
	public void homeItemLeavesTheScreen()
	{
		Activity dashboard = launch();
		// Home is consumed and finishes the dashboard, the behaviour ActivityHelper.handleMenuItem
		// gives.
		assertTrue(shadowOf(dashboard).clickMenuItem(android.R.id.home));
		assertTrue(dashboard.isFinishing());
	}

	@Test
	public void withNetworkNoneEveryBannerContainerStaysEmpty()
	{
		// Every screen is built from the intent a real tap produces; each must report ads off and
		// leave its contentAdLayout container without children.
		MivorioActivity[] screens = {
				(MivorioActivity) launch(),
				Robolectric.buildActivity(Custompage738517.class, openSection(0)).setup().get(),
				Robolectric.buildActivity(Gallery176228.class, openSection(1)).setup().get() };
		for (MivorioActivity screen : screens) {
			assertFalse(screen.isAdEnabled());
			assertEquals(0, ((LinearLayout) screen.findViewById(R.id.contentAdLayout)).getChildCount());
		}
	}
}
