/*
 * Lazily created singleton holding an LRU cache of decoded images, sized in kilobytes. loadBitmap
 * answers from the cache or starts the caller's task, and that task puts its result back with
 * addBitmap.
 */
package com.elnorix.DaisyFlowerHDWallpaperAG;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/** One cache of decoded asset images, shared by the whole app and keyed by asset path. */
public final class ImageLoader {

    private static ImageLoader instance;

    private final LruCache<String, BitmapDrawable> cache;

    private ImageLoader() {
        // A quarter of the memory the app may use, counted in kilobytes.
        cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 4096)) {
            @Override
            protected int sizeOf(String key, BitmapDrawable drawable) {
                // Sizes use the same unit as the limit: a 1000x1000 ARGB_8888 bitmap is 4000000
                // bytes, counted as 3906.
                return drawable.getBitmap().getByteCount() / 1024;
            }
        };
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /** Returns the cached image, or starts the task that loads it and returns null. */
    public BitmapDrawable loadBitmap(String key, ImageLoadTask task) {
        BitmapDrawable drawable = cache.get(key);
        if (drawable == null) {
            // An AsyncTask runs only once, so each call needs a fresh task. On a cache hit the
            // task is never started.
            task.execute();
        }
        return drawable;
    }

    void addBitmap(String key, BitmapDrawable drawable) {
        cache.put(key, drawable);
    }
}
