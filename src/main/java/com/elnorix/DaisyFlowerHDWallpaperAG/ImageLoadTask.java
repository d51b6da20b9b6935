/*
 * Decoding happens in doInBackground on a worker thread. onPostExecute runs on the main thread,
 * caches the result in ImageLoader, then fills the view. The view's tag is the hand-off: the
 * caller sets it to the asset path, and clearing it marks the view as done.
 */
package com.elnorix.DaisyFlowerHDWallpaperAG;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset image off the main thread and caches it. The view shows it only if its tag
 * still names that asset, since a recycled view may be waiting for another image by then.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {

    private final ImageView imageView;
    private final String assetPath;
    private final Context context;

    public ImageLoadTask(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
        this.context = imageView.getContext().getApplicationContext();
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try (InputStream input = context.getAssets().open(assetPath)) {
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            // decodeStream gives null for data that is not an image, and a missing asset throws
            // IOException; both end as a null result.
            return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        // On failure nothing is cached and the view keeps its tag, so it still counts as waiting.
        if (drawable == null) {
            return;
        }
        ImageLoader.getInstance(context).addBitmap(assetPath, drawable);
        if (assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
