/*
 * Process-wide cache of asset thumbnails. getInstance builds the single instance on first use,
 * holding the application context. loadDrawable answers a hit at once. On a miss it queues the
 * decode on one background thread, then posts back to the main looper, where the drawable is
 * cached and passed to the ThumbnailLoader.
 */
package com.mivorio.dev733677.app863324;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Drawables decoded from the assets, kept in memory up to an eighth of the heap. A miss is decoded
 * off the main thread, then cached and handed to its loader on the main thread.
 */
public class ImageCache
{
	private static ImageCache instance;

	private final Context context;
	/**
	 * A single worker thread, so decodes run one at a time in the order they were requested.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final LruCache<String, BitmapDrawable> drawables =
			new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
				@Override
				protected int sizeOf(String key, BitmapDrawable value)
				{
					return value.getBitmap().getByteCount();
				}
			};

	private ImageCache(Context context)
	{
		this.context = context;
	}

	public static synchronized ImageCache getInstance(Context context)
	{
		if (instance == null) {
			// The application context is kept so that the long-lived singleton doesn't hold on to
			// the activity that asked first.
			instance = new ImageCache(context.getApplicationContext());
		}
		return instance;
	}

	/** The cached drawable, or null after decoding has started; an asset that can't be read is skipped. */
	public BitmapDrawable loadDrawable(final String assetPath, final ThumbnailLoader loader)
	{
		BitmapDrawable cached = drawables.get(assetPath);
		if (cached != null) {
			return cached;
		}

		executor.execute(new Runnable() {
			@Override
			public void run()
			{
				try {
					InputStream stream = context.getAssets().open(assetPath);
					Bitmap bitmap = BitmapFactory.decodeStream(stream);
					stream.close();
					final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
					mainHandler.post(new Runnable() {
						@Override
						public void run()
						{
							// The cache is written only here, on the main thread. A path that
							// misses twice before its first decode lands is decoded twice.
							drawables.put(assetPath, drawable);
							loader.onDrawableLoaded(drawable);
						}
					});
				}
				catch (IOException e) {
				}
			}
		});
		return null;
	}
}
