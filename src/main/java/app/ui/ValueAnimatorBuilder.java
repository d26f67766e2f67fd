/*
 * Wraps a float ValueAnimator that runs from 0 to 1, or from 1 to 0 when reversed, and exposes
 * fluent setters that configure it directly. The end action is only stored by setEndAction and is
 * attached as a listener inside build, so it must be set before build is called. Update listeners
 * receive the animated value already unboxed as a float.
 */
package app.ui;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;

public class ValueAnimatorBuilder {

    private final ValueAnimator animator;
    private EndAction          endAction;

    public interface EndAction {
        public void run();
    }

    public interface FloatUpdateListener {
        public void onUpdate(float value);
    }

    public ValueAnimatorBuilder() {
        this(false);
    }

    public ValueAnimatorBuilder(boolean reverse) {
        if (reverse) {
            animator = ValueAnimator.ofFloat(1.0F, 0.0F);
        } else {
            animator = ValueAnimator.ofFloat(0.0F, 1.0F);
        }
    }

    public ValueAnimator build() {
        // Each build call with an end action adds another listener to the same animator, so
        // building twice runs the action twice at the end.
        if (endAction != null) {
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // ValueAnimator also calls onAnimationEnd after a cancel, so the action runs
                    // whether the animation finishes or is cancelled.
                    endAction.run();
                }

                public void onAnimationRepeat(Animator animation) {

                }

                public void onAnimationStart(Animator animation) {

                }
            });
        }
        return animator;
    }

    public ValueAnimatorBuilder setRepeatCount(int count) {
        animator.setRepeatCount(count);
        return this;
    }

    public ValueAnimatorBuilder addUpdateListener(final FloatUpdateListener listener) {
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The cast holds because the animator was created with ofFloat, whose animated
                // values are Float.
                listener.onUpdate((float) animation.getAnimatedValue());
            }
        });
        return this;
    }

    public ValueAnimatorBuilder setDuration(long duration) {
        animator.setDuration(duration);
        return this;
    }

    public ValueAnimatorBuilder setStartDelay(long delay) {
        animator.setStartDelay(delay);
        return this;
    }

    public ValueAnimatorBuilder setEndAction(EndAction endAction) {
        this.endAction = endAction;
        return this;
    }

    public ValueAnimatorBuilder setInterpolator(TimeInterpolator interpolator) {
        animator.setInterpolator(interpolator);
        return this;
    }
}
