/*
 * Checks the launcher screen on a fixed 1000x1800 dp mdpi screen: its title, no up arrow, a
 * four-column grid, and three square thumbnails showing thumb_1 to thumb_3 in order.
 */
package com.elnorix.DaisyFlowerHDWallpaperAG;

import static org.junit.Assert.assertEquals;

import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    static final String IMAGE_DIR = "Gallery57845/gallery_0";

    /**
     * mdpi has density 1, so dp equal pixels and the widths below are exact.
     */
    @Test
    @Config(qualifiers = "w1000dp-h1800dp-mdpi")
    public void launcherOpensGalleryWithOneSquareThumbnailPerEntry() throws Exception {
        Gallery57845 gallery = (Gallery57845) AppLauncher.launch();

        assertEquals("Photo Gallery", gallery.getSupportActionBar().getTitle());
        // The gallery is its own parent class, so it shows no up arrow.
        assertEquals(0, gallery.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        // A third of 1000 is 333, which leaves a remainder, so the span grows to 4 of 250 pixels.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // All three entries fit on an 1800-pixel-tall screen, so all of them are laid out as
        // children.
        assertEquals(3, grid.getChildCount());
        for (int i = 0; i < 3; i++) {
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            // 1000 px split over 4 columns gives 250 px per cell, and the cells are square.
            assertEquals(250, thumbnail.getWidth());
            assertEquals(250, thumbnail.getHeight());
            assertEquals(IMAGE_DIR + "/thumb_" + (i + 1) + ".jpg",
                    AppLauncher.assetShownBy(thumbnail, IMAGE_DIR));
        }
    }
}
