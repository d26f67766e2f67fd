/*
 * Small static helpers for colors, dimensions, unit conversion and theme attribute lookup used by
 * the UI classes.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public abstract class UiUtils {


    static int getColor(Context ctx, int id) {
        return ctx.getColor(id);
    }

    static int getDimensionPixelSize(Context context, int id) {
        // The float dimension is cast, so fractions are dropped rather than rounded: 12.7 px
        // becomes 12.
        return (int) context.getResources().getDimension(id);
    }

    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context
                .getResources().getDisplayMetrics());
    }

    /**
     * Alpha is clamped to 0..1 and scales only the top byte. Example: 0x80FF0000 with 0.5 gives
     * 128 * 0.5 = 64, so the result is 0x40FF0000; the RGB bits pass through unchanged.
     */
    public static int scaleAlpha(int color, float alpha) {
        if (alpha > 1) {
            alpha = 1;
        } else if (alpha <= 0) {
            alpha = 0;
        }
        return ((int) (alpha * (color >>> 24))) << 24 | (color & 0x00ffffff);
    }

    public static int spToPx(Context context, int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context
                .getResources().getDisplayMetrics());
    }

    /**
     * Returns -1 when there is no theme or no attribute with that name in the app package;
     * otherwise it returns the resolved data, with references followed.
     */
    public static int resolveThemeAttr(Context context, String name) {
        Resources.Theme theme = context.getTheme();
        if (theme == null) {
            return -1;
        }
        TypedValue typedValue = new TypedValue();
        int id = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        if (id == 0) {
            return -1;
        }
        theme.resolveAttribute(id, typedValue, true);
        return typedValue.data;
    }

}
