package cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import com.android.droidinfinity.commonutilities.widgets.pickers.image.CropImageView;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks a picture from the device's images and crops it: the largest centred area of the aspect
 * ratio, scaled down to at most MAX_SIZE pixels a side, cut to the crop shape, written to the file
 * of the source uri and handed to the listener. The crop is made at once, with no crop window to
 * move, so the guide lines of such a window have nothing to be drawn on.
 */
public class ImageCropper {

    public interface Listener {
        void onProfilePictureCropped(Uri itemImagePath, Bitmap croppedProfilePicture);
    }

    /** The picker's request code; handleActivityResult answers to this one alone. */
    public static final int PICK_IMAGE_REQUEST = 203;
    static final int MAX_SIZE = 512;

    private final Builder settings;
    private final Listener listener;
    private Activity activity;

    ImageCropper(Builder settings, Listener listener) {
        this.settings = settings;
        this.listener = listener;
    }

    public void start(Activity activity) {
        this.activity = activity;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(Intent.createChooser(pick, null), PICK_IMAGE_REQUEST);
    }

    /**
     * A cancelled pick, or a picture that cannot be read, leaves the listener untold.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_IMAGE_REQUEST || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try {
            Bitmap cropped = crop(decode(data.getData()));
            Bitmap.CompressFormat format = settings.cropShape == CropImageView.CropShape.OVAL
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            try (OutputStream out = new FileOutputStream(settings.sourceUri.getPath())) {
                cropped.compress(format, 90, out);
            }
            listener.onProfilePictureCropped(settings.sourceUri, cropped);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read at the largest power-of-two reduction that still leaves both sides at least MAX_SIZE.
     */
    private Bitmap decode(Uri uri) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int sampleSize = 1;
        while (Math.min(options.outWidth, options.outHeight) / (sampleSize * 2) >= MAX_SIZE) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (bitmap == null) {
                throw new IllegalArgumentException("Not a picture: " + uri);
            }
            return bitmap;
        }
    }

    private Bitmap crop(Bitmap picture) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        if (settings.aspectX > 0 && settings.aspectY > 0) {
            if (width * settings.aspectY > height * settings.aspectX) {
                width = height * settings.aspectX / settings.aspectY;
            } else {
                height = width * settings.aspectY / settings.aspectX;
            }
        }
        float scale = Math.min(1f, (float) MAX_SIZE / Math.max(width, height));
        Bitmap cropped = Bitmap.createBitmap(Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cropped);
        RectF bounds = new RectF(0, 0, cropped.getWidth(), cropped.getHeight());
        int left = (picture.getWidth() - width) / 2;
        int top = (picture.getHeight() - height) / 2;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        if (settings.cropShape == CropImageView.CropShape.OVAL) {
            // The picture is drawn only where the oval is; the corners stay transparent.
            canvas.drawOval(bounds, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }
        canvas.drawBitmap(picture, new Rect(left, top, left + width, top + height), bounds, paint);
        return cropped;
    }

    public static class Builder {
        int aspectX;
        int aspectY;
        CropImageView.CropShape cropShape = CropImageView.CropShape.RECTANGLE;
        Uri sourceUri;

        /** Guide lines belong to a crop window that the user moves; this crop has none, so it changes nothing. */
        public Builder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        /** 0 on either side keeps the whole picture. */
        public Builder setAspectRatio(int aspectX, int aspectY) {
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            return this;
        }

        public Builder setCropShape(CropImageView.CropShape cropShape) {
            this.cropShape = cropShape;
            return this;
        }

        /** The file uri the cropped picture is written to; each crop replaces the last. */
        public Builder setSourceUri(Uri sourceUri) {
            this.sourceUri = sourceUri;
            return this;
        }

        public ImageCropper build(Listener listener) {
            return new ImageCropper(this, listener);
        }
    }
}
