/*
 * Stand-in for the ad service, which is not part of this app and is not rebuilt here: it loads
 * no ad and leaves the ad layout empty.
 */
package com.elnorix.DaisyFlowerHDWallpaperAG;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdManager {

    public static void loadAd(Activity activity, LinearLayout adLayout) {
    }
}
