/*
 * Fixed answers for the wallpaper flow: always go through the chooser, and never handle a missing
 * chooser here.
 */
package com.elnorix.DaisyFlowerHDWallpaperAG;

import android.app.Activity;

/** How the app sets a wallpaper: through the system's "set as" chooser. */
public final class WallpaperHelper {

    public static boolean useSetAsChooser() {
        return true;
    }

    /** The app has no other wallpaper screen, so a missing chooser falls back to the caller. */
    public static boolean canHandleMissingChooser() {
        return false;
    }

    /** Not reached while {@link #canHandleMissingChooser()} is false. */
    public static void handleMissingChooser(Activity activity) {
    }
}
