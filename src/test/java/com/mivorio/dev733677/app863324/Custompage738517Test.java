/*
 * Robolectric tests for the web page section Custompage738517. Each test opens the page through
 * the dashboard's first entry, so the starting intent is the one a real tap builds. open sets up
 * the activity and keeps its WebViewClient. follow feeds urls to that client as the WebView would,
 * and the shadow's queue of started activities shows what each link launched. noAppsButOneFor
 * turns on real intent resolution and is reused by the gallery tests.
 */
package com.mivorio.dev733677.app863324;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class Custompage738517Test
{
	/**
	 * Start page loaded when no navigation extra is given.
	 */
	private static final String HOME = "file:///android_asset/Custompage738517/index.html";

	private ActivityController<Custompage738517> controller;
	private Custompage738517 page;
	private WebViewClient client;

	/** Opens the page from the dashboard's entry, with the extras given. */
	private void open(String navigationPage)
	{
		// Dashboard position 0 is this page; the intent from that tap already names the component,
		// and the optional extra is added to it.
		Intent intent = DashboardTest.openSection(0);
		if (navigationPage != null) {
			// The extra holds a path relative to the page's asset folder, as open("/about.html")
			// shows below.
			intent.putExtra("com.mivorio.dev733677.app863324.NAVIGATION_PAGE", navigationPage);
		}
		controller = Robolectric.buildActivity(Custompage738517.class, intent).setup();
		page = controller.get();
		// Read once after setup; the tests call this client directly instead of loading real
		// pages.
		client = web().getWebViewClient();
	}

	private ShadowWebView web()
	{
		// Reads the activity's webView field directly, so that field must stay visible within this
		// package.
		return shadowOf(page.webView);
	}

	/** Follows a link as the WebView hands it over; true when the WebView is kept from loading it. */
	private boolean follow(String url)
	{
		return client.shouldOverrideUrlLoading(page.webView, url);
	}

	/** From here on, only an app with the filter given (if any) takes intents. */
	static void noAppsButOneFor(IntentFilter filter)
	{
		// checkActivities(true) makes startActivity throw ActivityNotFoundException when no
		// registered activity matches, instead of accepting every intent.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		if (filter != null) {
			ComponentName app = new ComponentName("com.example.viewer", "com.example.viewer.Viewer");
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
			// startActivity resolution only matches filters in the default category, so that
			// category is added before registering the filter.
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
		}
	}

	@Test
	public void opensOnItsHomePageOrTheBuiltInPageNamedAndRestoresItsState()
	{
		open(null);
		assertEquals(HOME, web().getLastLoadedUrl());
		assertEquals(page.getString(R.string.Custompage738517_activity_title), page.getTitle().toString());

		// History is pushed without loading anything, so after recreate the url can only come from
		// saved state.
		web().pushEntryToHistory("file:///android_asset/Custompage738517/about.html");
		Bundle state = new Bundle();
		controller.saveInstanceState(state);
		// A saved view hierarchy must exist; after recreate the WebView is expected to show the
		// pushed about page, not the home page.
		assertTrue(state.containsKey("android:viewHierarchyState"));
		page = controller.recreate().get();
		assertEquals("file:///android_asset/Custompage738517/about.html", page.webView.getUrl());

		open("/about.html");
		assertEquals("file:///android_asset/Custompage738517/about.html", web().getLastLoadedUrl());
	}

	@Test
	public void linksGoToTheAppThatTakesThem()
	{
		open(null);
		// A tel link becomes a dial intent with the same uri, and the client reports the load as
		// handled.
		assertTrue(follow("tel:555-0100"));
		Intent dial = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:555-0100"), dial.getData());
		// An sms link becomes a send-to intent, the same shape IntentUtils.createIntent builds.
		assertTrue(follow("sms:555-0100"));
		Intent sms = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals(Uri.parse("sms:555-0100"), sms.getData());

		// Other external schemes, the app's own scheme among them, are handed on unchanged as view
		// intents.
		for (String link : new String[] { "mailto:support@example.com", "geo:0,0?q=Tokyo",
		                                  "market://details?id=x", "vnd.youtube:abc", "mivorio://gallery" }) {
			assertTrue(follow(link));
			Intent view = shadowOf(page).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(Uri.parse(link), view.getData());
		}

		// Web links open in the browser with a lower-case scheme, http:// where they have none.
		assertTrue(follow("HTTPS://Example.com/a"));
		assertEquals(Uri.parse("https://Example.com/a"), shadowOf(page).getNextStartedActivity().getData());
		assertTrue(follow("www.example.com"));
		assertEquals(Uri.parse("http://www.example.com"), shadowOf(page).getNextStartedActivity().getData());

		// Links between the built-in pages, and empty urls, start nothing.
		assertFalse(follow("file:///android_asset/Custompage738517/about.html"));
		// The built-in page link above returned false, so the WebView loads it itself. An empty
		// url is claimed yet launches nothing, and the null check below covers both cases.
		assertTrue(follow(""));
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void linksNoAppTakesShowWhy()
	{
		open(null);
		// With resolution checked and no handler registered, every external link fails to start.
		noAppsButOneFor(null);
		// Each kind of link has its own toast text; the app-scheme failure quotes the url itself.
		String[][] cases = {
				{ "tel:555-0100", page.getString(R.string.dialer_not_available) },
				{ "mailto:a@example.com", page.getString(R.string.no_email_clients_configured) },
				{ "geo:0,0", page.getString(R.string.no_app_found_to_open_map_location) },
				{ "market://details?id=x", page.getString(R.string.no_app_found_to_open_market_link) },
				{ "https://example.com/", page.getString(R.string.no_app_found_to_open_url) },
				{ "mivorio://gallery", "Failed to open mivorio://gallery" } };
		for (String[] link : cases) {
			// The link doubles as the assertion message, so a failure names the scheme.
			assertTrue(link[0], follow(link[0]));
			assertEquals(link[0], link[1], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void aDownloadOpensInAnAppForItsTypeElseInTheBrowser()
	{
		open(null);
		String url = "https://example.com/paper.pdf";
		// The mime type reported with the download is copied onto the view intent, so an app for
		// that type can claim it.
		web().getDownloadListener().onDownloadStart(url, "agent", "attachment", "application/pdf", 10);
		Intent view = shadowOf(page).getNextStartedActivity();
		assertEquals(Uri.parse(url), view.getData());
		assertEquals("application/pdf", view.getType());

		IntentFilter browser = new IntentFilter(Intent.ACTION_VIEW);
		browser.addDataScheme("https");
		// Only an https browser remains, so the typed intent finds no handler; the page then
		// starts the bare url with no type.
		noAppsButOneFor(browser);
		web().getDownloadListener().onDownloadStart(url, "agent", "attachment", "application/pdf", 10);
		view = shadowOf(page).getNextStartedActivity();
		assertEquals(Uri.parse(url), view.getData());
		assertNull(view.getType());
	}

	@Test
	public void refreshReloadsAndShowsProgressWhileLoading()
	{
		open(null);
		// The refresh menu item leads to exactly one WebView reload.
		assertTrue(shadowOf(page).clickMenuItem(R.id.refresh));
		assertEquals(1, web().getReloadInvocations());

		// Between page start and page finish the refresh item shows a ProgressBar action view,
		// which is removed on finish.
		client.onPageStarted(page.webView, HOME, null);
		assertTrue(page.refreshItem.getActionView() instanceof ProgressBar);
		client.onPageFinished(page.webView, HOME);
		assertNull(page.refreshItem.getActionView());

		// A menu built while a page loads shows the progress view at once.
		client.onPageStarted(page.webView, HOME, null);
		// idle() lets the menu rebuild run; the loading state must survive it.
		page.invalidateOptionsMenu();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page.refreshItem.getActionView() instanceof ProgressBar);
	}

	@Test
	public void backWalksThePageHistoryThenLeaves()
	{
		open(null);
		web().setCanGoBack(true);
		// A full press, down then up, is sent as the system delivers it.
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// With history available, back steps the WebView back once and keeps the activity; without
		// history the count stays at 1 and the activity finishes.
		assertEquals(1, web().getGoBackInvocations());
		assertFalse(page.isFinishing());

		web().setCanGoBack(false);
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(1, web().getGoBackInvocations());
		assertTrue(page.isFinishing());
	}

	@Test
	public void geolocationIsRefusedQuotaDoublesAndPauseReachesTheWebView()
	{
		open(null);
		WebChromeClient chrome = web().getWebChromeClient();
		final boolean[] allowed = { true };
		// The flag starts at true, so a false afterwards proves the client passed allow = false.
		chrome.onGeolocationPermissionsShowPrompt("https://example.com", (origin, allow, retain) -> allowed[0] = allow);
		assertFalse(allowed[0]);

		final long[] quota = { 0 };
		// The estimated size of 5000 is doubled into a new quota of 10000.
		chrome.onExceededDatabaseQuota(HOME, "db", 0, 5000, 0, newQuota -> quota[0] = newQuota);
		assertEquals(10000, quota[0]);

		assertFalse(web().wasOnPauseCalled());
		// The activity's pause and resume must reach the WebView's own onPause and onResume.
		controller.pause();
		assertTrue(web().wasOnPauseCalled());
		controller.resume();
		assertTrue(web().wasOnResumeCalled());
	}
}
