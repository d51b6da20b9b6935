/*
 * Shows the image assets named in a string array resource as a scrollable grid of square
 * thumbnails, opens a detail activity when one is tapped, and offers a long-press menu to set an
 * image as wallpaper or share it. PhotoAdapter turns each array entry into an asset path under
 * IMAGE_DIR and loads it through the shared ImageLoader, while the activity works out the column
 * width from the screen size. The wallpaper path runs from onContextItemSelected through a storage
 * permission check into setWallpaper. From there it either streams the asset into WallpaperManager
 * or copies it to public storage, registers it in MediaStore and opens a "set as" chooser.
 * pendingPosition carries the chosen item across the permission request, and wallpaperPending lets
 * the broadcast receiver, registered in onCreate and removed in onDestroy, toast only for
 * wallpapers this screen set.
 */
package com.elnorix.DaisyFlowerHDWallpaperAG;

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

public class Gallery57845 extends AndromoActivity implements ItemClickListener {

    /**
     * Asset folder prefixed to every file name by both the adapter and getPhotoPath; the resulting
     * paths are relative to the assets root, as AssetManager.open and openFd expect.
     */
    private static final String IMAGE_DIR = "Gallery57845/gallery_0";
    
    /**
     * Static, so it is read once when the class loads; it is the inverse of
     * AppConfig.isWallpaperDisabled and gates both the menu entry and the wallpaper methods.
     */
    private static boolean wallpaperEnabled = !AppConfig.isWallpaperDisabled();
    /**
     * Nothing here assigns false to it, so the share entry is always offered and the context menu
     * listener is always attached.
     */
    private static boolean shareEnabled = true;
    private static AndromoActivity.ParentHelper parentHelper =
            new AndromoActivity.ParentHelper();
    
    /**
     * Extra key under which onPhotoClick passes the tapped position to the detail activity.
     */
    public static final String INDEX_POSITION_TAG = "index_position";
    
    /**
     * -1 means not yet loaded; onCreate fills it from PhotoIndexStore only while it still holds
     * -1.
     */
    int savedIndex = -1;
    
    /**
     * Position waiting on the storage permission; stored before any request so
     * onRequestPermissionsResult can pick it up after the dialog.
     */
    private int pendingPosition;

    PhotoAdapter adapter;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    private int lastIndex = -1;
    
    /**
     * Set to true just before WallpaperManager.setStream, so the receiver toasts only for
     * wallpapers set from this screen and ignores changes made elsewhere.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private final BroadcastReceiver receiver = new WallpaperSetReceiver();
    
    /**
     * Thumbnail side in pixels, computed in onCreate and handed to PhotoAdapter.
     */
    private int columnWidth = 0;

    /**
     * Grid column count computed in onCreate alongside columnWidth.
     */
    private int spanCount = 0;

    // 0 = list, 1 = grid
    private int layoutMode = 1;

    /**
     * Set to 2 when wallpaper is chosen; the rationale dialog passes it as the request code, and
     * onRequestPermissionsResult matches on 2.
     */
    int permissionRequestCode;
    
