/*
 * Animates a phase from 0 to 1 every 1.5 s, repeating forever, and redraws on each update. onDraw
 * spreads three rings a third of a cycle apart; each grows from the centre as its fraction rises
 * and fades as it grows. When stopped, the phase is zeroed and one full-opacity circle of half the
 * maximum radius is drawn. Detaching cancels the animator but keeps it, so attaching again
 * restarts it.
 */
package ui.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.util.ThemeUtils;

/**
 * Rings that grow from the centre and fade out, repeating while the pulse animation runs.
 */
public class BasePulseView extends View {
    private static final int RINGS = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float phase;

    public BasePulseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ThemeUtils.getColorAccent(context));
    }

    public boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    public void startAnimation() {
        // Cancels any earlier animator first, so two never drive the phase at once.
        stopAnimation();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null) animator.cancel();
        animator = null;
        phase = 0;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animator != null && !animator.isStarted()) animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < RINGS; i++) {
            // Offsets each ring by i/3 of a cycle and wraps it: at phase 0.8 the rings sit at 0.8,
            // 0.13 and 0.47 of the radius.
            float f = (phase + i / (float) RINGS) % 1f;
            if (!isAnimating() && i > 0) break;
            paint.setAlpha((int) (255 * (1 - f)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * (isAnimating() ? f : 0.5f), paint);
        }
    }
}
