/*
 * Shared driver for the Robolectric tests. launch starts whatever activity the launcher intent
 * names, runs it through setup and then waitForImages. Waiting relies on the tagging used by
 * Gallery57845_Content and ImageLoadTask, where an ImageView tagged with a String is still waiting
 * for its bitmap. assetShownBy identifies a shown image by comparing its pixels with each asset in
 * a folder, and the other tests assert on its answer.
 */
package com.elnorix.DaisyFlowerHDWallpaperAG;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;

/**
 * The app's start: Robolectric is its host. Starts the app as a launcher does, from the
 * manifest's MAIN/LAUNCHER intent, lets it lay out and load, and prints what the gallery shows.
 * Run with the README's start command; the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        AppCompatActivity gallery = (AppCompatActivity) launch();
        System.out.println("Title: " + gallery.getSupportActionBar().getTitle());
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        // getChildCount counts only the cells the grid has laid out, not every entry.
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            System.out.println("Cell " + i + ": " + thumbnail.getWidth() + "x" + thumbnail.getHeight()
                    + " shows " + assetShownBy(thumbnail, Gallery57845.class.getSimpleName() + "/gallery_0"));
        }
    }

    /** Starts the activity that the launcher intent resolves to, laid out and with its images. */
    static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This is null when the manifest names no launcher activity, and the next line then
        // throws.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start and resume and makes the window visible, so the views are
        // measured. The intent becomes what getIntent returns.
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        waitForImages(activity);
        return activity;
    }

    /** Runs the main looper until no ImageView is waiting for its image (it tags the wait). */
    static void waitForImages(Activity activity) throws InterruptedException {
        // After 10 seconds the wait returns without failing, leaving any still-tagged view to fail
        // the caller's assertions.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            // idle runs posted main-thread work, including each ImageLoadTask's onPostExecute. The
            // sleep gives background decoding time between passes.
            shadowOf(Looper.getMainLooper()).idle();
            if (!waiting(activity.getWindow().getDecorView())) {
                return;
            }
            Thread.sleep(10);
        }
    }

    private static boolean waiting(View view) {
        // Only String tags count; a cleared tag or a tag of another type means done. Children are
        // searched depth-first.
        if (view instanceof ImageView && view.getTag() instanceof String) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (waiting(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** The asset in the folder whose pixels the view shows, or null. */
    static String assetShownBy(ImageView view, String folder) throws IOException {
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // The first asset whose decoded pixels equal the shown bitmap wins, so of two identical
        // assets the one listed first is returned.
        for (String name : view.getContext().getAssets().list(folder)) {
            try (InputStream input = view.getContext().getAssets().open(folder + "/" + name)) {
                if (shown.sameAs(BitmapFactory.decodeStream(input))) {
                    return folder + "/" + name;
                }
            }
        }
        return null;
    }
}
