/*
 * Draws a circular gauge whose lower part is filled with translucent accent colour up to a wavy
 * surface. setProgress clamps the target to 0–100 and animates the level field towards it,
 * invalidating the view on each frame. onDraw rebuilds the circle and wave paths from the current
 * size and level, clips the water to the circle, and then strokes the border on top. The level
 * also shifts the wave's phase, so the surface seems to move while the level changes.
 */
package com.android.droidinfinity.commonutilities.widgets.progress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import app.util.ThemeUtils;

/**
 * Circle filling with water: setProgress (0 to 100) raises a wavy water line to that level.
 */
public class LiquidProgressWaveView extends View {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint waterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path circle = new Path();
    private final Path wave = new Path();
    private float level;

    public LiquidProgressWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 3 dp converted to pixels with the screen density; onDraw subtracts it from
        // the radius so the border stays inside the view.
        borderPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(ThemeUtils.getColorAccent(context));
        waterPaint.setColor(ThemeUtils.withAlpha(ThemeUtils.getColorAccent(context), 0.6f));
    }

    /**
     * The level rises from where it is to the new progress over a second.
     */
    public void setProgress(float progress) {
        // The animation starts from the level currently shown, so a call made mid-animation
        // continues from wherever the water is; out-of-range input such as 120 is clamped to 100.
        ValueAnimator animator = ValueAnimator.ofFloat(level, Math.max(0, Math.min(100, progress)));
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                level = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float r = Math.min(cx, cy) - borderPaint.getStrokeWidth();
        circle.reset();
        circle.addCircle(cx, cy, r, Path.Direction.CW);
        // Level 0 puts the surface at the circle's bottom (cy + r) and 100 at its top (cy − r); at
        // 50 the surface sits exactly at cy.
        float waterTop = cy + r - 2 * r * level / 100f;
        float amplitude = r / 15;
        wave.reset();
        wave.moveTo(cx - r, waterTop);
        // Samples 41 points from −r to r in steps of r/20, one full sine period across the
        // diameter; the phase offset level/10 moves the crests as the level animates.
        for (float x = -r; x <= r; x += r / 20) {
            wave.lineTo(cx + x, waterTop + amplitude * (float) Math.sin(x / r * 2 * Math.PI + level / 10));
        }
        // Running down to the bottom corners of the circle's bounding box closes a filled shape;
        // the parts outside the circle are removed by the clip.
        wave.lineTo(cx + r, cy + r);
        wave.lineTo(cx - r, cy + r);
        wave.close();
        // save and restore keep the clip to the water alone, so the border drawn afterwards is not
        // cut off.
        canvas.save();
        canvas.clipPath(circle);
        canvas.drawPath(wave, waterPaint);
        canvas.restore();
        canvas.drawCircle(cx, cy, r, borderPaint);
    }
}
