/*
 * Static helpers for the app's screens: install time lookup, list layout and column count chosen
 * from orientation and multi-window state, a tall-screen test, a running-service check, a
 * weak-reference check, and window wake flags. The layout-manager and span-count methods follow
 * the same rule, so a grid's column count matches its span count.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

import base.AnalyticsLogger;
import base.BaseActivity;

public abstract class AppUtils {

    /**
     * Returns 0 if the package lookup throws. The package name comes from AnalyticsLogger's
     * context, while the passed context only supplies the PackageManager.
     */
    public static long getFirstInstallTime(Context context) {
        PackageManager packageManager = context.getPackageManager();
        long installedTime;
        try {
            installedTime = packageManager.getPackageInfo(AnalyticsLogger.getContext().getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
            installedTime = 0;
        }
        return installedTime;
    }

    public static RecyclerView.LayoutManager createLayoutManager(BaseActivity baseActivity) {
        // Any orientation other than portrait, including undefined or square, gives a two-column
        // grid unless the activity is in multi-window mode; otherwise a single-column list is
        // used.
        if (
                baseActivity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT
                        && !baseActivity.isInMultiWindowMode()) {
            return new GridLayoutManager(baseActivity, 2);
        } else {
            return new LinearLayoutManager(baseActivity);
        }
    }

    // List mode 1 always uses a single column.
    public static RecyclerView.LayoutManager createLayoutManagerForMode(BaseActivity baseActivity, int listMode) {
        if (baseActivity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT && !baseActivity.isInMultiWindowMode() && listMode != 1) {
            return new GridLayoutManager(baseActivity, 2);
        } else {
            return new LinearLayoutManager(baseActivity);
        }
    }

    /**
     * Uses the same condition as createLayoutManager, so callers can size spans to match that
     * grid's two columns.
     */
    public static int getSpanCount(BaseActivity baseActivity) {
        if (
                baseActivity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT
                        && !baseActivity.isInMultiWindowMode()) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Counterpart of createLayoutManagerForMode: mode 1 forces one span, and other modes follow
     * the orientation rule.
     */
    public static int getSpanCountForMode(BaseActivity baseActivity, int listMode) {
        if (
                baseActivity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT
                        && !baseActivity.isInMultiWindowMode()
                && listMode != 1
        ) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Compares height over width of the default display in pixels. A 2160 x 1080 display gives
     * 2.0, which counts as tall. A 1920 x 1080 display gives about 1.78, which does not. In
     * landscape the ratio is below 1, so the result is always false there.
     */
    public static boolean isTallScreen(BaseActivity baseActivity) {
        DisplayMetrics dm = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;
        float sizeRatio = ((float) screenHeight) / ((float) screenWidth);
        return sizeRatio >= 1.830;
    }

    /**
     * Matches by fully qualified class name against the ActivityManager's running-service list,
     * using AnalyticsLogger's context.
     */
    public static boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) AnalyticsLogger.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isReferenceAlive(WeakReference reference) {
        // False both for a null reference and for one whose referent has been cleared.
        return (reference != null && reference.get() != null);
    }

    /**
     * Adds flags that turn the screen on, keep it on, show the window over the lock screen and
     * dismiss the keyguard.
     */
    public static void setKeepScreenFlags(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

}
