/*
 * Shows one full-size photo picked by the index extra, records that index in PhotoIndexStore, and
 * loads the image through the shared ImageLoader cache. On a cache miss the view stays tagged with
 * the asset path until ImageLoadTask fills it; on a hit the view is filled at once and the tag
 * cleared. Up leads to the first class in activity_000_classes other than this one.
 */
package com.elnorix.DaisyFlowerHDWallpaperAG;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/** The detail screen: one full-size photo of the gallery. */
public class Gallery57845_Content extends AndromoActivity {

    private static final String IMAGE_DIR = "Gallery57845/gallery_0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery57845_activity_title);

        // A missing extra gives photo 0. The index must lie inside Gallery57845_photo_files, or
        // the array lookup below throws.
        int index = getIntent().getIntExtra(Gallery57845.INDEX_POSITION_TAG, 0);
        PhotoIndexStore.setIndex(this, index);

        ImageView photo = findViewById(R.id.photo);
        String imageLocation = IMAGE_DIR + "/"
                + getResources().getStringArray(R.array.Gallery57845_photo_files)[index];
        // The tag is set before loading because ImageLoadTask shows its result only while the tag
        // still equals this path.
        photo.setTag(imageLocation);
        BitmapDrawable bitmap = ImageLoader.getInstance(this)
                .loadBitmap(imageLocation, new ImageLoadTask(photo, imageLocation));
        if (bitmap != null) {
            photo.setImageDrawable(bitmap);
            photo.setTag(null);
        }
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery57845_activity_title);
    }

    @Override
    protected boolean isParentReachable() {
        return new AndromoActivity.ParentHelper().isReachable(this, "material");
    }

    @Override
    protected boolean isDetailActivity() { return true; }

    @Override
    protected boolean getHandleCustomWindowColor() { return false; }

    @Override
    protected boolean isToolbarEnabled() { return true; }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_detail);
    }
}
