/*
 * Draws a bell icon with an optional numeric badge on a 180-by-180 design square scaled into the
 * view, and animates them. The view forwards size changes, drawing and the stop, setCount and
 * restart calls to an inner Renderer. The Renderer owns the paints, paths and three
 * ValueAnimators; each animator update writes an angle or scale field, then redraws the view
 * through Invalidator. restart resets everything, then starts the bell shake and a delayed badge
 * pop; the bell shake itself starts the clapper swing.
 */
package badge;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import app.util.ThemeUtils;
import app.util.ViewLayoutUtils;

public abstract class BadgeView extends View {

    /**
     * Callback the renderer uses to request a redraw after any animated value or the count
     * changes.
     */
    interface Invalidator {
        void invalidate();
    }

    /**
     * Created in the constructor, so it is non-null by the time onDraw or onSizeChanged runs.
     */
    Renderer renderer;

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createRenderer();
    }

    private void createRenderer() {
        this.renderer = new Renderer(new Invalidator() {
            @Override
            public void invalidate() {
                BadgeView.this.invalidate();
            }
        });
    }

    /**
     * Zeroes the bell angle, clapper angle and badge scale, so the bell stands upright and the
     * badge shrinks to nothing until the next restart.
     */
    public void stop() {
       renderer.stopAnimations();
    }

    /**
     * Only redraws; the badge's size still comes from countScale, so after stop a positive count
     * stays invisible until restart runs the scale animation.
     */
    public void setCount(int count) {
        renderer.setCountValue(count);
    }

    public void restart() {
        renderer.restartAll();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        renderer.draw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Until this first runs, bounds is empty, scaleToFit yields a zero scale, and nothing
        // visible is drawn.
        renderer.setSize(w, h);
    }

    class Renderer {
        final Invalidator invalidator;
        int textColor;
        Paint paint;
        TextPaint textPaint;
        RectF bounds;
        RectF baseBounds;
        Path bellPath;
        Path clapperPath;
        Path circlePath;
        ValueAnimator ringAnimator;
        ValueAnimator clapperAnimator;
        ValueAnimator scaleAnimator;
        float bellAngle = 0f;
        /**
         * Ensures the clapper swing starts once per run; only reset clears it.
         */
        boolean shakeEnded;
        float clapperAngle = 0f;
        float countScale = 0f;
        int count = 0;
        RectF countBounds;
        int badgeColor;
        int iconColor;
        /**
         * A repeat count of 2 plays the ring and clapper animations three times each, 4000 ms per
         * pass.
         */
        int repeatCount = 2;

        Renderer(Invalidator invalidator) {
            this.invalidator = invalidator;
            init();
        }

        void startRingShake() {
            // Keyframes are degrees with shrinking amplitude, so the bell swings hard and settles
            // back to 0.
            ringAnimator = ValueAnimator.ofFloat(0, -16, 16, -12, 7, -6, 5, -5, 4, -3, 0);
            ringAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    bellAngle = (float) animation.getAnimatedValue();
                    // Triggers on the first value at or below -12, early in the first swing toward
                    // -16. Later repeats of the ring do not restart the clapper, so the clapper's
                    // own three passes end after the bell's.
                    if (!shakeEnded && bellAngle <= -12) {
                        startClapperSwing();
                        shakeEnded = true;
                    }
                    invalidator.invalidate();

                }
            });
            ringAnimator.setInterpolator(new DecelerateInterpolator());
            ringAnimator.setDuration(4000);
            ringAnimator.setRepeatCount(repeatCount);
            ringAnimator.start();
        }

        void startScale() {
            // Pops the badge past full size (1.2) and settles it at 1, starting 1000 ms after
            // restart.
            scaleAnimator = ValueAnimator.ofFloat(0.5f, 1.2f,1.1f, 1f);
            scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    countScale = (float) animation.getAnimatedValue();
                    invalidator.invalidate();

                }
            });
            scaleAnimator.setInterpolator(new DecelerateInterpolator());
            scaleAnimator.setStartDelay(1000);
            scaleAnimator.setDuration(1300);
            scaleAnimator.start();
        }

        void startClapperSwing() {
            clapperAnimator = ValueAnimator.ofFloat(0, -12, 12, -11, 7, -6, 5,-5,4, -3, 0);
            clapperAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    clapperAngle = (float) animation.getAnimatedValue();
                    invalidator.invalidate();

                }
            });
            clapperAnimator.setInterpolator(new DecelerateInterpolator());
            clapperAnimator.setDuration(4000);
            clapperAnimator.setRepeatCount(repeatCount);
            clapperAnimator.start();
        }

        void draw(Canvas canvas) {
            canvas.save();
            // Example: a 360x240 view gives scale min(2, 1.333) = 1.333, a 240x240 square centred
            // at (180,120), so translate (60,0) and scale 240/180 in both axes.
            RectF scaled = scaleToFit(baseBounds, bounds);
            canvas.translate(scaled.left, scaled.top);
            canvas.scale(scaled.width() / 180, scaled.height() / 180);
            canvas.save();
            // The bell path is built around its top knob at the origin, so rotating here swings
            // the bell about that point; the angle is negated before rotating.
            canvas.translate(81.49f, 46.51f);
            canvas.rotate(-bellAngle);
            // Set every frame because the badge branch below leaves the paint in the badge colour.
            paint.setColor(iconColor);
            canvas.drawPath(bellPath, paint);
            canvas.restore();
            canvas.save();
            // Clapper pivot sits just below the bell's; the clapper shape lies about 85 to 96
            // units below it, so it swings like a pendulum.
            canvas.translate(81.91f, 58.62f);
            canvas.rotate(-clapperAngle);
            canvas.drawPath(clapperPath, paint);
            canvas.restore();
            // Zero or negative counts draw no badge.
            if (count > 0) {
                canvas.save();
                // Badge centre in design units; its radius of 42.5 is multiplied by countScale.
                canvas.translate(121.5f, 66.5f);
                canvas.scale(countScale, countScale);
                paint.setColor(badgeColor);
                canvas.drawPath(circlePath, paint);
                // Rebuilt each frame, centred horizontally across the 85-unit width of
                // countBounds; text size is in pixels but is drawn inside the scaled canvas, so it
                // scales with the icon.
                final StaticLayout staticLayout = new StaticLayout(String.valueOf(count), textPaint, (int) countBounds.width(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
                canvas.save();
                // Clipping to the circle's square cuts off long counts instead of letting them
                // spill out.
                canvas.clipRect(countBounds);
                // Centres vertically: a layout 25 units tall gives -42.5 + (85 - 25) / 2 = -12.5.
                canvas.translate(countBounds.left, countBounds.top + (countBounds.height() - staticLayout.getHeight()) / 2);
                staticLayout.draw(canvas);
                canvas.restore();
                canvas.restore();
            }
            // Matches the save before scaling; every inner save has its own restore in both
            // branches.
            canvas.restore();
        }

        void stopAnimations() {
            // Listeners are removed before cancel so a cancelled animator cannot write angles or
            // scale back over the values reset just set.
            reset();
            if (ringAnimator != null) {
                ringAnimator.removeAllUpdateListeners();
                ringAnimator.cancel();
                ringAnimator = null;
            }
            if (clapperAnimator != null) {
                clapperAnimator.removeAllUpdateListeners();
                clapperAnimator.cancel();
                clapperAnimator = null;
            }
            if (scaleAnimator != null) {
                scaleAnimator.removeAllUpdateListeners();
                scaleAnimator.cancel();
                scaleAnimator = null;
            }
            // Also clears any view Animation on the owning view.
            setAnimation(null);
        }

        void init() {
            // Theme colours are read once here; later theme changes are not picked up.
            textColor = ThemeUtils.getTextColorPrimaryInverse(getContext());
            badgeColor = ThemeUtils.getAccentSecondaryColor(getContext());
            iconColor = ThemeUtils.getColorIconInverse(getContext());
            bounds = new RectF();
            baseBounds = new RectF(0, 0, 180, 180);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);
            textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTypeface(ThemeUtils.loadBoldTypeface(getContext()));
            textPaint.setTextSize(ViewLayoutUtils.spToPx(18f, getResources()));
            textPaint.setColor(textColor);

            // Symmetric bell outline: a knob near y = 0 widening to a flared rim at y = 91.24.
            bellPath = new Path();
            bellPath.moveTo(0.01f, -1.51f);
            bellPath.cubicTo(3.16f, -1.51f, 5.73f, 1.06f, 5.73f, 4.24f);
            bellPath.lineTo(5.73f, 10.45f);
            bellPath.cubicTo(21.98f, 13.21f, 34.34f, 27.41f, 34.34f, 44.49f);
            bellPath.lineTo(34.34f, 73.99f);
            bellPath.lineTo(51.51f, 91.24f);
            bellPath.lineTo(-51.49f, 91.24f);
            bellPath.lineTo(-34.33f, 73.99f);
            bellPath.lineTo(-34.33f, 44.49f);
            bellPath.cubicTo(-34.33f, 27.41f, -21.97f, 13.21f, -5.72f, 10.45f);
            bellPath.lineTo(-5.72f, 4.24f);
            bellPath.cubicTo(-5.72f, 1.06f, -3.15f, -1.51f, 0.01f, -1.51f);
            bellPath.close();

            // Half-disc clapper with a flat top at y = 84.88 and a rounded bottom reaching 96.38.
            clapperPath = new Path();
            clapperPath.moveTo(11.03f, 84.88f);
            clapperPath.cubicTo(11.03f, 91.24f, 5.91f, 96.38f, -0.41f, 96.38f);
            clapperPath.cubicTo(-6.73f, 96.38f, -11.86f, 91.24f, -11.86f, 84.88f);
            clapperPath.lineTo(11.03f, 84.88f);
            clapperPath.close();

            circlePath = new Path();
            circlePath.addOval(new RectF(-42.5f, -42.5f, 42.5f, 42.5f), Path.Direction.CW);
            // Same square as the circle, used for text width, clipping and vertical centring.
            countBounds = new RectF(-42.5f, -42.5f, 42.5f, 42.5f);
        }

        void setSize(int w, int h) {
            // Left and top stay 0, so bounds always spans the whole view.
            bounds.right = w;
            bounds.bottom = h;
        }

        void reset() {
            countScale = 0f;
            bellAngle = 0f;
            clapperAngle = 0f;
            shakeEnded = false;
            invalidator.invalidate();
        }

        // Centers start inside end, scaled uniformly to fit while keeping its aspect ratio.
        RectF scaleToFit(RectF start, RectF end) {
            // start.equals(null) is false, so the null check still returns start unchanged.
            if (start.equals(end) || end == null) return start;
            // The smaller axis ratio keeps the aspect ratio; abs keeps inverted rectangles from
            // giving a negative scale.
            float scale = Math.min(Math.abs(end.width() / start.width()), Math.abs(end.height() / start.height()));
            RectF result = new RectF(end.centerX(), end.centerY(), end.centerX(), end.centerY());
            result.inset(-Math.abs(start.width() * scale) / 2, -Math.abs(start.height() * scale) / 2);
            return result;
        }

        void setCountValue(int count) {
            // No animation restarts here; if countScale is already 1, a new positive count appears
            // at once.
            this.count = count;
            invalidator.invalidate();

        }

        void restartAll() {
            // Stopping first keeps old animators from running beside the new ones and clears
            // shakeEnded so the clapper fires again.
            stopAnimations();
            startRingShake();
            startScale();
        }
    }

}
