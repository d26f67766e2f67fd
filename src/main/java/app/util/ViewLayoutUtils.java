package app.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.MarginLayoutParamsCompat;
import androidx.core.view.ViewCompat;

/**
 * Layout Related Utilities.
 */
public abstract class ViewLayoutUtils {

    /**
     * Convert Dp to Pixel.
     *
     * @param dp        Value in DP.
     * @param resources Source Resources.
     * @return Equivalent Pixel Value.
     */
    public static int dpToPx(float dp, Resources resources) {
        // applyDimension returns a float, and the cast truncates it. For example, 3 dp at density
        // 1.5 gives 4.5, which becomes 4.
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    /**
     * Get Starting position of a View without considering padding.
     *
     * @param v Target View.
     * @return The Position.
     */
    public static int getStartPosition(View v) {
        return getStartPositionWithMargin(v, false);
    }

    /**
     * Get Starting position of a View.
     *
     * @param v          Target View.
     * @param withMargin If the start padding should be considered.
     * @return The Position without or with the start padding.
     */
    public static int getStartPositionWithMargin(View v, boolean withMargin) {
        // A null view gives 0. In RTL this returns the left edge, in LTR the right edge.
        // withMargin adds or subtracts the start padding, not a margin.
        if (v == null) {
            return 0;
        } else if (isRtl(v)) {
            // RTL
            return v.getLeft() + ((withMargin) ? getPaddingStart(v) : 0);
        } else {
            // LTR
            return v.getRight() - ((withMargin) ? getPaddingStart(v) : 0);
        }
    }

    /**
     * Get Margin value at the Start/Left of View.
     *
     * @param v Target View.
     * @return The Margin.
     */
    public static int getMarginStart(View v) {
        // The layout params must be MarginLayoutParams, or the cast throws ClassCastException. A
        // null view gives 0.
        if (v == null) {
            return 0;
        } else {
            ViewGroup.MarginLayoutParams params
                = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            return MarginLayoutParamsCompat.getMarginStart(params);
        }
    }

    /**
     * Get All the Horizontal Margins.
     *
     * @param v View to check.
     * @return The Margins.
     */
    @SuppressWarnings("WeakerAccess")
    public static int getHorizontalMargins(View v) {
        // Has the same precondition as getMarginStart: the layout params must be
        // MarginLayoutParams. A null view gives 0.
        if (v == null) {
            return 0;
        } else {
            ViewGroup.MarginLayoutParams params
                = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            return MarginLayoutParamsCompat.getMarginEnd(params)
                + MarginLayoutParamsCompat.getMarginStart(params);
        }
    }

    /**
     * Get Margin value at the End/Right of View.
     *
     * @param v Target View.
     * @return The Margin.
     */
    public static int getMarginEnd(View v) {
        if (v == null) {
            return 0;
        } else {
            // Has the same cast precondition as getMarginStart.
            ViewGroup.MarginLayoutParams params
                = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            return MarginLayoutParamsCompat.getMarginEnd(params);
        }
    }

    /**
     * Get Measured Width of a View Safely.
     *
     * @param v The View.
     * @return 0 if view null otherwise measured width.
     */
    public static int getMeasuredWidthSafe(View v) {
        if (v == null) {
            return 0;
        } else {
            return v.getMeasuredWidth();
        }
    }

    /**
     * Get Start Side Padding. Start/Left, Depending On RTL or LTR.
     *
     * @param v View to use.
     * @return The Padding for View.
     */
    private static int getPaddingStart(View v) {
        if (v == null) {
            return 0;
        } else {
            return ViewCompat.getPaddingStart(v);
        }
    }

    /**
     * Get Horizontal Padding of A View. Both Left and Right.
     *
     * @param v View to use.
     * @return The Padding for View.
     */
    public static int getHorizontalPadding(View v) {
        if (v == null) {
            return 0;
        } else {
            return v.getPaddingLeft() + v.getPaddingRight();
        }
    }

    /**
     * Get End Side Padding. Right or End, Depending On RTL or LTR.
     *
     * @param v View to use.
     * @return The Padding for View.
     */
    public static int getPaddingEnd(View v) {
        if (v == null) {
            return 0;
        } else {
            return ViewCompat.getPaddingEnd(v);
        }
    }

    /**
     * Get Ending Position of a View without including padding.
     *
     * @param v The View.
     * @return Ending Position of View.
     */
    public static int getEndPosition(View v) {
        return getEndPositionWithMargin(v, false);
    }

    /**
     * Get Ending Position of a View.
     *
     * @param v          The View.
     * @param withMargin Whether to include the end padding.
     * @return Ending Position of View.
     */
    public static int getEndPositionWithMargin(View v, boolean withMargin) {
        // Mirrors getStartPositionWithMargin. In RTL this returns the right edge minus the end
        // padding, in LTR the left edge plus the end padding. withMargin again refers to padding.
        if (v == null) {
            return 0;
        } else if (isRtl(v)) {
            // RTL
            return v.getRight() - ((withMargin) ? getPaddingEnd(v) : 0);
        } else {
            // LTR
            return v.getLeft() + ((withMargin) ? getPaddingEnd(v) : 0);
        }
    }

    /**
     * Safe Version of the getWidth() Method.
     *
     * @param v View to check.
     * @return 0 if view null, otherwise retrieve width.
     */
    public static int getWidthSafe(View v) {
        if (v == null) {
            return 0;
        } else {
            return v.getWidth();
        }
    }

        /**
         * Get Width of A View including Margins.
         *
         * @param v View to check.
         * @return The Total Width of View.
         */
    public static int getTotalWidth(View v) {
        // The width is the laid-out width, so it is 0 before the first layout pass. Only the
        // margins are added; padding is already inside the width.
        return getWidthSafe(v) + getHorizontalMargins(v);
    }

    /**
     * Check if View is Right to Left.
     *
     * @param v View to check.
     * @return If View is Right-To-Left.
     */
    public static boolean isRtl(View v) {
        return ViewCompat.getLayoutDirection(v)
            == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Convert Sp to Pixel.
     *
     * @param sp        Value in SP.
     * @param resources Source Resources.
     * @return Equivalent Pixel Value.
     */
    @SuppressWarnings("unused")
    public static int spToPx(float sp, Resources resources) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Unlike dpToPx, SP values also scale with the user's font size setting. The result is
        // truncated the same way.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics);
    }

}
