package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Helper Class for Bitmap Related Operations.
 */
public abstract class BitmapUtils {

    /**
     * Load Sampled Bitmap From a Path.
     *
     * @param path Image Path.
     * @param sampleSize Scaled Size of Image.
     * @return The Bitmap Object.
     */
    public static Bitmap decodeSampled(String path, int sampleSize) {
        // Each side is decoded at roughly 1/sampleSize. For example, 4000×3000 at 4 gives
        // 1000×750. Returns null if the file cannot be decoded.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Load Sampled Bitmap From a Path. At Half Size.
     *
     * @param path Image Path.
     * @return The Bitmap Object.
     */
    public static Bitmap decodeHalfSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 2 halves each side, leaving a quarter of the pixels.
        options.inSampleSize = 2;
        return BitmapFactory.decodeFile(path, options);
    }

}
