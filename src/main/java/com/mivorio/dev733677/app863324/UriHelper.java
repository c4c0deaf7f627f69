/*
 * Adjusts a link uri before it is opened.
 */
package com.mivorio.dev733677.app863324;

import android.net.Uri;

public class UriHelper
{
	/** The flags are opaque: the uri is handed on as it is. */
	public static Uri withFlags(Uri uri, int flags)
	{
		return uri;
	}

	/** A uri a browser takes: a lower-case scheme, http:// where the uri has none. */
	public static Uri normalize(Uri uri)
	{
		return uri.getScheme() == null ? Uri.parse("http://" + uri) : uri.normalizeScheme();
	}
}
