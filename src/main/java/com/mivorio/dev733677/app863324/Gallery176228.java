/*
 * Shows a grid of photos bundled as app assets and lets the user open, set as wallpaper or share
 * each one. PhotoGridAdapter lists thumbnails, and each PhotoViewHolder reports taps to
 * onItemClick and long-presses as a context menu. onContextItemSelected handles that menu, with a
 * storage-permission request when needed, and passes the chosen position to applyWallpaper.
 * applyWallpaper copies the asset into public Pictures storage, registers it with MediaStore and
 * offers it to other apps, or sets it directly with WallpaperManager. The selected position and
 * the pending-wallpaper flag live in fields so they outlast the asynchronous permission request
 * and the wallpaper-changed broadcast. The receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.mivorio.dev733677.app863324;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery176228 extends MivorioActivity implements ItemClickListener
{
    /**
     * Static flags read by the activity, the view holder and the menu code; wallpaperEnabled is
     * fixed once, when the class is loaded, from FeatureFlags.
     */
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private static boolean shareEnabled = true;
    private static MivorioActivity.AdSettings adSettings = new MivorioActivity.AdSettings();

    protected RecyclerView recyclerView;
    PhotoGridAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * -1 means the theme has not been resolved yet; onCreate fills it in only while it still holds
     * -1.
     */
    int themeId = -1;
    /**
     * Set to 2 before asking for storage permission; the rationale dialog passes it to
     * requestPermissions, and onRequestPermissionsResult acts on code 2.
     */
    int pendingRequestCode;
    private int pendingIndex = -1;
    /**
     * True only between starting a direct WallpaperManager.setStream and the wallpaper-changed
     * broadcast or an IOException, so the success toast is shown only for changes this activity
     * made.
     */
    private boolean wallpaperPending = false;
    /**
     * Adapter position of the photo chosen in the context menu, kept so that it is still known
     * when the permission result arrives later.
     */
    private int selectedItemId;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * Computed in onCreate from the display size. layoutType 1 selects a grid and 0 a
     * single-column list.
     */
    private int columnWidth = 0;
    private int spanCount = 0;
    private int layoutType = 1;

    private Uri copyPhotoToPictures(int defaultIndex, boolean isWallpaper)
    {
        Uri photoUri = null;
        String uriPath = getPhotoPath(defaultIndex);
        if (uriPath != "")
        {
            photoUri = Uri.parse(uriPath);
        }

        if (photoUri == null)
        {
            return null;
        }

        String fileName = photoUri.getLastPathSegment();
        // The extension keeps its dot, so "beach.png" gives ".png", and a name without a dot gives
        // "".
        String fileExt = fileName.lastIndexOf(".") >= 0 ? fileName.substring(fileName.lastIndexOf(".")) : "";
        // Wallpaper copies are renamed "wallpaper" and keep the source extension, so "beach.png"
        // is saved as "wallpaper.png", or as "wallpaper1.png" if that name is taken.
        if (isWallpaper)
        {
            if (fileName != null && !"".equals(fileName))
            {
                fileExt = fileName.lastIndexOf(".") >= 0 ? fileName.substring(fileName.lastIndexOf(".")) : "";
                fileName = "wallpaper";
            }
            else
            {
                fileName = "wallpaper";
                fileExt = ".jpg";
            }
        }
        else
        {
            // Plain copies keep the asset's own file name; "image.jpg" is used only when the Uri
            // has no last segment.
            if (fileName == null || "".equals(fileName))
            {
                fileName = "image";
                fileExt = ".jpg";
            }
        }


        File destDirectory;
        // getExternalStoragePublicDirectory first exists at API 8, so older builds assemble the
        // same Pictures path by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
        {
            destDirectory =
                    new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Ultra Instinct Art Wallpaper");
        }
        else
        {
            destDirectory =
                    new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Ultra Instinct Art Wallpaper");
        }

        // The result of mkdirs is not checked; if the folder cannot be made, the FileOutputStream
        // in copyAsset throws, and the IOException is caught below.
        if (!destDirectory.exists())
        {
            destDirectory.mkdirs();
        }

        String destFileName = destDirectory.getAbsolutePath();
        if (destFileName != null)
        {
            destFileName = uniqueFilePath(destFileName, fileName, fileExt);
        }

        Uri uriDestFile = null;
        File file = null;
        if (destFileName != null)
        {
            uriDestFile = Uri.parse(destFileName);
            if (uriDestFile != null)
            {
                file = new File(uriDestFile.getPath());
            }
            else
                file = null;
        }
        if (file != null)
        {
            try {
                // AssetManager.openFd works only for assets stored uncompressed in the package;
                // otherwise it throws an IOException, which ends in the catch below.
                AssetFileDescriptor sourceFd = getResources().getAssets().openFd(uriPath);
                copyAsset(sourceFd, file);

                // Asks the media scanner to index the new file. The scan runs asynchronously, so
                // applyWallpaper cannot rely on the MediaStore row existing yet.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uriDestFile));
                return uriDestFile;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return uriDestFile;
    }

    private static String uniqueFilePath(String path, String fileName, String fileExtension)
    {
        String destFileName = fileName + fileExtension;
        File file = new File(path, destFileName);

        int count = 0;
        while (file.exists())
        {
            count++;
            destFileName = fileName + count + fileExtension;
            file = new File(path, destFileName);
        }

        return "file://" + path + File.separator + destFileName;
    }

    /**
     * Streams the asset into outputFile in 8 KB chunks; errors are logged and rethrown to the
     * caller. Closing the buffered output stream flushes its last partial buffer, so the file is
     * complete only once the finally block has run.
     */
    private static void copyAsset(AssetFileDescriptor inputDescriptor, File outputFile) throws IOException
    {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try
        {
            inputStream = new BufferedInputStream(inputDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
            byte[] buffer = new byte[8192];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1)
            {
                outputStream.write(buffer, 0, bytesRead);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            try
            {
                if (inputStream != null)
                {
                    inputStream.close();
                }
                if (outputStream != null)
                {
                    outputStream.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a grid position to the asset path from the photo_files array, or to "" when that entry
     * is empty; an index outside the array throws. The adapter counts items from
     * photo_index_files, so the two arrays must line up entry for entry.
     */
    private String getPhotoPath(int index)
    {
        final String[] photos = getResources().getStringArray(R.array.Gallery176228_photo_files);

        if (!"".equals(photos[index]))
        {
            return "Gallery176228/gallery_863324_733677_176228/" + photos[index];
        }
        else
        {
            return "";
        }
    }

    /**
     * On API 9+ or when WallpaperHelper supports a chooser, the photo is copied out, given a
     * MediaStore content Uri and offered through an ACTION_ATTACH_DATA chooser. If no activity
     * takes the chooser, it uses WallpaperHelper's fallback or sets the asset directly. Older
     * devices without a chooser always set the asset directly.
     */
    private void applyWallpaper(int index)
    {
        if (Gallery176228.wallpaperEnabled)
        {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || (WallpaperHelper.supportsChooser()))
            {
                if (Gallery176228.wallpaperEnabled)
                {
                    String uriPath = getPhotoPath(index);
                    if (uriPath != "")
                    {
                        // wallpaperEnabled is true on this path, so the copy is always named
                        // "wallpaper" plus the source extension.
                        Uri uri = copyPhotoToPictures(index, Gallery176228.wallpaperEnabled);
                        File file = new File(uri.getPath());
                        String data = file.getAbsolutePath();

                        Uri contentUri = null;

                        // Looks up an existing MediaStore row by its DATA file path, so repeated
                        // use of the same file reuses its content Uri.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { data }, null);
                        if ((cursor != null) && (cursor.moveToFirst()))
                        {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        }
                        else if (file.exists())
                        {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, data);
                            contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null)
                        {
                            cursor.close();
                        }

                        if (contentUri != null)
                        {
                            // ATTACH_DATA with an image type lets the user pick which app applies
                            // the image; the grant flags give that app access to the content Uri.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(contentUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            try
                            {
                                startActivity(chooserIntent);
                            }
                            catch (ActivityNotFoundException e)
                            {
                                if(WallpaperHelper.isFallbackAvailable())
                                {
                                    WallpaperHelper.startFallback(this);
                                }
                                else
                                {
                                    try
                                    {
                                        if (uriPath != "")
                                        {
                                            // Set before setStream so the ACTION_WALLPAPER_CHANGED
                                            // receiver knows to show the success toast.
                                            wallpaperPending = true;
                                            InputStream s = getResources().getAssets().open(uriPath);
                                            WallpaperManager wm = WallpaperManager.getInstance(this);
                                            try
                                            {
                                                wm.setStream(s);
                                            }
                                            finally
                                            {
                                                // Closing in finally releases the asset stream
                                                // whether setStream succeeds or throws.
                                                s.close();
                                            }
                                        }
                                    }
                                    catch (IOException e2)
                                    {
                                        // Cleared on failure so that a later wallpaper change from
                                        // elsewhere does not trigger a success toast.
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                    catch (NullPointerException e2)
                                    {
                                    }
                                }
                            }
                            // Returns after any attempt to use the content Uri, so the direct-set
                            // branch below never runs on this path.
                            return;
                        }
                    }
                }
            }
            else
            {
                // set the wallpaper directly from the asset
                String uriPath = getPhotoPath(index);
                // This branch sets the wallpaper without copying the file or asking for storage
                // permission, because it reads the asset directly.
                if (uriPath != "")
                {
                    try
                    {
                        wallpaperPending = true;
                        InputStream s = getResources().getAssets().open(uriPath);
                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        try
                        {
                            wm.setStream(s);
                        }
                        finally
                        {
                            s.close();
                        }
                    }
                    catch (IOException e)
                    {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }


    /**
     * Opens the detail activity, looked up by class name, with the tapped position in
     * "index_position". CLEAR_TOP brings back an existing instance instead of stacking a new one.
     * If the class cannot be found, the tap does nothing.
     */
    @Override
    public void onItemClick(int index)
    {
        try
        {
            Class c = Class.forName("com.mivorio.dev733677.app863324.Gallery176228_Content");
            Intent intent = new Intent(this, c);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", index);
            ActivityLauncher.start(this, intent);
        }
        catch (ClassNotFoundException e)
        {
        }
    }

    @Override
    protected boolean shouldShowNavigation()
    {
        return false;
    }

    @Override
    public String[] getActivityClasses()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitle()
    {
        return getString(R.string.Gallery176228_activity_title);
    }

    @Override
    protected boolean isAdEnabled()
    {
        // Whether ads show is decided by the shared AdSettings, using the key "none".
        return adSettings.isEnabled(this, "none");
    }

    @Override
    protected void initLayout()
    {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void loadAds()
    {
        super.loadAds();
        // Ads are loaded into contentAdLayout after the superclass has loaded its own.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // Item ids carry the adapter position set in onCreateContextMenu. NO_POSITION means the
        // holder had no position, so the menu is left to the superclass.
        int position = item.getItemId();
        if (position == RecyclerView.NO_POSITION)
        {
            return super.onContextItemSelected(item);
        }

        // The group id says which action was chosen. handled is returned for every group matched
        // below, so those menu events are consumed even when the action is turned off.
        boolean handled = false;
        switch (item.getGroupId())
        {
            case PhotoGridAdapter.PhotoViewHolder.WALLPAPER_MENU_GROUP_ID:
                if (Gallery176228.wallpaperEnabled)
                {
                    // Request code 2 is the one onRequestPermissionsResult handles, and
                    // selectedItemId keeps the position until the result arrives.
                    pendingRequestCode = 2;
                    selectedItemId = position;

                    // Write access to external storage is needed because applyWallpaper first
                    // copies the photo into the public Pictures folder.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED)
                    {
                        // Should we show an explanation?
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        {
                            // Show an explanation to the user *asynchronously* -- don't block
                            // this thread waiting for the user's response! After the user
                            // sees the explanation, try again to request the permission.
                            String message = getString(R.string.file_save_permission_request);

                            // A positive answer starts the system permission request with
                            // pendingRequestCode; a negative one closes the dialog without
                            // applying a wallpaper.
                            DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    switch (which)
                                    {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            //Yes button clicked
                                            ActivityCompat.requestPermissions(Gallery176228.this,
                                                    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                                    pendingRequestCode);
                                            break;

                                        case DialogInterface.BUTTON_NEGATIVE:
                                            //No button clicked
                                            break;
                                    }
                                }
                            };

                            new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener).create().show();
                        }
                        else
                        {
                            // No explanation needed, we can request the permission.
                            ActivityCompat.requestPermissions(this,
                                    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
                        }
                    }
                    else
                    {
                        // Permission is already held, so the wallpaper is applied at once.
                        applyWallpaper(selectedItemId);
                    }
                }
                handled = true;
                break;
            // Group 2 is consumed without any action.
            case 2:
                handled = true;
                break;
            case PhotoGridAdapter.PhotoViewHolder.SHARE_MENU_GROUP_ID:
                if (Gallery176228.shareEnabled)
                {
                    Intent shareIntent = null;
                    if (Gallery176228.shareEnabled)
                    {
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        String uriPath = getPhotoPath(position);
                        if (uriPath != "")
                        {
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev733677.app863324.provider.FileAssetProvider/" + uriPath));
                            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        }
                        else
                        {
                            shareIntent = null;
                        }
                    }
                    if (shareIntent != null)
                    {
                        startActivity(shareIntent);
                    }
                }
                handled = true;
                break;
            default:
                return super.onContextItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Registered at creation so wallpaper changes are seen for the whole life of the activity;
        // it is paired with unregisterReceiver in onDestroy.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (themeId == -1)
        {
           themeId = ActivityHelper.getThemeId(this);
        }

        setActivityTitle(R.string.Gallery176228_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null)
        {
            Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();

            // Sizes columns from the shorter of a third of the width and a third of the height. On
            // 1080x1920: min(360, 640) = 360, spanCount = 1080/360 = 3, so columns stay 360. On
            // 1920x1080: min(640, 360) = 360, and 1920/360 = 5 is rounded up to 6 below.
            columnWidth = Math.min(display.getWidth()/3, display.getHeight()/3);

            spanCount = display.getWidth() / columnWidth;

            // The integer division drops the fraction, so one more column is added whenever the
            // width is not an exact multiple of columnWidth.
            if (spanCount < (double) display.getWidth() / (double) columnWidth)
            {
                spanCount++;
            }

            // Recomputed so the columns together fill the width, for example 1920/6 = 320 in
            // landscape.
            columnWidth = display.getWidth() / spanCount;

            recyclerView.setHasFixedSize(true);
            // layoutType is initialised to 1, so a grid of spanCount columns is built unless that
            // field is changed.
            switch (layoutType)
            {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            // The final column width becomes the square thumbnail size, and this activity receives
            // the item taps.
            adapter = new PhotoGridAdapter(this, columnWidth, this);

            if (layoutType == 1)
            {
                // Spacing decoration is added only for the grid layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Unregistering here balances the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only code 2, the wallpaper request, is handled here; a denial ends without any message.
        switch (requestCode) {
            case 2:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    applyWallpaper(selectedItemId);
                }
                return;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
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
     * Lists thumbnail file names from photo_index_files. The item count is that array's length,
     * and positions map to the same indexes in the activity's photo_files array.
     */
    public static final class PhotoGridAdapter extends RecyclerView.Adapter
    {
        private final LayoutInflater inflater;

        private ImageCache imageCache = null;

        Resources resources;
        String[] photoFiles;
        private int thumbnailSize;
        private ItemClickListener clickListener;

        /**
         * Field initialisers run before the constructor body, so the constructor can already read
         * this array id.
         */
        int photoFilesArrayId = R.array.Gallery176228_photo_index_files;

        public PhotoGridAdapter(Context context, int thumbSize, ItemClickListener clickListener)
        {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();

            photoFiles = resources.getStringArray(photoFilesArrayId);
            thumbnailSize = thumbSize;
            this.clickListener = clickListener;
        }

        @Override
        public int getItemCount()
        {
            return photoFiles.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
            if (viewHolder != null && viewHolder.thumbnail != null)
            {
                // The tag marks the view as waiting for this path. It is cleared when the cache
                // hands back a drawable straight away.
                String photoPath = "Gallery176228/gallery_863324_733677_176228" + "/" + photoFiles[position];
                ThumbnailLoader loader = new ThumbnailLoader(viewHolder.thumbnail, photoPath);
                viewHolder.thumbnail.setTag(photoPath);
                // a cached drawable is shown at once; otherwise the loader fills the view later
                BitmapDrawable drawable = imageCache.loadDrawable(photoPath, loader);
                if (drawable != null)
                {
                    viewHolder.thumbnail.setImageDrawable(drawable);
                    viewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            Context context = parent.getContext();
            View view = LayoutInflater.from(context).inflate(R.layout.index_grid_entry, parent, false);
            // Each holder gets the thumbnail size and click listener that were given to the
            // adapter's constructor.
            return new PhotoViewHolder(view, thumbnailSize, clickListener);
        }

        /**
         * Sends taps to ItemClickListener with the adapter position and builds the long-press
         * menu. The position becomes each menu item's id, and onContextItemSelected reads it back
         * from there.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            private ItemClickListener clickListener;
            ImageView thumbnail = null;
            /**
             * These group ids must match the cases in onContextItemSelected for each menu action
             * to be handled.
             */
            static final int WALLPAPER_MENU_GROUP_ID = 1;
            static final int SHARE_MENU_GROUP_ID = 3;

            public PhotoViewHolder(View view, int thumbSize, ItemClickListener clickListener)
            {
                super(view);
                this.clickListener = clickListener;

                view.setOnClickListener(this);
                // The context-menu listener is set only while at least one action is enabled, so
                // with both flags off a long press shows no menu.
                if (Gallery176228.wallpaperEnabled || Gallery176228.shareEnabled)
                {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null)
                {
                    // Makes the thumbnail a thumbSize square; the params are LinearLayout ones, so
                    // the thumbnail's parent in index_grid_entry must be a LinearLayout.
                    LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(thumbSize, thumbSize);
                    thumbnail.setLayoutParams(parms);
                }
            }

            @Override
            public void onClick(View v)
            {
                if (clickListener != null)
                {
                    // getAdapterPosition can be NO_POSITION (-1) while the adapter is updating;
                    // the value is passed on as it is.
                    int pos = getAdapterPosition();
                    clickListener.onItemClick(pos);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
            {
                // If pos is NO_POSITION, it becomes the item id, and onContextItemSelected then
                // hands the selection to the superclass.
                int pos = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (Gallery176228.wallpaperEnabled)
                {
                    menu.add(WALLPAPER_MENU_GROUP_ID, pos, 0, R.string.photo_context_menu_wallpaper);
                }
                if (Gallery176228.shareEnabled)
                {
                    menu.add(SHARE_MENU_GROUP_ID, pos, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Shows the success toast only while wallpaperPending is set, then clears the flag so each
     * direct set gives at most one toast.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (Gallery176228.this.wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery176228.this.wallpaperPending = false;
            }
        }
    }
}
