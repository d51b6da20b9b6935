/*
 * Base that the app's screens extend. onCreate lets the subclass lay itself out, then shows the up
 * arrow when isParentReachable says a parent exists. Pressing up asks ParentHelper.findParent for
 * that parent, restarts it with FLAG_ACTIVITY_CLEAR_TOP and finishes the current screen.
 * Subclasses supply the layout, the parent class names and the fixed flags.
 */
package com.elnorix.DaisyFlowerHDWallpaperAG;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's activities: lays out the subclass's content, titles the action bar and takes
 * the up arrow back to the parent activity.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subclass layout is set first, so a subclass calling findViewById after
        // super.onCreate finds its views, as Gallery57845_Content does.
        setContentView();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && isParentReachable()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    protected void setToolbarTitle(int titleId) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(titleId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item is handled here. Other items, and home when no parent class loads, go
        // to the superclass.
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            Class<?> parent = ParentHelper.findParent(this);
            if (parent != null) {
                // CLEAR_TOP brings back an existing parent instance from the task and removes the
                // screens above it, rather than stacking a new copy; finish also closes this one.
                startActivity(new Intent(this, parent).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /** Called when a delayed ad may be loaded; the ad service is not part of this app. */
    public void onDelayedAdLoad() {
    }

    /** Analytics is a service that is not part of this app: these only name the screen. */
    protected abstract String getActivityTypeForAnalytics();

    protected abstract String getActivityTitleForAnalytics();

    /**
     * This decides both the up arrow and the home handling. onCreate calls it before the
     * subclass's own onCreate code runs.
     */
    protected abstract boolean isParentReachable();

    protected abstract boolean isDetailActivity();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract boolean isToolbarEnabled();

    public abstract String[] getParentClassNamesArray();

    /** Lays out the activity's content. */
    protected abstract void setContentView();

    public static class ParentHelper {

        /** True when a parent class named by the activity exists and is not its own class. */
        public boolean isReachable(AndromoActivity activity, String style) {
            return findParent(activity) != null;
        }

        /**
         * Returns the first listed class that loads and differs from the activity's own class.
         * Names that fail to load are skipped, and an empty list or no match gives null. For
         * example, with a list naming only the gallery, the gallery gets null and the detail
         * screen gets the gallery.
         */
        static Class<?> findParent(AndromoActivity activity) {
            for (String className : activity.getParentClassNamesArray()) {
                try {
                    Class<?> parent = Class.forName(className);
                    if (parent != activity.getClass()) {
                        return parent;
                    }
                } catch (ClassNotFoundException e) {
                }
            }
            return null;
        }
    }
}
