package app.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Image files as upload-ready bytes.
 */
public abstract class ImageUtils {

    /**
     * Decodes the image at the path, each side at 1/sampleSize (0 or 1 keeps the full size), and
     * returns it as JPEG bytes. Throws when the file cannot be decoded.
     */
    public static byte[] compressImage(String path, int sampleSize) {
        Bitmap bitmap = BitmapUtils.decodeSampled(path, sampleSize);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        return stream.toByteArray();
    }
}
