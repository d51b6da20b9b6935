/*
 * Drives the gallery's long-press "Set as wallpaper" item through its permission and export paths.
 * With WRITE_EXTERNAL_STORAGE granted, each choice must write the photo to a new file, insert a
 * media store row for it, and start a chooser wrapping ACTION_ATTACH_DATA on that row. When no
 * activity resolves intents, the photo must go straight to WallpaperManager. Without the
 * permission, a rationale dialog or a direct request with code 2 comes first, and only a grant may
 * continue.
 */
package com.elnorix.DaisyFlowerHDWallpaperAG;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private final Application app = RuntimeEnvironment.getApplication();

    /** Long-presses the thumbnail and returns the context menu that the window shows. */
    static AlertDialog longPress(Gallery57845 gallery, int position) {
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        grid.getChildAt(position).performLongClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void choose(AlertDialog menu, int item) {
        // Idling runs whatever the click posted to the main thread before the caller inspects
        // started activities or dialogs.
        shadowOf(menu.getListView()).performItemClick(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private byte[] asset(String name) throws Exception {
        try (InputStream input = app.getAssets().open(GalleryTest.IMAGE_DIR + "/" + name)) {
            return input.readAllBytes();
        }
    }

    /** The file that the media store row made by the given insert names. */
    private File exported(int insert) {
        // Robolectric records each insert made through the content resolver, and the DATA column
        // holds the exported file's path, so insert 0 is the first export.
        return new File(shadowOf(app.getContentResolver()).getInsertStatements().get(insert)
                .getContentValues().getAsString(MediaStore.Images.ImageColumns.DATA));
    }

    @Test
    public void setWithPermissionExportsEachPhotoAndStartsChooserOnItsMediaRow() throws Exception {
        shadowOf(app).grantPermissions(WRITE);
        Gallery57845 gallery = (Gallery57845) AppLauncher.launch();

        AlertDialog menu = longPress(gallery, 0);
        // The menu is titled Photo and lists set-as first and Share second, which are the indices
        // choose uses.
        assertEquals("Photo", shadowOf(menu).getTitle());
        ListAdapter items = menu.getListView().getAdapter();
        assertEquals(2, items.getCount());
        assertEquals("Set as wallpaper", ((MenuItem) items.getItem(0)).getTitle());
        assertEquals("Share", ((MenuItem) items.getItem(1)).getTitle());

        Uri[] rows = new Uri[2];
        for (int position = 0; position < 2; position++) {
            choose(longPress(gallery, position), 0);
            Intent chooser = shadowOf(gallery).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
            rows[position] = setAs.getData();
            // The second export gets a new name, wallpaper1.jpg, instead of overwriting
            // wallpaper.jpg.
            assertEquals(position == 0 ? "wallpaper.jpg" : "wallpaper1.jpg", exported(position).getName());
            assertArrayEquals(asset("photo_" + (position + 1) + ".jpg"),
                    Files.readAllBytes(exported(position).toPath()));
        }
        // Distinct rows show that each choice inserted its own media store entry.
        assertNotEquals(rows[0], rows[1]);
    }

    @Test
    public void withoutChooserAppPhotoIsSetDirectlyAndToastShowsOnce() throws Exception {
        shadowOf(app).grantPermissions(WRITE);
        // checkActivities(true) makes startActivity throw when no activity resolves the intent, so
        // the chooser cannot start here.
        shadowOf(app).checkActivities(true);
        Gallery57845 gallery = (Gallery57845) AppLauncher.launch();

        choose(longPress(gallery, 2), 0);
        // The system wallpaper must hold the pixels of photo_3, the photo at position 2.
        assertTrue(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM)
                .sameAs(BitmapFactory.decodeByteArray(asset("photo_3.jpg"), 0, asset("photo_3.jpg").length)));
        for (int i = 0; i < 2; i++) {
            app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Two wallpaper-changed broadcasts must still give only one toast.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rationaleDialogCancelAsksNothingAndOkAsks() throws Exception {
        Gallery57845 gallery = (Gallery57845) AppLauncher.launch();
        // No permission is granted and a rationale is due, so set-as shows the rationale dialog
        // first.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);

        for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            // On the first pass nothing has been asked yet. On the second pass this proves that
            // the Cancel pressed in the first pass requested nothing.
            assertNull(shadowOf(gallery).getLastRequestedPermission());
            choose(longPress(gallery, 0), 0);
            android.support.v7.app.AlertDialog rationale =
                    (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(app.getString(R.string.file_save_permission_request),
                    ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
            rationale.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only the OK press in the second pass made the request, with request code 2.
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
    }

    @Test
    public void permissionIsAskedAtOnceAndOnlyAGrantSetsThePhoto() throws Exception {
        Gallery57845 gallery = (Gallery57845) AppLauncher.launch();

        choose(longPress(gallery, 1), 0);
        // With no rationale due, choosing set-as requests the permission at once.
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        // Drains any started activity, so the null check below sees only what the results start.
        shadowOf(gallery).getNextStartedActivity();
        // An empty result array and PERMISSION_DENIED (-1) must both start nothing.
        gallery.onRequestPermissionsResult(2, new String[] {WRITE}, new int[0]);
        gallery.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {-1});
        assertNull(shadowOf(gallery).getNextStartedActivity());

        shadowOf(app).grantPermissions(WRITE);
        // PERMISSION_GRANTED (0) now continues to the export and the chooser for position 1.
        gallery.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {0});
        Intent setAs = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        // This is insert 0 because nothing was exported before the grant, so the first row holds
        // photo_2.jpg.
        assertArrayEquals(asset("photo_2.jpg"), Files.readAllBytes(exported(0).toPath()));
    }
}
