/*
 * Draws an indeterminate progress line whose coloured sections, separated by gaps, slide along the
 * bar. A Builder collects the settings and the constructor copies them; afterwards only the
 * interpolator and listener can change. While running, the frame runnable advances offset and
 * reschedules itself through the drawable's callback, and each draw turns offset into a shift of
 * up to one section pitch. Reversed flips sections within the drawn width, and mirror mode repeats
 * them from the right edge.
 */
package badge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import app.util.ThemeUtils;

/**
 * Indeterminate progress line: coloured sections separated by gaps slide along the bar while it
 * runs. progressiveStart and progressiveStop start and stop it and tell the ProgressListener.
 */
public class SmoothProgressDrawable extends Drawable implements Animatable {
    /**
     * About 60 frames a second; at speed 1 offset takes 100 frames, roughly 1.6 s, to loop once.
     */
    private static final long FRAME_MS = 16;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[] colors;
    private final int sections;
    private final int separatorLength;
    private final float speed;
    private final boolean reversed;
    private final boolean mirrorMode;
    private Drawable background;
    private Interpolator interpolator;
    private ProgressListener listener;
    private boolean running;
    private float offset;

    public interface ProgressListener {
        void onStart();

        void onStop();
    }

    /**
     * Adds 0.01 per unit of speed and wraps below 1, then redraws; it reschedules only while
     * running, so clearing running ends the loop.
     */
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            offset = (offset + 0.01f * speed) % 1f;
            invalidateSelf();
            if (running) scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MS);
        }
    };

    SmoothProgressDrawable(Builder b) {
        colors = b.colors;
        // At least one section, so draw never divides the width by zero.
        sections = Math.max(1, b.sectionsCount);
        separatorLength = b.separatorLength;
        speed = b.speed;
        reversed = b.reversed;
        mirrorMode = b.mirrorMode;
        interpolator = b.interpolator;
        background = b.background;
        // The generated background is the first colour at 0.3 alpha, made only when no background
        // was given.
        if (b.generateBackground && background == null) background = new ColorDrawable(ThemeUtils.withAlpha(colors[0], 0.3f));
        paint.setStrokeWidth(b.strokeWidth);
    }

    public void setProgressListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    /**
     * The listener hears onStart on every call, even when the drawable was already running.
     */
    public void progressiveStart() {
        start();
        if (listener != null) listener.onStart();
    }

    /**
     * onStop is sent on every call, even when already stopped.
     */
    public void progressiveStop() {
        stop();
        if (listener != null) listener.onStop();
    }

    @Override
    public void start() {
        // Keeps a second frame from being scheduled alongside the pending one.
        if (running) return;
        running = true;
        scheduleSelf(frame, SystemClock.uptimeMillis() + FRAME_MS);
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(frame);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (background != null) {
            background.setBounds(bounds);
            background.draw(canvas);
        }
        // In mirror mode sections fill only the left half; drawSection copies them onto the right.
        float width = mirrorMode ? bounds.width() / 2f : bounds.width();
        float pitch = width / sections;
        float y = bounds.centerY();
        // Example: width 400 and 4 sections give pitch 100; offset 0.5 through the default
        // AccelerateInterpolator gives 0.25, so shift 25.
        float shift = (interpolator != null ? interpolator.getInterpolation(offset) : offset) * pitch;
        // Starting at -1 adds a section that enters from the left as the others shift right. With
        // shift 25, i = -1 spans -75 to 21 and is clipped to 0..21; i = 3 spans 325 to 421 and is
        // clipped to 325..400. Colour index i + 1 cycles through colors.
        for (int i = -1; i < sections; i++) {
            float start = i * pitch + shift;
            float end = Math.min(width, start + pitch - separatorLength);
            start = Math.max(0, start);
            // Skips sections clipped away entirely, or left empty when the separator is at least
            // the pitch.
            if (end <= start) continue;
            paint.setColor(colors[(i + 1) % colors.length]);
            drawSection(canvas, bounds, start, end, y, width);
        }
    }

    private void drawSection(Canvas canvas, Rect bounds, float start, float end, float y, float width) {
        // Maps the span onto its mirror within width; 0..21 of 400 becomes 379..400.
        if (reversed) {
            float s = width - end;
            end = width - start;
            start = s;
        }
        canvas.drawLine(bounds.left + start, y, bounds.left + end, y, paint);
        // The copy runs inward from the right edge, so unless reversed both halves move toward the
        // centre.
        if (mirrorMode) canvas.drawLine(bounds.right - end, y, bounds.right - start, y, paint);
    }

    /**
     * Alpha and the colour filter reach the sections only, not the background.
     */
    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Defaults: the theme's accent colour, 4 sections, 4 px gaps and stroke, speed 1, accelerating
     * motion.
     */
    public static class Builder {
        private int[] colors;
        private int sectionsCount = 4;
        private int separatorLength = 4;
        private float strokeWidth = 4;
        private float speed = 1;
        private boolean reversed;
        private boolean mirrorMode;
        private boolean generateBackground;
        private Drawable background;
        private Interpolator interpolator = new AccelerateInterpolator();

        public Builder(Context context) {
            this(context, false);
        }

        public Builder(Context context, boolean editMode) {
            colors = new int[]{ThemeUtils.getColorAccent(context)};
        }

        public Builder speed(float speed) {
            this.speed = speed;
            return this;
        }

        public Builder progressiveStartSpeed(float speed) {
            return this;
        }

        public Builder progressiveStopSpeed(float speed) {
            return this;
        }

        public Builder interpolator(Interpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        public Builder sectionsCount(int count) {
            sectionsCount = count;
            return this;
        }

        public Builder separatorLength(int length) {
            separatorLength = length;
            return this;
        }

        public Builder strokeWidth(float width) {
            strokeWidth = width;
            return this;
        }

        public Builder reversed(boolean reversed) {
            this.reversed = reversed;
            return this;
        }

        public Builder mirrorMode(boolean mirrorMode) {
            this.mirrorMode = mirrorMode;
            return this;
        }

        public Builder progressiveStartActivated(boolean activated) {
            return this;
        }

        public Builder background(Drawable background) {
            this.background = background;
            return this;
        }

        public Builder generateBackgroundUsingColors() {
            generateBackground = true;
            return this;
        }

        /**
         * The array is kept, not copied, so later changes to it show in drawn colours.
         */
        public Builder colors(int[] colors) {
            this.colors = colors;
            return this;
        }

        public Builder color(int color) {
            colors = new int[]{color};
            return this;
        }

        public SmoothProgressDrawable build() {
            return new SmoothProgressDrawable(this);
        }
    }
}
