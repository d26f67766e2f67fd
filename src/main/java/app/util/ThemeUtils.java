package app.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.obdeto.healthplus.R;

/**
 * Theme Related Utility Methods.
 */
public abstract class ThemeUtils {

    /**
     * Check whether the array contains a value.
     *
     * @param array Array to Check
     * @param val   val to find.
     * @return boolean containment.
     */
    public static boolean containsInt(int[] array, int val) {
        // A null or empty array gives false.
        if (array == null) {
            return false;
        }
        for (int value : array) {
            if (value == val) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check if the color is light or dark.
     *
     * @param color Color to check.
     * @return If the color is light color.
     */
    public static boolean isLightColor(int color) {
        // A weighted root of the squared channels gives a value from 0 to 255, and alpha is
        // ignored. White gives 255, pure green about 212 (light), and pure blue about 66 (dark).
        double luminance = Math.sqrt(0.2410 * Color.red(color) * Color.red(color)
                + 0.6910 * Color.green(color) * Color.green(color)
                + 0.0680 * Color.blue(color) * Color.blue(color));

        // luminance
        if (luminance > 130) {
            return true;
        }
        return false;
    }

    /**
     * Retrieve a Custom Colors Value.
     *
     * @param ctx   Context.
     * @param color Color Code
     * @return The Color's Custom Integer Value.
     */
    public static int getResourceColor(final Context ctx, final int color) {
        // The color resource is resolved against the context's theme, so theme-dependent colors
        // follow that theme.
        return ResourcesCompat.getColor(ctx.getResources(), color, ctx.getTheme());
    }

    /**
     * Get the Secondary Color for Accent.
     *
     * @param context Source Context.
     * @return The Secondary Color.
     */
    public static int getAccentSecondaryColor(Context context) {
        return getResourceColor(context, R.color.utils_accent_secondary);
    }

    /**
     * Return the background drawable for chips.
     *
     * @param context current context
     * @return the drawable used for box
     */
    public static Drawable getChipBackground(Context context) {
        // A new TypedValue has data 0, so no style resource is given, and the attribute is
        // resolved from the context's theme. The array is recycled after reading and must not be
        // used afterwards.
        TypedValue tv = new TypedValue();
        TypedArray arr = context.obtainStyledAttributes(tv.data,
                new int[]{R.attr.backgroundChipPrimary});
        Drawable result = arr.getDrawable(0);
        arr.recycle();
        return result;
    }

    /**
     * Get Primary Color.
     *
     * @param context Source Context.
     * @return Empty Color Code if Resource Not Found, otherwise Color Code.
     */
    public static int getColorPrimary(Context context) {
        TypedValue tv = new TypedValue();
        TypedArray arr = context.obtainStyledAttributes(tv.data,
                new int[]{R.attr.colorPrimary});
        // 0, fully transparent, is returned when the attribute is not set. The other color getters
        // below follow the same pattern.
        int result = arr.getColor(0, 0);
        arr.recycle();
        return result;
    }

    /**
     * Get Background Color for Content Pages.
     *
     * @param context Source Context.
     * @return Found Color or Empty Color.
     */
    public static int getColorBackground(Context context) {
        TypedValue tv = new TypedValue();
        TypedArray arr = context.obtainStyledAttributes(tv.data,
                new int[]{R.attr.colorBackground});
        int result = arr.getColor(0, 0);
        arr.recycle();
        return result;
    }

    /**
     * Get Theme Colors for Primary Text Color.
     *
     * @param context Source Context.
     * @return Found Color or Empty Color.
     */
    public static int getTextColorPrimary(Context context) {
        TypedValue tv = new TypedValue();
        TypedArray arr = context.obtainStyledAttributes(tv.data,
                new int[]{R.attr.textColorPrimary});
        int result = arr.getColor(0, 0);
        arr.recycle();
        return result;
    }

    /**
     * Get Theme Color for Secondary Text.
     *
     * @param context Source Context.
     * @return Found Color or Empty Color.
     */
    public static int getTextColorSecondary(Context context) {
        TypedValue tv = new TypedValue();
        TypedArray arr = context.obtainStyledAttributes(tv.data,
                new int[]{R.attr.textColorSecondary});
        int result = arr.getColor(0, 0);
        arr.recycle();
        return result;
    }

    /**
     * Get Accent color.
     *
     * @param context Source Context.
     * @return Empty Color if Not Found, otherwise Color Code.
     */
    public static int getColorAccent(Context context) {
        TypedValue tv = new TypedValue();
        TypedArray arr = context.obtainStyledAttributes(tv.data,
                new int[]{R.attr.colorAccent});
        int result = arr.getColor(0, 0);
        arr.recycle();
        return result;
    }

    /**
     * Converts a BitmapDrawable into a Bitmap object.
     * @param dr Drawable.
     * @return Bitmap conversion.
     */
    public static Bitmap drawableToBitmap(Drawable dr) {
        // A BitmapDrawable returns its own backing bitmap, so drawing on the result also changes
        // the drawable. Any other drawable is drawn at its intrinsic size. createBitmap throws if
        // that width or height is zero or less.
        if (dr instanceof BitmapDrawable) {
            return ((BitmapDrawable) dr).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(dr.getIntrinsicWidth(), dr.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        dr.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        dr.draw(canvas);
        return bitmap;
    }

    /**
     * Converts a BitmapDrawable into a Bitmap object.
     * @param dr Drawable.
     * @param pixelSize Size of Side in Pixels.
     * @return Bitmap conversion.
     */
    public static Bitmap drawableToBitmapSize(Drawable dr, int pixelSize) {
        // A BitmapDrawable is returned at its own size, ignoring pixelSize. Any other drawable is
        // drawn into a square pixelSize by pixelSize bitmap.
        if (dr instanceof BitmapDrawable) {
            return ((BitmapDrawable) dr).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(pixelSize, pixelSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        dr.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        dr.draw(canvas);
        return bitmap;
    }

    /**
     * Get the Color for Light Icon in Material Design.
     *
     * @param context Source Context.
     * @return Found Color or Empty Color.
     */
    public static int getColorIcon(Context context) {
        TypedValue tv = new TypedValue();
        TypedArray arr = context.obtainStyledAttributes(tv.data,
                new int[]{R.attr.colorIcon});
        int result = arr.getColor(0, 0);
        arr.recycle();
        return result;
    }

    /**
     * Get the Inverse for Main Icon.
     *
     * @param context Source Context.
     * @return Found Color or Empty Color.
     */
    public static int getColorIconInverse(Context context) {
        TypedValue tv = new TypedValue();
        TypedArray arr = context.obtainStyledAttributes(tv.data,
                new int[]{R.attr.colorIconInverse});
        int result = arr.getColor(0, 0);
        arr.recycle();
        return result;
    }

    /**
     * Blend Two Colors.
     *
     * @param color1 Source Color.
     * @param color2 Ending Color.
     * @param ratio  Blend Ratio.
     * @return Blended Color.
     */
    public static int blendColors(int color1, int color2, float ratio) {
        // Equal colors, or a ratio of exactly 0 or 1, return an input unchanged. Any other ratio
        // blends each ARGB channel linearly.
        if (color1 == color2) {
            return color2;
        } else if (ratio == 0F) {
            return color1;
        } else if (ratio == 1F) {
            return color2;
        } else {
            return Color.argb(blendChannel(Color.alpha(color1),
                    Color.alpha(color2), ratio),
                    blendChannel(Color.red(color1),
                            Color.red(color2), ratio),
                    blendChannel(Color.green(color1),
                            Color.green(color2), ratio),
                    blendChannel(Color.blue(color1),
                            Color.blue(color2), ratio));
        }
    }

    /**
     * Find the Middle of Two Channels.
     *
     * @param channel1 Source Channel.
     * @param channel2 Ending Channel.
     * @param ratio    Blending Ratio.
     * @return Blended Channel.
     */
    private static int blendChannel(int channel1, int channel2, float ratio) {
        // For example, channels 100 and 200 at ratio 0.25 give 125. The result is rounded to the
        // nearest integer.
        return Math.round(channel1 + ((channel2 - channel1) * ratio));
    }

    /**
     * Load a Custom Bold Font Family.
     *
     * @param context Source Context.
     * @return System Default Bold if the Font cannot be Loaded.
     */
    public static Typeface loadBoldTypeface(Context context) {
        // The font is read from assets on every call. Any failure falls back to the system bold
        // typeface.
        try {
            return Typeface.createFromAsset(context.getAssets(), "fonts/Bold.otf");
        } catch (Exception e) {
            return Typeface.DEFAULT_BOLD;
        }
    }

    public static Typeface loadLightTypeface(Context context) {
        try {
            // Uses the same asset loading, falling back to the default typeface.
            return Typeface.createFromAsset(context.getAssets(), "fonts/Light.otf");
        } catch (Exception e) {
            return Typeface.DEFAULT;
        }
    }

    /**
     * Used to Get the Inverse for Primary Text.
     *
     * @param context Source Context.
     * @return Found Color or Empty Color.
     */
    public static int getTextColorPrimaryInverse(Context context) {
        TypedValue tv = new TypedValue();
        TypedArray arr = context.obtainStyledAttributes(tv.data,
                new int[]{R.attr.textColorPrimaryInverse});
        int result = arr.getColor(0, 0);
        arr.recycle();
        return result;
    }

    /**
     * Decodes the Byte Array into an Object of
     * type Bitmap that can be used within the
     * ImageView for displaying.
     *
     * @param data Bitmap Byte Array.
     * @return Converted Bitmap Object.
     */
    public static Bitmap decodeBitmap(byte[] data) {
        // Returns null when the bytes cannot be decoded as an image. data itself must not be null,
        // because its length is read.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * Get Color For Text which is Disabled
     * in Material Design.
     *
     * @param context Source Context.
     * @return Disabled Color Code.
     */
    public static int getTextColorDisabled(Context context) {
        TypedValue tv = new TypedValue();
        TypedArray arr = context.obtainStyledAttributes(tv.data,
                new int[]{R.attr.textColorDisabled});
        int result = arr.getColor(0, 0);
        arr.recycle();
        return result;
    }

    /**
     * Get the Disabled Color for Widgets on Material Design.
     *
     * @param context Source Context.
     * @return Disabled Widget Color Code.
     */
    public static int getWidgetColorDisabled(Context context) {
        TypedValue tv = new TypedValue();
        TypedArray arr = context.obtainStyledAttributes(tv.data,
                new int[]{R.attr.widgetColorDisabled});
        int result = arr.getColor(0, 0);
        arr.recycle();
        return result;
    }

    /**
     * Get Background Primary Color.
     *
     * @param context Source Context.
     * @return Found Color or Empty Color.
     */
    public static int getColorBackgroundPrimary(Context context) {
        TypedValue tv = new TypedValue();
        TypedArray arr = context.obtainStyledAttributes(tv.data,
                new int[]{R.attr.colorBackgroundPrimary});
        int result = arr.getColor(0, 0);
        arr.recycle();
        return result;
    }

    /**
     * Get Background Secondary Color.
     *
     * @param context Source Context.
     * @return Found Color or Empty Color.
     */
    public static int getColorBackgroundSecondary(Context context) {
        TypedValue tv = new TypedValue();
        TypedArray arr = context.obtainStyledAttributes(tv.data,
                new int[]{R.attr.colorBackgroundSecondary});
        int result = arr.getColor(0, 0);
        arr.recycle();
        return result;
    }

    /**
     * Get Accent Light Color.
     *
     * @param context Source Context.
     * @return Found Color or Empty Color.
     */
    public static int getColorAccentLight(Context context) {
        TypedValue tv = new TypedValue();
        TypedArray arr = context.obtainStyledAttributes(tv.data,
                new int[]{R.attr.colorAccentLight});
        int result = arr.getColor(0, 0);
        arr.recycle();
        return result;
    }

    /**
     * Apply a Transparency Value to the Current Color.
     *
     * @param color Current Color.
     * @param alpha Transparency Value, 0.0 to 1.0 Values Possible.
     * @return New Color Value.
     */
    public static int withAlpha(int color, float alpha) {
        // The original alpha is discarded. For example, alpha 0.5 gives round(127.5) = 128.
        int baseRed = Color.red(color);
        int baseGreen = Color.green(color);
        int baseBlue = Color.blue(color);
        int realAlpha = Math.round(alpha * 255.0F);
        return Color.argb(realAlpha, baseRed, baseGreen, baseBlue);
    }

    /**
     * Convert Vector to Bitmap.
     *
     * @param context Source Context.
     * @param resId Drawable to Use.
     * @return Bitmap Copy.
     */
    public static Bitmap vectorToBitmap(Context context, int resId) {
        // -1 means no tint, because only positive resource ids are applied as a tint.
        return vectorToBitmapTinted(context, resId, -1);
    }

    /**
     * Convert Vector to Bitmap.
     * And Change the Object Tint.
     *
     * @param context   Source Context.
     * @param resId     Drawable to Use.
     * @param tintColor New Tint Color Resource Id.
     * @return Bitmap Copy.
     */
    public static Bitmap vectorToBitmapTinted(Context context, int resId, int tintColor) {
        // The bitmap is 32 dp square, for example 64 px at density 2. tintColor is a color
        // resource id, not a color value.
        int size = ViewLayoutUtils.dpToPx(32f, context.getResources());
        VectorDrawableCompat drawable = VectorDrawableCompat.create(
            context.getResources(), resId, context.getTheme());
        // SRC_IN keeps the vector's shape and alpha and replaces its color with the tint.
        if (drawable != null && tintColor > 0) {
            int color = getResourceColor(context, tintColor);
            DrawableCompat.setTint(drawable, color);
            DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_IN);
        }
        if (drawable == null) {
            return null;
        }
        return drawableToBitmapSize(drawable, size);
    }

}
