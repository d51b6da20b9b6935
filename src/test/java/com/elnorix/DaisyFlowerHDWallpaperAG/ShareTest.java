/*
 * Follows the share action from the gallery's long-press menu to the bytes it sends, and checks
 * FileAssetProvider directly. Sharing must start a chooser wrapping ACTION_SEND. Its EXTRA_STREAM,
 * opened through the content resolver, must yield exactly the photo's asset bytes.
 */
package com.elnorix.DaisyFlowerHDWallpaperAG;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private byte[] read(Uri uri) throws Exception {
        // For the provider's URIs, openInputStream reaches FileAssetProvider.openAssetFile.
        try (InputStream input = app.getContentResolver().openInputStream(uri)) {
            return input.readAllBytes();
        }
    }

    @Test
    public void shareSendsAStreamUriThatOpensToThePhoto() throws Exception {
        Gallery57845 gallery = (Gallery57845) AppLauncher.launch();
        for (int position : new int[] {0, 2}) {
            // Menu item 1 is Share. Positions 0 and 2 cover the first and the last of the three
            // photos.
            WallpaperTest.choose(WallpaperTest.longPress(gallery, position), 1);
            Intent chooser = shadowOf(gallery).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            String asset = GalleryTest.IMAGE_DIR + "/photo_" + (position + 1) + ".jpg";
            try (InputStream expected = app.getAssets().open(asset)) {
                assertArrayEquals(expected.readAllBytes(), read(send.getParcelableExtra(Intent.EXTRA_STREAM)));
            }
        }
    }

    @Test(expected = FileNotFoundException.class)
    public void providerTellsTypeAndRefusesMissingAsset() throws Exception {
        // The provider's authority is followed by the asset folder, because openAssetFile strips
        // only the leading slash.
        String folder = "content://com.elnorix.DaisyFlowerHDWallpaperAG.provider.FileAssetProvider/"
                + GalleryTest.IMAGE_DIR;
        // The type check must pass first; only then does reading missing.jpg throw the expected
        // FileNotFoundException.
        assertEquals("image/jpeg", app.getContentResolver().getType(Uri.parse(folder + "/photo_1.jpg")));
        read(Uri.parse(folder + "/missing.jpg"));
    }
}
