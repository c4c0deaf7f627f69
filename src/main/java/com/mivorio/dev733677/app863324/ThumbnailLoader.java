/*
 * Pairs an ImageView with the asset path it was asked to show, and receives ImageCache's decoded
 * drawable on the main thread. The view's tag must hold the same path string when the drawable
 * arrives, or the drawable is dropped.
 */
package com.mivorio.dev733677.app863324;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Sets a drawable that ImageCache loaded on its view, only while the view's tag still names the
 * same asset: a recycled view keeps its newest photo.
 */
public class ThumbnailLoader
{
	private final ImageView imageView;
	private final String assetPath;

	public ThumbnailLoader(ImageView imageView, String assetPath)
	{
		this.imageView = imageView;
		this.assetPath = assetPath;
	}

	void onDrawableLoaded(BitmapDrawable drawable)
	{
		// A view bound to a.jpg and then rebound to b.jpg carries the tag b.jpg, so the late a.jpg
		// drawable is ignored.
		if (assetPath.equals(imageView.getTag())) {
			imageView.setImageDrawable(drawable);
		}
	}
}
