/*
 * Full-size photo screen opened from the gallery grid. It reads the position from the
 * "index_position" extra, which defaults to 0, and takes the file name at that position in the
 * Gallery176228_photo_files array. It then decodes that asset into the photo view, after the base
 * onCreate has set the layout.
 */
package com.mivorio.dev733677.app863324;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows one photo of the gallery at full size: the one at the "index_position" extra.
 */
public class Gallery176228_Content extends MivorioActivity
{
	/**
	 * "none" turns ads off for this screen, as AdSettings maps it to false.
	 */
	private static MivorioActivity.AdSettings adSettings = new MivorioActivity.AdSettings();

	@Override
	protected boolean isAdEnabled()
	{
		return adSettings.isEnabled(this, "none");
	}

	@Override
	protected boolean shouldShowNavigation()
	{
		return false;
	}

	@Override
	protected String getActivityTitle()
	{
		return getString(R.string.Gallery176228_activity_title);
	}

	@Override
	protected void initLayout()
	{
		setContentView(R.layout.photo_content_main);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Must run first: the base onCreate calls initLayout, and R.id.photo exists only after
		// that.
		super.onCreate(savedInstanceState);

		// Same asset folder as the gallery's grid; a photo that can't be read leaves the view empty.
		int index = getIntent().getIntExtra("index_position", 0);
		// The index must lie inside the file array, or the lookup throws before the try is
		// reached.
		String path = "Gallery176228/gallery_863324_733677_176228/" + getResources().getStringArray(R.array.Gallery176228_photo_files)[index];
		try {
			InputStream stream = getAssets().open(path);
			((ImageView) findViewById(R.id.photo)).setImageBitmap(BitmapFactory.decodeStream(stream));
			stream.close();
		}
		catch (IOException e) {
		}
	}
}
