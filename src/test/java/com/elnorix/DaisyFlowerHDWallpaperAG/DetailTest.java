/*
 * Walks the gallery-to-detail path. Clicking cells 1 and 2 must start Gallery57845_Content on
 * photo_2 and photo_3, each titled Photo Gallery. The up arrow must then restart Gallery57845 and
 * finish the detail, and a fresh gallery must read back index 2, the last index the detail stored.
 */
package com.elnorix.DaisyFlowerHDWallpaperAG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    @Test
    public void tappingThumbnailsOpensTheirPhotosAndUpReturnsToGallery() throws Exception {
        Gallery57845 gallery = (Gallery57845) AppLauncher.launch();
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        Gallery57845_Content detail = null;
        for (int position = 1; position <= 2; position++) {
            grid.getChildAt(position).performClick();
            // The click only records the intent in the shadow, so the detail is built from that
            // intent by hand.
            Intent intent = shadowOf(gallery).getNextStartedActivity();
            detail = Robolectric.buildActivity(Gallery57845_Content.class, intent).setup().get();
            AppLauncher.waitForImages(detail);
            // Asset names count from 1, so position 1 maps to photo_2.jpg.
            assertEquals(GalleryTest.IMAGE_DIR + "/photo_" + (position + 1) + ".jpg",
                    AppLauncher.assetShownBy(detail.findViewById(R.id.photo), GalleryTest.IMAGE_DIR));
            assertEquals("Photo Gallery", detail.getSupportActionBar().getTitle());
        }
        assertTrue((detail.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertEquals(Gallery57845.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(detail.isFinishing());
        assertEquals(2, ((Gallery57845) AppLauncher.launch()).savedIndex);
    }
}
