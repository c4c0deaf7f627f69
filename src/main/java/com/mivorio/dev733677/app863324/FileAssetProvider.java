/*
 * Serves files from the app's assets through content URIs, using the URI path without its leading
 * slash as the asset name. Both asset-open methods return the AssetManager descriptor directly,
 * which works only for assets stored uncompressed. Insert, update and delete change nothing. Every
 * file is typed image/jpeg, and query returns a single row of metadata for it.
 */
package com.mivorio.dev733677.app863324;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider
{
	/**
	 * Assigned in onCreate, before any open or query call can run.
	 */
	private AssetManager assets;

	private static String getErrorMessage(@NonNull final Uri uri)
	{
		// Formats the URI into the unable_to_open_file string through the application instance, so
		// static callers need no Context.
		return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
	}

	@Override
	public int delete(@NonNull final Uri uri, final String selection, final String[] selectionArgs)
	{
		return 0;
	}

	@Override
	public String getType(@NonNull final Uri uri)
	{
		// The type is fixed and does not depend on the URI.
		return "image/jpeg";
	}

	@Override
	public Uri insert(@NonNull final Uri uri, final ContentValues values)
	{
		return null;
	}

	@Override
	public boolean onCreate()
	{
		assets = getContext().getAssets();
		return true;
	}

	@Override
	public AssetFileDescriptor openAssetFile(@NonNull final Uri uri, @NonNull final String mode)
			throws FileNotFoundException
	{
		String path = uri.getPath().substring(1);
		if (path == null) {
			throw new FileNotFoundException(getErrorMessage(uri));
		}

		try {
			return assets.openFd(path);
		}
		catch (IOException ex) {
			// The IOException is rethrown as FileNotFoundException, the only checked exception
			// this method declares.
			throw new FileNotFoundException(getErrorMessage(uri));
		}
	}

	@Override
	public ParcelFileDescriptor openFile(@NonNull final Uri uri, @NonNull final String mode)
	{
		// Plain file opening returns nothing; reads are served through the asset-descriptor
		// methods instead.
		return null;
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile(@NonNull final Uri uri, @NonNull final String mimeTypeFilter,
	                                              @Nullable final Bundle opts) throws FileNotFoundException
	{
		// Same lookup as openAssetFile; mimeTypeFilter and opts are not consulted.
		String path = uri.getPath().substring(1);
		if (path == null) {
			throw new FileNotFoundException(getErrorMessage(uri));
		}

		try {
			return assets.openFd(path);
		}
		catch (IOException ex) {
			throw new FileNotFoundException(getErrorMessage(uri));
		}
	}

	@Override
	public Cursor query(@NonNull final Uri uri, final String[] projection,
	                    final String selection, final String[] selectionArgs,
	                    final String sortOrder)
	{
		// Try to load the file and get its size. If 0 or error with the Uri, don't report a
		// size.
		long size = 0;
		String path = uri.getPath().substring(1);
		if (path != null) {
			try {
				// The descriptor is opened only to read its length and is closed right away; a
				// failure to close is ignored because the size is already known.
				AssetFileDescriptor fd = assets.openFd(path);
				if (fd != null) {
					size = fd.getLength();
					try {
						fd.close();
					}
					catch (IOException ex) {
					}
				}
			}
			catch (IOException ex) {
				size = 0;
			}
		}

		// The size column is dropped when the size is unknown, so cols and values must stay the
		// same length: 3 without a size, 4 with one.
		String[] cols = size == 0 ? new String[] { OpenableColumns.DISPLAY_NAME,
		                                           MediaStore.MediaColumns.MIME_TYPE,
		                                           MediaStore.MediaColumns.DATA }
		                          : new String[] { OpenableColumns.DISPLAY_NAME,
		                                           OpenableColumns.SIZE,
		                                           MediaStore.MediaColumns.MIME_TYPE,
		                                           MediaStore.MediaColumns.DATA };
		MatrixCursor cursor = new MatrixCursor(cols);
		Object[] values = null;
		if (size == 0) {
			// The DATA column holds the last path segment, such as "a.jpg", rather than a
			// filesystem path.
			values = new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() };
		}
		else {
			values = new Object[] { uri.getLastPathSegment(), size, "image/jpeg", uri.getLastPathSegment() };
		}
		cursor.addRow(values);
		return cursor;
	}

	@Override
	public int update(@NonNull final Uri uri, final ContentValues values, final String selection,
	                  final String[] selectionArgs)
	{
		return 0;
	}
}
