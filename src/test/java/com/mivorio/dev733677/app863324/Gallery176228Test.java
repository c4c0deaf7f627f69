/*
 * Robolectric tests for the photo gallery section: the thumbnail grid and its cache, columns and
 * spacing, the full-size screen, the long-press menu with share and wallpaper, the file provider,
 * and clean-up on destroy. Before each test, ImageCache's singleton is cleared and
 * LegacyMediaStore is installed under the media store authority. Decoding runs on ImageCache's
 * worker thread, so awaitDecoding alternates idling the main looper with short sleeps until the
 * views hold drawables.
 */
package com.mivorio.dev733677.app863324;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Gallery176228Test
{
	/**
	 * The asset folder holding the photos, the same path Gallery176228_Content reads from.
	 */
	private static final String FOLDER = "Gallery176228/gallery_863324_733677_176228/";
	/**
	 * Prefix of the file provider's uris; a photo's content uri is this prefix plus its asset
	 * path.
	 */
	private static final String PROVIDER = "content://com.mivorio.dev733677.app863324.provider.FileAssetProvider/";

	private ActivityController<Gallery176228> controller;
	private Gallery176228 gallery;
	private LegacyMediaStore media;

	/**
	 * The phone's media store as an app with legacy storage sees it: rows keyed by their file's path.
	 * (Robolectric's own refuses the path column that such apps write.)
	 */
	public static final class LegacyMediaStore extends ContentProvider
	{
		/**
		 * Inserted paths in insertion order; a row's id is its index plus one, so the first insert
		 * gets id 1.
		 */
		final List<String> paths = new ArrayList<>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
		{
			MatrixCursor rows = new MatrixCursor(new String[] { MediaStore.Images.Media._ID });
			// Only the first selection argument is read, and it must hold the file path; an
			// unknown path gives an empty cursor.
			if (paths.contains(selectionArgs[0])) {
				rows.addRow(new Object[] { paths.indexOf(selectionArgs[0]) + 1 });
			}
			return rows;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values)
		{
			paths.add(values.getAsString(MediaStore.Images.Media.DATA));
			// The new uri ends in the new count, matching the ids query hands out: the second
			// insert returns .../2.
			return Uri.withAppendedPath(uri, String.valueOf(paths.size()));
		}

		@Override
		public boolean onCreate()
		{
			return true;
		}

		@Override
		public String getType(Uri uri)
		{
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs)
		{
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
		{
			return 0;
		}
	}

	@Before
	public void emptyTheThumbnailCache() throws Exception
	{
		// Reflection clears the private static field, so each test gets a new instance with an
		// empty LruCache and its own worker; otherwise drawables from one test would be served
		// from memory in the next.
		Field instance = ImageCache.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// Registered before open, so the gallery's media store calls reach this provider; the
		// field keeps it for checking its rows.
		media = Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
	}

	private void open()
	{
		// Dashboard position 1 is the gallery.
		controller = Robolectric.buildActivity(Gallery176228.class, DashboardTest.openSection(1)).setup();
		gallery = controller.get();
	}

	private ImageView thumbnail(int position)
	{
		// Reads the laid-out child at that index, so the cell must be on screen.
		return gallery.recyclerView.getChildAt(position).findViewById(R.id.thumbnail);
	}

	/** Lets the decoding thread finish and its results reach the main thread. */
	private static void awaitDecoding(ImageView... views) throws InterruptedException
	{
		// Up to 500 rounds of 10 ms, about five seconds, before the test fails.
		for (int i = 0; i < 500; i++) {
			// Idles first, so drawables the worker has already posted are set before the check.
			shadowOf(Looper.getMainLooper()).idle();
			boolean done = true;
			for (ImageView view : views) {
				// Every view needs a drawable; one still empty means another round.
				done &= view.getDrawable() != null;
			}
			if (done) {
				return;
			}
			Thread.sleep(10);
		}
		fail("thumbnails not decoded");
	}

	/** The colour at the middle of the drawable's bitmap. */
	private static int colour(Drawable drawable)
	{
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		// Masking with 0xF0F0F0 drops alpha and the low four bits of each channel, so small
		// decoding differences compare equal.
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xF0F0F0;
	}

	/** Long-presses a photo; returns the menu that opens. */
	private AlertDialog longPress(int position)
	{
		assertTrue(gallery.recyclerView.getChildAt(position).performLongClick());
		// Runs whatever the long press posted before the latest dialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private void pick(AlertDialog menu, int entry)
	{
		ListView entries = menu.getListView();
		// Clicks the row's view, passing the entry as both position and id.
		entries.performItemClick(entries.getChildAt(entry), entry, entry);
		// Runs what the choice posted to the main looper before the test checks the results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void gridShowsEachPhotoDecodedOffTheMainThreadThenFromTheCache() throws Exception
	{
		open();
		// One cell per entry in the index file array, all laid out at once.
		String[] photos = gallery.getResources().getStringArray(R.array.Gallery176228_photo_index_files);
		assertEquals(photos.length, gallery.recyclerView.getChildCount());
		ImageView[] views = new ImageView[photos.length];
		for (int i = 0; i < photos.length; i++) {
			views[i] = thumbnail(i);
		}
		awaitDecoding(views);
		// Positions 0 and 1 decode to different colours, so a cell showing the wrong photo would
		// fail here.
		assertEquals(0xD02020, colour(views[0].getDrawable()));
		assertEquals(0x308030, colour(views[1].getDrawable()));

		// A view bound again gets the cached drawable at once.
		assertSame(views[1].getDrawable(), thumbnail(bind(gallery.adapter, 1)).getDrawable());
	}

	@Test
	public void aRecycledCellShowsOnlyItsNewestPhoto() throws Exception
	{
		open();
		// Empties the cache again after the grid's own binds, so the bind below must decode
		// afresh.
		emptyTheThumbnailCache();
		// A separate adapter, so these binds leave the on-screen cells alone.
		Gallery176228.PhotoGridAdapter adapter = new Gallery176228.PhotoGridAdapter(gallery, 100, gallery);
		ImageView blue = thumbnail(bind(adapter, 2));
		// Nothing is cached, so the view stays empty until the worker's result is posted.
		assertNull(blue.getDrawable());
		awaitDecoding(blue);

		// Rebound from the cache while its first photo still decodes: the late photo is dropped.
		RecyclerView.ViewHolder recycled = bind(adapter, 0);
		adapter.onBindViewHolder(recycled, 2);
		// The fresh bind of 0 queues a second decode behind the first on the single worker. When
		// it lands, the recycled holder's late drawable has already been offered and refused.
		awaitDecoding(thumbnail(bind(adapter, 0)));
		// The recycled cell still shows the drawable decoded for position 2.
		assertSame(blue.getDrawable(), thumbnail(recycled).getDrawable());
	}

	/** A new cell of the adapter's, bound to the position. */
	private RecyclerView.ViewHolder bind(Gallery176228.PhotoGridAdapter adapter, int position)
	{
		// Cells are created with the grid's RecyclerView as parent, as onCreateViewHolder would
		// receive it.
		RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(gallery.recyclerView, 0);
		adapter.onBindViewHolder(holder, position);
		return holder;
	}

	private static ImageView thumbnail(RecyclerView.ViewHolder holder)
	{
		return holder.itemView.findViewById(R.id.thumbnail);
	}

	@Test
	public void columnsFollowTheScreenWithSpacingAroundEachCell()
	{
		// The qualifiers set the screen size in dp; the grid is expected to choose 3 columns here
		// and 6 for the wider screen below.
		RuntimeEnvironment.setQualifiers("w1080dp-h1920dp");
		open();
		assertEquals(3, ((GridLayoutManager) gallery.layoutManager).getSpanCount());
		// Each thumbnail is the screen width split over the columns: 1080 / 3 = 360 here, and 1920
		// / 6 = 320 below.
		assertEquals(360, thumbnail(0).getLayoutParams().width);
		View cell = gallery.recyclerView.getChildAt(0);
		// GridSpacingDecoration's inset shows up as the cell's left and top decoration sizes.
		assertEquals(4, gallery.layoutManager.getLeftDecorationWidth(cell));
		assertEquals(4, gallery.layoutManager.getTopDecorationHeight(cell));

		RuntimeEnvironment.setQualifiers("w1920dp-h1080dp");
		// Opening again builds a new activity under the new qualifiers.
		open();
		assertEquals(6, ((GridLayoutManager) gallery.layoutManager).getSpanCount());
		assertEquals(320, thumbnail(0).getLayoutParams().width);
	}

	@Test
	public void tappingAPhotoShowsItFullSize()
	{
		open();
		gallery.recyclerView.getChildAt(1).performClick();
		Intent intent = shadowOf(gallery).getNextStartedActivity();
		// The tap targets the content screen and carries the tapped position, which its onCreate
		// uses to pick the file.
		assertEquals(Gallery176228_Content.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("index_position", -1));

		Gallery176228_Content content = Robolectric.buildActivity(Gallery176228_Content.class, intent).setup().get();
		ImageView photo = content.findViewById(R.id.photo);
		// The full-size photo has the same colour as the grid's second thumbnail, so the two file
		// arrays line up.
		assertEquals(0x308030, colour(photo.getDrawable()));
	}

	@Test
	public void longPressOffersWallpaperAndShareAndShareHandsOnTheProviderUri()
	{
		open();
		AlertDialog menu = longPress(2);
		assertEquals(gallery.getString(R.string.photo_context_menu_title), shadowOf(menu).getTitle().toString());
		// Exactly two entries: wallpaper at 0 and share at 1, the indexes pick() uses in later
		// tests.
		assertEquals(2, menu.getListView().getAdapter().getCount());
		assertEquals(gallery.getString(R.string.photo_context_menu_wallpaper), menu.getListView().getAdapter().getItem(0).toString());
		assertEquals(gallery.getString(R.string.photo_context_menu_share), menu.getListView().getAdapter().getItem(1).toString());

		pick(menu, 1);
		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(gallery.getString(R.string.share_using), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		// The shared stream is the provider uri of the photo at position 2, not a file path.
		assertEquals(Uri.parse(PROVIDER + FOLDER + "blue.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void theProviderServesThePhotoItsNameSizeAndType() throws Exception
	{
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		Uri uri = Uri.parse(PROVIDER + FOLDER + "blue.jpg");
		byte[] asset;
		// Reference bytes read straight from the assets.
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(FOLDER + "blue.jpg")) {
			asset = in.readAllBytes();
		}
		try (InputStream in = resolver.openInputStream(uri)) {
			// The provider's stream must match the asset byte for byte.
			assertArrayEquals(asset, in.readAllBytes());
		}
		assertEquals("image/jpeg", resolver.getType(uri));
		try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
			assertTrue(cursor.moveToFirst());
			// The one row reports the file name, its byte length and the jpeg type.
			assertEquals("blue.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
			assertEquals(asset.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
			assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
		}

		// A missing photo: no size column, and opening it fails naming the uri.
		Uri missing = Uri.parse(PROVIDER + FOLDER + "missing.jpg");
		try (Cursor cursor = resolver.query(missing, null, null, null, null)) {
			// A missing asset still yields a cursor, but one without a size column, so
			// getColumnIndex answers -1.
			assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
		}
		try {
			resolver.openInputStream(missing);
			fail("missing photo opened");
		}
		catch (FileNotFoundException e) {
			// The exact message is "Unable to open " followed by the full uri.
			assertEquals("Unable to open " + missing, e.getMessage());
		}
	}

	@Test
	public void wallpaperAsksForStorageThenCopiesThePhotoAndOffersSetAs()
	{
		open();
		pick(longPress(0), 0);
		// Without the storage permission, choosing wallpaper requests it under code 2, which the
		// onRequestPermissionsResult calls below answer.
		assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);

		// Where the system asks for an explanation, it comes first.
		shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		pick(longPress(0), 0);
		android.support.v7.app.AlertDialog explanation = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(gallery.getString(R.string.file_save_permission_request), ((TextView) explanation.findViewById(android.R.id.message)).getText().toString());
		// The explanation's positive button leads to the same request under code 2.
		explanation.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);

		// Refused: nothing happens.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// The queue was cleared just before, so the null check proves the denial started nothing.
		String[] storage = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
		gallery.onRequestPermissionsResult(2, storage, new int[] { PackageManager.PERMISSION_DENIED });
		assertNull(shadowOf(gallery).getNextStartedActivity());

		// Granted in the shadow as well, so the gallery's later permission checks pass without
		// another request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		gallery.onRequestPermissionsResult(2, storage, new int[] { PackageManager.PERMISSION_GRANTED });
		// The copy lands in a folder named after the app inside the public Pictures directory.
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Ultra Instinct Art Wallpaper");
		assertTrue(new File(folder, "wallpaper.jpg").isFile());
		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		assertEquals(gallery.getString(R.string.set_as_chooser_title), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		// The attach intent points at the media store row of the copy: LegacyMediaStore's first
		// insert, id 1.
		assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), attach.getData());

		// Once granted, it runs at once; a media row already there for the same file is used again.
		File next = new File(folder, "wallpaper1.jpg");
		ContentValues scanned = new ContentValues();
		scanned.put(MediaStore.Images.Media.DATA, next.getAbsolutePath());
		Uri row = gallery.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, scanned);
		// wallpaper.jpg already exists, so the copy takes the next name, wallpaper1.jpg, whose row
		// the test inserted just before.
		pick(longPress(0), 0);
		assertTrue(next.isFile());
		attach = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(row, attach.getData());
		// Only two rows: the first copy and the row the test inserted; the second copy added none.
		assertEquals(2, media.paths.size());
	}

	@Test
	public void withoutAnAppForSetAsTheWallpaperIsSetStraightOrByThePicker()
	{
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		open();
		// No app takes the set-as chooser now, so choosing wallpaper sets the bitmap through
		// WallpaperManager.
		Custompage738517Test.noAppsButOneFor(null);
		pick(longPress(1), 0);
		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		// Position 1's photo has become the system wallpaper.
		assertEquals(0x308030, colour(new BitmapDrawable(gallery.getResources(), wallpaper)));

		// Two change broadcasts, yet exactly one success toast is expected.
		gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount());

		// Once an activity handles ACTION_SET_WALLPAPER, the picker opens instead of setting the
		// bitmap directly.
		Custompage738517Test.noAppsButOneFor(new IntentFilter(Intent.ACTION_SET_WALLPAPER));
		pick(longPress(1), 0);
		assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(gallery).getNextStartedActivity().getAction());
	}

	@Test
	public void leavingTheGalleryDropsTheGridsAdapter()
	{
		open();
		RecyclerView grid = gallery.recyclerView;
		assertNotNull(grid.getAdapter());
		// Drives the activity through pause, stop and destroy; afterwards the grid must hold no
		// adapter.
		controller.pause().stop().destroy();
		assertNull(grid.getAdapter());
	}
}
