/*
 * Classifies link uris and formats them: it detects the app's own scheme and schemes the WebView
 * keeps, cuts a uri down to scheme plus scheme-specific part, and builds decoded, length-capped
 * display text.
 */
package com.mivorio.dev733677.app863324;

import android.net.Uri;

import java.util.Arrays;
import java.util.List;

public class UriUtils
{
	/** Schemes no other app is handed: the WebView loads them itself. */
	private static final List<String> BLOCKED_SCHEMES = Arrays.asList("file", "about", "javascript", "data");

	/** Longer names, such as data: and javascript: uris, are cut to this length. */
	private static final int MAX_DISPLAY_LENGTH = 40;

	public static boolean isAppScheme(Uri uri)
	{
		return "mivorio".equals(uri.getScheme());
	}

	public static boolean isBlockedUri(Uri uri)
	{
		return BLOCKED_SCHEMES.contains(uri.getScheme());
	}

	/** The uri cut to its scheme and scheme-specific part, as a dial intent carries it. */
	public static Uri getSchemeSpecificPart(Uri uri)
	{
		// The fragment is dropped: tel:555-0100#x becomes tel:555-0100.
		return Uri.parse(uri.getScheme() + ":" + uri.getEncodedSchemeSpecificPart());
	}

	/** The uri as a reader sees it, decoded. */
	public static String getDisplayName(Uri uri)
	{
		return Uri.decode(uri.toString());
	}

	public static String formatDisplayName(String name)
	{
		// A 45-character name keeps its first 40 characters plus "...", 43 in all; names of 40
		// characters or fewer pass unchanged.
		return name.length() > MAX_DISPLAY_LENGTH ? name.substring(0, MAX_DISPLAY_LENGTH) + "..." : name;
	}
}