    /**
     * Listens for ACTION_WALLPAPER_CHANGED and clears the pending flag after its one success
     * toast.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Looks the detail activity up by class name and passes the position as an extra; if the class
     * is absent the tap does nothing. CLEAR_TOP brings an existing instance forward instead of
     * stacking another.
     */
    @Override
    public void onPhotoClick(int position) {
        try {
            Class<?> photoDetailActivityClass =
                    Class.forName("com.elnorix.DaisyFlowerHDWallpaperAG.Gallery57845_Content");
            Intent intent = new Intent(this, photoDetailActivityClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(INDEX_POSITION_TAG, position);
            ActivityNavigator.start(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    /**
     * Binds thumbnails for every entry of the index file array; the item count is that array's
     * length, read once in the constructor.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;

        private int thumbnailSize;

        Resources resources;

        int photoFilesArrayId = R.array.Gallery57845_photo_index_files;

        String[] photoFiles;

        private ItemClickListener clickListener;

        /**
         * Shared ImageLoader instance, which returns a cached drawable at once or loads through
         * the supplied task.
         */
        private ImageLoader imageCache = null;

        public PhotoAdapter(final Context context, int thumbnailSize,
                            ItemClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);
            imageCache = ImageLoader.getInstance(context);

            this.resources = context.getResources();

            photoFiles = resources.getStringArray(photoFilesArrayId);

            this.thumbnailSize = thumbnailSize;

            this.clickListener = clickListener;
        }

        @Override
        public int getItemCount() {
            return photoFiles.length;
        }

        /**
         * Resolves the asset path and tags the view with it before asking the loader; a cache hit
         * is shown at once and the tag is cleared, otherwise the ImageLoadTask carries the load
         * for that location.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ThumbnailViewHolder holder = (ThumbnailViewHolder) viewHolder;
            if (holder != null && holder.thumbnail != null) {
                // For an entry "a.jpg" this yields "Gallery57845/gallery_0/a.jpg".
                String imageLocation = IMAGE_DIR + "/" + photoFiles[position];
                ImageLoadTask task =
                        new ImageLoadTask(holder.thumbnail, imageLocation);
                holder.thumbnail.setTag(imageLocation);
                BitmapDrawable bitmap = imageCache.loadBitmap(imageLocation, task);
                if (bitmap != null) {
                    holder.thumbnail.setImageDrawable(bitmap);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailViewHolder(layoutView, thumbnailSize, clickListener);
        }

        /**
         * Sizes its thumbnail square and forwards taps and long presses, using the adapter
         * position as the item identity.
         */
        public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener,View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            private ItemClickListener clickListener;

            public ThumbnailViewHolder(View view, int thumbnailSize,
                                 ItemClickListener clickListener) {
                super(view);
                this.clickListener = clickListener;

                view.setOnClickListener(this);
                // The context menu is attached only when at least one action is enabled.
                if (wallpaperEnabled || shareEnabled)
                    view.setOnCreateContextMenuListener(this);

                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Square thumbnail whose side equals the computed column width, so the grid
                    // cells fill the screen width.
                    LinearLayout.LayoutParams thumbnailParams =
                            new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(thumbnailParams);
                }
            }
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    int position = getAdapterPosition();
                    clickListener.onPhotoClick(position);
                }
            }
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The menu item id carries the adapter position and the group id picks the action,
                // 1 for wallpaper and 3 for share; onContextItemSelected reads both back.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled)
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                if (shareEnabled)
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
            }
        }
    }
    
    private Uri exportPhoto(int position, boolean exportForWallpaper) {
        String imagePath = getPhotoPath(position);
        Uri photoUri = null;
        File photoFile = null;

        if (imagePath != "") {
            photoUri = Uri.parse(imagePath);
            if (photoUri != null) {
                String photoName = photoUri.getLastPathSegment();
                String photoExt = photoName.substring(photoName.lastIndexOf("."));

                if (exportForWallpaper) {
                    if (photoName == null || "".equals(photoName)) {
                        photoName = "wallpaper";
                        photoExt = ".jpg";
                    } else {
                        photoExt = photoName.substring(photoName.lastIndexOf("."));
                        photoName = "wallpaper";
                    }
                } else {
                    if (photoName == null || "".equals(photoName)) {
                        photoName = "image";
                        photoExt = ".jpg";
                    }
                }

                File directory;
                // FROYO is API 8, the level that added getExternalStoragePublicDirectory.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    directory = new File (Environment.getExternalStoragePublicDirectory (
                            Environment.DIRECTORY_PICTURES), File.separator + "Daisy Flower HD Wallpaper..");
                } else {
                    // Before API 8, need a custom method.
                    directory = new File (legacyGetExternalStoragePublicDirectory(),
                            File.separator + "Daisy Flower HD Wallpaper..");
                }
                // The folder is created on the first export.
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                String savedFileUri = directory.getAbsolutePath();
                if (savedFileUri != null) savedFileUri = uniqueFileName(savedFileUri, photoName, photoExt);
                Uri savedPhotoUri = null;
                if (savedFileUri != null) { 
                    savedPhotoUri = Uri.parse(savedFileUri);
                    if (savedPhotoUri != null)
                    photoFile = new File(savedPhotoUri.getPath());
                }
                if (photoFile != null) try {
                    copyStream(getResources().getAssets().openFd(imagePath), photoFile);
                    // The scan broadcast lets gallery apps see the new file.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, savedPhotoUri));
                } catch (IOException e) {
                    e.printStackTrace();                        
                    // A partial file is removed, so the media store insert below finds nothing.
                    photoFile.delete();
                }
                // The Uri is returned even when the copy failed, because the file name was already
                // chosen.
                return savedPhotoUri;
            }
        }
        return null;
    }

    /**
     * Returns a content Uri for the file. An existing MediaStore row matched by its DATA path is
     * reused, so row id 42 gives EXTERNAL_CONTENT_URI/42; otherwise a new row is inserted if the
     * file exists. The result is null when neither holds.
     */
    private static Uri insertIntoMediaStore(Context context, File photoFile) {
        Uri mediaUri = null;
        String pathname = photoFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.ImageColumns._ID },
                MediaStore.Images.ImageColumns.DATA + "=? ",
                new String[] { pathname },
                null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            mediaUri = Uri.withAppendedPath(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else if (photoFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DATA, pathname);
            mediaUri = context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        if (cursor != null) cursor.close();
        return mediaUri;
    }

    /**
     * Builds the same location by hand for older APIs: the external storage root plus "Pictures".
     */
    private static File legacyGetExternalStoragePublicDirectory() {
        File storageDirectory = Environment.getExternalStorageDirectory();
        return new File (storageDirectory, "Pictures");
    }
    
    private static String uniqueFileName(String dirName, String fileName, String fileExt) {
        String name = fileName + fileExt;
        File file = new File(dirName, name);
        int counter = 0;
        while (file.exists()) {
            counter++;
            name = fileName + counter + fileExt;
            file = new File(dirName, name);            
        }
        return "file://" + dirName + File.separator + name;
    }

    /**
     * Copies the descriptor's stream into the file in 8 KB chunks until read returns -1. Both
     * streams are closed in finally, and closing the buffered output flushes its last bytes;
     * IOExceptions are logged and rethrown to the caller.
     */
    private static void copyStream(AssetFileDescriptor fd, File photoFile) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            byte[] buffer = new byte[8192];
            input = new BufferedInputStream (fd.createInputStream());
            output = new BufferedOutputStream (new FileOutputStream(photoFile));
            int bytesRead = 0;
            while ((bytesRead = input.read(buffer)) != -1) {
                output.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (input != null) input.close();
                if (output !=null) output.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }
    
    /**
     * Returns the asset path for an entry of the photo files array, or "" when that entry is
     * empty; index must lie within the array.
     */
    private String getPhotoPath(int index) {
        String imagePath = "";
        String[] values = getResources().getStringArray(R.array.Gallery57845_photo_files);
        if (!"".equals(values[index])) {
            imagePath = IMAGE_DIR + "/" + values[index];
        }
        return imagePath;
    }

    /**
     * On API 9 (GINGERBREAD) and later, or when WallpaperHelper asks for it, this goes through the
     * chooser. Otherwise the asset is streamed straight into WallpaperManager, with
     * wallpaperPending set first so the change broadcast produces the success toast.
     */
    private void setWallpaper(int index) {
        if (!wallpaperEnabled)
            return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useSetAsChooser()) {
            launchSetAsChooser(index);
        } else {
            String photoPath = getPhotoPath(index);
            if (!"".equals(photoPath)) {
                try {
                    wallpaperPending = true;
                    InputStream photoInputStream = getResources().getAssets().open(photoPath);
                    WallpaperManager wm = WallpaperManager.getInstance(this);
                    wm.setStream(photoInputStream);
                    photoInputStream.close();
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper,
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Exports the asset with the wallpaper naming, since wallpaperEnabled is true past the first
     * check, then registers it in MediaStore. It opens an ACTION_ATTACH_DATA chooser for the
     * content Uri, granting read and write access to the chosen app.
     */
    private void launchSetAsChooser(int position) {
        if (!wallpaperEnabled)
            return;
        String photoPath = getPhotoPath(position);
        if (photoPath.equals("")) {
            return;
        }
        Uri photoUri = exportPhoto(position, wallpaperEnabled);
        File photoFile = new File(photoUri.getPath());
        Uri mediaUri = insertIntoMediaStore(this, photoFile);
        if (mediaUri != null) {
            Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
            setAsIntent.setDataAndType(mediaUri, "image/*");
            setAsIntent.putExtra("mimeType", "image/*");
            setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Intent setAsChooser = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
            // NEW_TASK lets the chooser start as its own task.
            setAsChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivityTitleForAnalytics();
            try {
                startActivity(setAsChooser);
            } catch (ActivityNotFoundException e) {
                // With no app to handle the chooser, WallpaperHelper may handle it; otherwise the
                // asset is set directly through WallpaperManager, as on older APIs.
                if (WallpaperHelper.canHandleMissingChooser()) {
                    WallpaperHelper.handleMissingChooser(this);
                    return;
                }
                try {
                    if (photoPath != "") {
                        try {
                            wallpaperPending = true;
                            InputStream photoInputStream = getResources().getAssets().open(photoPath);
                            WallpaperManager wm = WallpaperManager.getInstance(this);
                            wm.setStream(photoInputStream);
                            photoInputStream.close();
                            getActivityTitleForAnalytics();
                        } catch (IOException e2) {
                            wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (NullPointerException e2) {
                }
            }
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers the wallpaper receiver, restores the saved index, sizes the grid from the
        // display and attaches the adapter, then loads the ad.
        super.onCreate(savedInstanceState);
        
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(receiver, ifilter);

        if (savedIndex == -1) savedIndex = PhotoIndexStore.getIndex(this);

        // Initialize our toolbar with the title.
        setToolbarTitle(R.string.Gallery57845_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // The column is a third of the shorter screen side, and the span is rounded up so
            // columns fill the width. A 1080x1920 screen gives 360, span 3, width 360; a 1000x1920
            // screen gives 333, 1000/333 is 3 but below 3.003, so span 4 and width 250.
            int mColumnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            int mSpanCount = display.getWidth() / mColumnWidth;
            if (mSpanCount < (double)display.getWidth() / mColumnWidth)
                mSpanCount = mSpanCount + 1;
            this.columnWidth = display.getWidth() / mSpanCount;
            this.spanCount = mSpanCount;

            recyclerView.setHasFixedSize(true);

            // Mode 1 gives a grid with spanCount columns; 0 and any other value give a single
            // list.
            switch (this.layoutMode) {
               case 0 : layoutManager = new LinearLayoutManager(this); break;
               case 1 : layoutManager = new GridLayoutManager(this, spanCount); break;
               default : layoutManager = new LinearLayoutManager(this); break;
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this, columnWidth, this);
            if (this.layoutMode == 1) {
                // Spacing is added only in grid mode.
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4f));
            }
            recyclerView.setAdapter(adapter);
        }

        // onDelayedAdLoad repeats this call into the same container.
        AdManager.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {    
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery57845_activity_title);        
    }

    @Override
    protected boolean isParentReachable() {
        // Asks the shared static helper whether a parent screen can be reached, passing the
        // "material" key.
        return parentHelper.isReachable(this, "material");
    }

    @Override
    protected boolean isDetailActivity() { return false; }

    @Override
    protected boolean getHandleCustomWindowColor() { return false; }

    @Override
    protected boolean isToolbarEnabled() { return true; }

    /**
     * Class names of possible parent screens, read from a string array resource.
     */
    @Override
    public String[] getParentClassNamesArray() {
        Resources res = getResources();
        return res.getStringArray(R.array.activity_000_classes);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        AdManager.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is the adapter position. getAdapterPosition returns RecyclerView.NO_POSITION
        // for an unbound holder, so that is skipped.
        int longClicked = item.getItemId();

        // Group 1 needs WRITE_EXTERNAL_STORAGE because the chooser path writes into public
        // Pictures. When granted it proceeds at once; otherwise it shows a rationale dialog or
        // requests directly, and the flow resumes in onRequestPermissionsResult.
        if (longClicked != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1:    // Wallpaper
                    if (wallpaperEnabled) {
                        this.permissionRequestCode = 2;
                        pendingPosition = longClicked;
                        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Cancel does not request the permission.
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Gallery57845.this,new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery57845.this.permissionRequestCode);
                                        }
                                    }
                                };
                                new android.support.v7.app.AlertDialog.Builder(this).setMessage(getString(R.string.file_save_permission_request)).setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener).create().show();
                            } else {
                                ActivityCompat.requestPermissions(this,new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                        } else {
                            setWallpaper(pendingPosition);
                        }
                    }
                    break;
                // No holder adds a menu item in this group, so it only ends handling.
                case 2:    // Save
                    break;
                // Shares through ACTION_SEND with a content Uri built from the asset path, so a
                // content provider serves the asset without any copy to storage; an empty path
                // sends nothing.
                case 3:    // Share
                    if (shareEnabled) {
                        Intent i = null;
                        if (shareEnabled) {
                            i = new Intent(Intent.ACTION_SEND);
                            i.setType("image/jpeg");
                            String photoPath = getPhotoPath(longClicked);
                            Uri sendUri = null;
                            if (photoPath != "") {
                                sendUri = Uri.parse("content://com.elnorix.DaisyFlowerHDWallpaperAG.provider.FileAssetProvider/" + photoPath);
                                i.putExtra(Intent.EXTRA_STREAM, sendUri);
                                i = Intent.createChooser(i, getString(R.string.share_using));
                            } else {
                                i = null;
                            }
                        }
                        if (i != null)
                            startActivity(i);
                    }
                    break;
                default:
                    // Groups not handled here go to the superclass.
                    return super.onContextItemSelected(item);
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }
    
    /**
     * Request code 2 is the wallpaper permission and resumes with the stored pendingPosition;
     * other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 2) {
            // An empty array, which arrives when the request is interrupted, is treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setWallpaper(pendingPosition);
            }
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
