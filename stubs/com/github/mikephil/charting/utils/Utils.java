// Stand-in for MPAndroidChart (not served by the registry): dp conversion and number text for the charts.
package com.github.mikephil.charting.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.Locale;

public abstract class Utils {
    private static DisplayMetrics metrics;

    /** Reads the display metrics that dp sizes are converted with; a chart calls it when created. */
    public static void init(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public static float convertDpToPixel(float dp) {
        return metrics == null ? dp : dp * metrics.density;
    }

    public static String formatNumber(float number, int digitCount, boolean separateThousands) {
        return String.format(Locale.getDefault(), separateThousands ? "%,." + digitCount + "f" : "%." + digitCount + "f", number);
    }
}
