/*
 * Shows one web page in a WebView with JavaScript, DOM storage, cookies and zoom configured in
 * onCreate, and routes links either to the WebView or to other apps. onCreate chooses what to
 * load: an asset page named by the intent extra, else the state saved by onSaveInstanceState, else
 * the home page string resource. UrlWebViewClient decides for each navigation whether the WebView
 * loads it, and records the URL in lastUrl so a later about:blank load can replay it. Page start
 * and finish toggle pageLoading and the spinner on the refresh menu item. ChromeClient and
 * onRequestPermissionsResult share geoCallback and geoOrigin to answer a page's location request
 * after the runtime permission dialog, which uses request code 1.
 */
package com.mivorio.dev733677.app863324;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Custompage738517 extends MivorioActivity
{
	/**
	 * The two location permissions are requested together under request code 1, and
	 * onRequestPermissionsResult treats the pair as granted only if every returned entry is
	 * granted.
	 */
	private static String[] locationPermissions = new String[]{ Manifest.permission.ACCESS_FINE_LOCATION,
	                                                            Manifest.permission.ACCESS_COARSE_LOCATION };
	/**
	 * Static, so one settings object serves every instance of this activity; isAdEnabled queries
	 * it with the key "none".
	 */
	private static MivorioActivity.AdSettings adSettings = new MivorioActivity.AdSettings();
	/**
	 * -1 means the theme has not been looked up yet; onCreate resolves it once through
	 * ActivityHelper.
	 */
	int themeId = -1;
	WebView webView;
	MenuItem refreshItem;
	private int pendingRequest = -1;
	/**
	 * When true, sms and smsto links and every link not matched by an earlier scheme check go to
	 * external apps instead of being loaded in the WebView.
	 */
	private boolean useExternalHandlers = true;
	/**
	 * Set in onPageStarted and cleared in onPageFinished, so a menu built in the middle of a load
	 * can still show the spinner.
	 */
	private boolean pageLoading = false;
	/**
	 * Gates both the WebView geolocation setting in onCreate and the permission flow in
	 * ChromeClient; while it is false, every page request for location is refused.
	 */
	private boolean geolocationEnabled = false;
	/**
	 * One flag drives built-in zoom, zoom support, overview mode and the wide viewport together in
	 * onCreate.
	 */
	private boolean zoomEnabled = true;
	/**
	 * Holds the page's pending location request from onGeolocationPermissionsShowPrompt until
	 * onRequestPermissionsResult answers it; both fields are null when nothing is pending.
	 */
	private GeolocationPermissions.Callback geoCallback = null;
	private String geoOrigin = null;

	/**
	 * Calls a public no-argument WebView method by name through reflection, so a missing method or
	 * one that throws is silently ignored; it does nothing before webView is assigned.
	 */
	private void invokeWebViewMethod(String methodName)
	{
		if (webView != null) {
			try {
				Method method = WebView.class.getMethod(methodName);
				method.invoke(webView);
			}
			catch (NoSuchMethodException e) {
			}
			catch (IllegalAccessException e) {
			}
			catch (InvocationTargetException e) {
			}
		}
	}

	@Override
	protected final boolean shouldShowNavigation()
	{
		return false;
	}

	@Override
	public final String[] getActivityClasses()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getActivityTitle()
	{
		return getString(R.string.Custompage738517_activity_title);
	}

	@Override
	protected final boolean isAdEnabled()
	{
		return adSettings.isEnabled(this, "none");
	}

	@Override
	protected final void initLayout()
	{
		setContentView(R.layout.webview_main);
	}

	@Override
	public final void loadAds()
	{
		super.loadAds();

		LinearLayout bannerContainer = findViewById(R.id.contentAdLayout);
		// The banner goes into the same contentAdLayout container that onCreate also fills.
		AdLoader.loadBanner(this, bannerContainer, AdConfig.AdType.BANNER);
	}

	protected final void showRefreshProgress()
	{
		// refreshItem exists only after onCreateOptionsMenu has run, so earlier page starts are
		// skipped here and picked up later through pageLoading.
		if (refreshItem != null) {
			// Replacing the item's action view with a progress bar shows a spinner in place of the
			// refresh icon until onPageFinished clears it.
			MenuItemCompat.setActionView(refreshItem, new android.widget.ProgressBar(this));
		}
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// A theme id that is already set is kept; only the -1 default triggers the lookup.
		if (themeId == -1) {
			themeId = ActivityHelper.getThemeId(this);
		}

		setActivityTitle(R.string.Custompage738517_activity_title);

		// Creates the cookie sync singleton that onPause, onResume and onPageFinished later reach
		// through getInstance, so it must run before any of them.
		CookieSyncManager.createInstance(this);

		webView = findViewById(R.id.webView1);
		webView.setWebChromeClient(new ChromeClient());
		if (geolocationEnabled) {
			webView.getSettings().setGeolocationEnabled(true);
		}
		webView.setWebViewClient(new UrlWebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);

		// Enable the 'localstorage' databases
		webView.getSettings().setDatabaseEnabled(true);
		// Databases go under the app's private data directory built from the package name, for
		// example /data/data/<package>/databases/.
		webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
		webView.getSettings().setDomStorageEnabled(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Allow mixed http/https content
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

			// Allow 3rd party cookies
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		}

		// The plugin setting is applied only above API level 7.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}

		// Enable Zoom Controls
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		// Pinch zoom stays available, but the on-screen zoom buttons are hidden.
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);

		// The WebView never saves downloads itself; the URL and MIME type go to any app that can
		// view them, and to a browser if no such app exists.
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(url), mimetype);
				try {
					startActivity(intent);
				}
				catch (ActivityNotFoundException ex) {
					IntentUtils.openInBrowser(webView.getContext(), url);
				}
			}
		});

		// If using link to a page, load it
		String page = "";
		Intent intent = getIntent();
		if (intent != null) {
			page = intent.getStringExtra("com.mivorio.dev733677.app863324.NAVIGATION_PAGE");
		}

		// Load the right view
		if (page != null && !page.equals("")) {
			// Load link to another page of this 'built-in' page
			String uriString = "file:///android_asset/Custompage738517" + page;
			webView.loadUrl(uriString);
		}
		else if (savedInstanceState != null) {
			// Saved state is used only when no page extra was passed, so an explicit page wins
			// over restored history.
			webView.restoreState(savedInstanceState);
		}
		else {
			// Load the home page
			webView.loadUrl(getString(R.string.Custompage738517_webview_content));
		}

		LinearLayout bannerContainer = findViewById(R.id.contentAdLayout);
		AdLoader.loadBanner(this, bannerContainer, AdConfig.AdType.BANNER);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.webview_options_menu, menu);

		// Show the loading state on the refresh item if a page is loading
		refreshItem = menu.findItem(R.id.refresh);
		if (pageLoading) {
			showRefreshProgress();
		}

		// Let the base class add more if needed
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Check if the key event was the Back button and if there's history
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		// If it wasn't the Back key or there's no web page history, bubble up to the default
		// system behavior (probably exit the activity)
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId()) {
			case R.id.refresh:
				if (webView != null) {
					// Reloading keeps the current URL; the spinner appears through onPageStarted.
					webView.reload();
				}
				return true;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		invokeWebViewMethod("onPause");
		// Cookie syncing stops while the activity is paused and restarts in onResume.
		CookieSyncManager.getInstance().stopSync();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Results for other request codes, or results that arrive with no pending page request, go
		// to the base class untouched.
		if (requestCode != 1 || geoCallback == null || geoOrigin == null) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			return;
		}

		boolean permitted = true;
		// An empty result array counts as a denial; otherwise one denied entry is enough, so
		// {GRANTED, DENIED} gives false.
		if (grantResults.length > 0) {
			for (int grantResult : grantResults) {
				if (grantResult != PackageManager.PERMISSION_GRANTED) {
					permitted = false;
					break;
				}
			}
		}
		else {
			permitted = false;
		}

		// Let the web page that asked for geolocation know the result
		geoCallback.invoke(geoOrigin, permitted, false);
		// Clearing both fields marks the request as answered, so a later result with code 1 falls
		// through to the base class.
		geoCallback = null;
		geoOrigin = null;
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		invokeWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// Save the state of the web view
		webView.saveState(outState);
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

	/**
	 * For every navigation it returns false to let the WebView load the URL, or true when the
	 * activity has dealt with it; lastUrl records the outcome.
	 */
	private final class UrlWebViewClient extends WebViewClient
	{
		/**
		 * Holds the last URL the override logic saw, whether it was loaded, handed off or failed;
		 * the about:blank branch parses it again to retry.
		 */
		String lastUrl = "";

		/**
		 * lastUrl is recorded before the attempt, and any exception, not only a missing activity,
		 * ends in a toast and a false return.
		 */
		private boolean launchExternalIntent(Uri uri, String scheme)
		{
			lastUrl = uri.toString();

			try {
				Intent launchIntent = IntentUtils.createIntent(uri, scheme);
				startActivity(launchIntent);
			}
			catch (Exception e) {
				Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
				return false;
			}

			return true;
		}

		/**
		 * Checks run in order: app-scheme URIs, then the fixed native schemes, then, if
		 * useExternalHandlers is set, everything else goes to a browser; only the branches after
		 * that can let the WebView load a URL.
		 */
		private boolean handleUrlOverride(WebView view, Uri uri)
		{
			String scheme = uri.getScheme();
			String uri_string = uri.toString();

			// App-scheme links always count as handled, even when opening fails, so the WebView
			// never tries to render them.
			if (UriUtils.isAppScheme(uri)) {
				if (!IntentUtils.tryOpenUri(Custompage738517.this, uri)) {
					Toast.makeText(
							getApplicationContext(),
							getString(R.string.failed_to_open_url, UriUtils.getDisplayName(uri)),
							Toast.LENGTH_SHORT
					).show();
				}

				// Remember the uri that was attempted to be opened, whether or not it opened
				lastUrl = uri.toString();
				return true;
			}

			// Use native handlers for everything but http(s) links
			if ("tel".equals(scheme)) {
				// tel links are rebuilt from the scheme-specific part alone and opened with
				// ACTION_DIAL, which shows the number in the dialer rather than placing the call.
				uri = UriHelper.withFlags(UriUtils.getSchemeSpecificPart(uri), 5432);
				launchIntentWithFallback(Intent.ACTION_DIAL, uri, R.string.dialer_not_available);
				return true;
			}
			else if (useExternalHandlers && ("sms".equals(scheme) || "smsto".equals(scheme))) {
				uri = UriHelper.withFlags(uri, 5432);
				// The link counts as handled even if no app opened it; the toast is the only
				// feedback.
				launchExternalIntent(uri, scheme);
				return true;
			}
			else if ("mailto".equals(scheme)) {
				uri = UriHelper.withFlags(uri, 5418);
				launchIntentWithFallback(Intent.ACTION_VIEW, uri, R.string.no_email_clients_configured);
				return true;
			}
			else if ("geo".equals(scheme)) {
				uri = UriHelper.withFlags(uri, 5418);
				launchIntentWithFallback(Intent.ACTION_VIEW, uri, R.string.no_app_found_to_open_map_location);
				return true;
			}
			else if ("market".equals(scheme)) {
				uri = UriHelper.withFlags(uri, 5432);
				launchIntentWithFallback(Intent.ACTION_VIEW, uri, R.string.no_app_found_to_open_market_link);
				return true;
			}
			else if ("vnd.youtube".equals(scheme)) {
				uri = UriHelper.withFlags(uri, 5383);
				launchIntentWithFallback(Intent.ACTION_VIEW, uri, R.string.no_app_found_to_open_url);
				return true;
			}

			// Open the remaining links in an external browser
			else if (useExternalHandlers) {
				// Both variables are declared outside the try so the recovery code below can tell
				// whether normalization produced a URI before the failure.
				String fixedUri = null;
				Uri normalizedUri = null;
				try {
					// Don't try to launch blocked URI's.
					if (UriUtils.isBlockedUri(uri)) {
						lastUrl = uri_string;
						return false;
					}

					// Get a URI that's valid to hand over to a browser
					normalizedUri = UriHelper.normalize(uri);
					fixedUri = normalizedUri.toString();

					// Launch the intent from the Context of the WebView
					try {
						// A missing browser is reported with a toast, but true is still returned,
						// so the WebView stays on the current page.
						IntentUtils.openInBrowser(view.getContext(), fixedUri);
					}
					catch (ActivityNotFoundException e) {
						Toast.makeText(
								getApplicationContext(),
								R.string.no_app_found_to_open_url,
								Toast.LENGTH_SHORT
						).show();
					}
					lastUrl = fixedUri;
					return true;
				}
				catch (Exception e) {
				}

				// Reached only when something in the try threw; each branch shows a failure toast
				// and returns true.
				String message;
				// If normalization succeeded before the failure, normalizedUri is set and the
				// toast names the normalized URI instead of the original.
				if (UriUtils.isBlockedUri(uri)) {
					message = getString(R.string.failed_to_open_url, UriUtils.formatDisplayName(UriUtils.getDisplayName(uri)));
				}
				else if (normalizedUri != null) {
					Toast.makeText(
							getApplicationContext(),
							getString(R.string.failed_to_open_url, UriUtils.getDisplayName(normalizedUri)),
							Toast.LENGTH_SHORT
					).show();
					lastUrl = fixedUri;
					return true;
				}
				else {
					message = getString(R.string.failed_to_open_url, UriUtils.getDisplayName(uri));
				}
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				lastUrl = uri_string;
				return true;
			}

			// Trying to load local web view resources into a WebView (such as error page)
			else if ("file:///android_asset/webkit/".equals(uri_string)) {
				// Pages under the WebView's own asset path are left for the WebView to load.
				return false;
			}
			else if ("about:blank".equalsIgnoreCase(uri_string)) {
				// If the last url was a link to another app, handle it again; otherwise
				// reload the last url.
				uri = Uri.parse(lastUrl);
				// The scheme list matches the schemes that are sent to other apps; a remembered
				// link with one of them is dispatched again, and any other lastUrl is reloaded in
				// the WebView.
				boolean handled = false;
				if (uri != null) {
					scheme = uri.getScheme();
					handled |= "mivorio".equals(scheme);
					handled |= "tel".equals(scheme);
					handled |= "mailto".equals(scheme);
					handled |= "geo".equals(scheme);
					handled |= "market".equals(scheme);
					handled |= "vnd.youtube".equals(scheme);
					handled |= "sms".equals(scheme);
					handled |= "smsto".equals(scheme);
				}

				if (handled) {
					// The recursive call re-enters the scheme checks with the remembered URI; its
					// result is ignored, because about:blank always counts as handled.
					handleUrlOverride(view, uri);
				}
				else {
					view.loadUrl(lastUrl);
				}

				return true;
			}
			// This is the only path that records the URL and lets the WebView load it itself, and
			// it is reached only while useExternalHandlers is false.
			lastUrl = uri_string;
			return false;
		}

		/**
		 * Works like launchExternalIntent but builds a plain intent from the given action; a
		 * fallbackMessageId of 0 suppresses the toast.
		 */
		private boolean launchIntentWithFallback(String action, Uri uri, int fallbackMessageId)
		{
			lastUrl = uri.toString();

			// Some sort of native behavior URL, try to open it up
			try {
				Intent launchIntent = new Intent(action, uri);
				startActivity(launchIntent);
			}
			catch (Exception e) {
				if (fallbackMessageId != 0) {
					Toast.makeText(getApplicationContext(), fallbackMessageId, Toast.LENGTH_SHORT).show();
				}
				return false;
			}

			return true;
		}

		@Override
		public final void onLoadResource(WebView view, String url)
		{
		}

		@Override
		public final void onPageFinished(WebView view, String url)
		{
			// Cleared before the menu is touched, so a menu created later shows no spinner.
			pageLoading = false;

			if (refreshItem != null) {
				// Passing null restores the plain refresh icon.
				MenuItemCompat.setActionView(refreshItem, null);
			}

			// Save cookies now that the page has finished loading
			CookieSyncManager.getInstance().sync();
		}

		@Override
		public final void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			pageLoading = true;
			showRefreshProgress();
		}

		@Override
		public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{

		}

		@Override
		public final WebResourceResponse shouldInterceptRequest(WebView view, String url)
		{
			return super.shouldInterceptRequest(view, url);
		}

		/**
		 * The API 24 variant; it and the string variant both pass the URI to handleUrlOverride.
		 */
		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
		{
			Uri uri = request.getUrl();

			return handleUrlOverride(view, uri);
		}

		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Make sure this is a link and not the HTML text
			if (url == null || url.equals("")) {
				// A null or empty URL is reported as handled, so the WebView loads nothing.
				lastUrl = url;
				return true;
			}

			Uri uri = Uri.parse(url);

			return handleUrlOverride(view, uri);
		}
	}

	private final class ChromeClient extends WebChromeClient
	{
		@Override
		public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater)
		{
			// Grants twice the size the page estimated, so an estimate of 5 MB yields a 10 MB
			// quota.
			quotaUpdater.updateQuota(estimatedSize * 2);
		}

		@Override
		public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback)
		{
			if (geolocationEnabled) {
				if (android.support.v4.content.ContextCompat.checkSelfPermission(Custompage738517.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				    && android.support.v4.content.ContextCompat.checkSelfPermission(Custompage738517.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					// When both permissions are already held, the origin is allowed at once, and
					// the false argument means the choice is not retained.
					callback.invoke(origin, true, false);
					return;
				}

				// Save off the values for other callbacks, then make permission check request
				geoCallback = callback;
				geoOrigin = origin;
					// When no rationale is needed, the system dialog appears directly; otherwise
					// an explanation dialog comes first, and only OK goes on to request the
					// permissions.
					if (!ActivityCompat.shouldShowRequestPermissionRationale(Custompage738517.this, Manifest.permission.ACCESS_FINE_LOCATION) &&
					    !ActivityCompat.shouldShowRequestPermissionRationale(Custompage738517.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
						ActivityCompat.requestPermissions(Custompage738517.this, locationPermissions, 1);
					}
					else {
						String message = getString(R.string.location_permission_request);
						DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
							@Override
							public final void onClick(DialogInterface dialog, int which)
							{
								switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										ActivityCompat.requestPermissions(Custompage738517.this, locationPermissions, 1);
										break;
									case DialogInterface.BUTTON_NEGATIVE:
										// Both Cancel and backing out of the dialog deny the page;
										// OK leaves the answer to onRequestPermissionsResult.
										geoCallback.invoke(geoOrigin, false, false);
										break;
								}
							}
						};
						DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
							@Override
							public final void onCancel(DialogInterface dialog)
							{
								geoCallback.invoke(geoOrigin, false, false);
							}
						};
						AlertDialog.Builder builder = new AlertDialog.Builder(Custompage738517.this)
								.setMessage(message)
								.setPositiveButton(android.R.string.ok, clickListener)
								.setNegativeButton(android.R.string.cancel, clickListener);
						builder.setOnCancelListener(cancelListener);
						builder.create().show();
					}
			}
			else {
				callback.invoke(origin, false, false);
			}
		}
	}
}
