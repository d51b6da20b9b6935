/*
 * Callback that receives the position of the photo that was clicked.
 */
package com.elnorix.DaisyFlowerHDWallpaperAG;

public interface ItemClickListener {
    void onPhotoClick(int position);
}
