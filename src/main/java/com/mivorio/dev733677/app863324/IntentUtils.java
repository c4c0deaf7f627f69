/*
 * Builds and starts the intents that leave the app: browser views, send-to intents for message
 * uris, views of app-scheme uris, and the share chooser.
 */
package com.mivorio.dev733677.app863324;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentUtils
{
	/** Opens the url in a browser; an ActivityNotFoundException reaches the caller. */
	public static void openInBrowser(Context context, String url)
	{
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/** The send intent for an sms or smsto uri. */
	public static Intent createIntent(Uri uri, String scheme)
	{
		return new Intent(Intent.ACTION_SENDTO, uri);
	}

	/** Opens an app-scheme uri; false when no app takes it. */
	public static boolean tryOpenUri(Context context, Uri uri)
	{
		try {
			// ActivityNotFoundException is caught, so a missing handler becomes a false result
			// instead of a crash.
			context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
			return true;
		}
		catch (ActivityNotFoundException e) {
			return false;
		}
	}

	/** Shares the app: a text naming it, in a chooser. */
	public static Intent createShareIntent(Context context)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name));
		// Wrapped in a chooser so that every app taking plain text is offered, under the
		// share_using title.
		return Intent.createChooser(intent, context.getString(R.string.share_using));
	}
}
