/*
 * Keeps a single int in a private preferences file, so the index outlives the detail screen.
 * getIndex gives 0 before any write.
 */
package com.elnorix.DaisyFlowerHDWallpaperAG;

import android.content.Context;

/** Keeps the index of the photo that the detail screen showed last. */
public final class PhotoIndexStore {

    private static final String PREFERENCES = "photo_index";
    private static final String KEY_INDEX = "index";

    public static int getIndex(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getInt(KEY_INDEX, 0);
    }

    public static void setIndex(Context context, int index) {
        // apply saves in the background, but getIndex sees the new value at once.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putInt(KEY_INDEX, index).apply();
    }
}
