/*
 * Holds one compile-time switch; while it is false, the set-as-wallpaper action stays available.
 */
package com.elnorix.DaisyFlowerHDWallpaperAG;

public final class AppConfig {

    /** Whether the "set as wallpaper" action is turned off for this app. */
    private static final boolean WALLPAPER_DISABLED = false;

    public static boolean isWallpaperDisabled() {
        return WALLPAPER_DISABLED;
    }
}
