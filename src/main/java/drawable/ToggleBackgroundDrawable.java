/*
 * onStateChange reads the checked flag from the drawable state and moves the one paint's colour to
 * the new state's colour, either at once or through a ValueAnimator whose updates set the paint
 * and ask for redraws. draw only fills the bounds with whatever colour the paint holds. The colour
 * setters change the paint only when the drawable is already in their state, so a colour for the
 * other state takes effect at the next change.
 */
package drawable;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.animation.Interpolator;

/**
 * Background of a checkable view: an oval (or a rectangle) in the checked colour while the state
 * holds android:state_checked, in the unchecked colour otherwise; the change can be animated.
 */
public class ToggleBackgroundDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final boolean oval;
    private int checkedColor;
    private int uncheckedColor;
    private boolean checked;
    private boolean animEnabled;
    private int animDuration = 300;
    private Interpolator inInterpolator;
    private Interpolator outInterpolator;
    private ValueAnimator animator;

    public ToggleBackgroundDrawable(Context context, boolean oval) {
        this.oval = oval;
    }

    public void setCheckedColor(int color) {
        checkedColor = color;
        if (checked) paint.setColor(color);
        invalidateSelf();
    }

    public void setUncheckedColor(int color) {
        uncheckedColor = color;
        if (!checked) paint.setColor(color);
        invalidateSelf();
    }

    public void setAnimEnabled(boolean animEnabled) {
        this.animEnabled = animEnabled;
    }

    public void setAnimDuration(int millis) {
        animDuration = millis;
    }

    /**
     * The first interpolator animates towards checked, the second towards unchecked.
     */
    public void setInterpolators(Interpolator toChecked, Interpolator toUnchecked) {
        inInterpolator = toChecked;
        outInterpolator = toUnchecked;
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean now = false;
        for (int s : state) if (s == android.R.attr.state_checked) now = true;
        if (now == checked) return false;
        checked = now;
        int target = checked ? checkedColor : uncheckedColor;
        // A running animation is cancelled and the new one starts from the paint's current colour,
        // so toggling back halfway fades from the halfway colour instead of jumping.
        if (animator != null) animator.cancel();
        // With animation off, or a duration of 0 or less, the target colour is set at once.
        if (animEnabled && animDuration > 0) {
            animator = ValueAnimator.ofObject(new ArgbEvaluator(), paint.getColor(), target);
            animator.setDuration(animDuration);
            // A null interpolator makes ValueAnimator run linearly.
            animator.setInterpolator(checked ? inInterpolator : outInterpolator);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // ArgbEvaluator blends each channel, alpha included, so every animated value
                    // is a whole colour.
                    paint.setColor((Integer) animation.getAnimatedValue());
                    invalidateSelf();
                }
            });
            animator.start();
        } else {
            paint.setColor(target);
            invalidateSelf();
        }
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        rect.set(getBounds());
        // The oval fills the bounds exactly, so bounds that are not square give an ellipse.
        if (oval) canvas.drawOval(rect, paint);
        else canvas.drawRect(rect, paint);
    }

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
}
