/*
 * View animation helpers: circular reveals and hides, height collapse and expand, a path-following
 * fade, a shake, and an appear effect. The reveal methods compute a center and radius from the
 * view's current size, so the view must already be laid out. collapse and expand change layout
 * params on every frame and request a new layout. createCircularReveal needs a RevealAnimator
 * parent, which it tells about the reveal before wrapping the platform animator.
 */
package app.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

import com.android.droidinfinity.commonutilities.animation.reveal.RevealAnimator;

import java.lang.ref.WeakReference;

import com.obdeto.healthplus.R;
import app.reveal.CircularRevealAnimation;
import app.animation.RevealAnimation;

/**
 * Animations To Be Used by Views.
 */
public abstract class ViewAnimations {

    /**
     * Moves the view along a Path over the animation's run, turning it up to 45 degrees and fading
     * it out.
     */
    public static class PathAnimation extends Animation {
        private final PathMeasure mPathMeasure;
        private final float[] mPosition;
        public PathAnimation(Path path) {
            mPathMeasure = new PathMeasure(path, false);
            mPosition = new float[]{0.f, 0.f};
        }
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // The fraction of time picks the point at that fraction of the path length; at 0.5 the
            // view sits halfway along, turned 22.5 degrees, with alpha 0.5.
            mPathMeasure.getPosTan(mPathMeasure.getLength() * interpolatedTime, mPosition, null);
            final Matrix matrix = t.getMatrix();
            matrix.setTranslate(mPosition[0], mPosition[1]);
            matrix.preRotate(interpolatedTime * 45);
            t.setAlpha(1 - interpolatedTime);
        }
    }

    /**
     * Circular hide animation centered on the right edge, shrinking to zero radius.
     *
     * @param v        View to Hide.
     * @param duration Time of Animation, 250 ms if not positive.
     * @param listener Listener attached to the animator.
     */
    private static void startCircularReveal(final View v, final int duration,
        final AnimatorListenerAdapter listener) {
        // The center is the middle of the right edge, and the hypotenuse of width and half-height
        // reaches the farthest corner, so the circle starts out covering the whole view and
        // shrinks to 0.
        int x = v.getWidth();
        int y = v.getHeight() / 2;
        float startRadius = (float) Math.hypot(x, y);
        Animator anim = ViewAnimationUtils.createCircularReveal(v, x, y, startRadius, 0);
        anim.addListener(listener);
        // Zero or negative durations fall back to 250 ms.
        if (duration > 0) {
            anim.setDuration(duration);
        } else {
            anim.setDuration(250);
        }
        anim.start();
    }

    /**
     * Default Circular Hide Animation.
     *
     * @param v View to Hide.
     */
    public static void revealWithListener(final View v, final AnimatorListenerAdapter listener) {
        startCircularReveal(v, 250, listener);
    }

    /**
     * Safe Version of Reveal Show Animation.
     *
     * @param v View to Show.
     */
    public static void safeRevealShow(final View v, final int duration) {
        // If creating or starting the animator throws, the view is still made visible without
        // animation.
        try {
            int cx = v.getWidth() / 2;
            int cy = v.getHeight() / 2;
            float finalRadius = (float) Math.hypot(cx, cy);
            Animator anim = ViewAnimationUtils.createCircularReveal(v, cx, cy, 0, finalRadius);
            anim.setDuration(duration);
            v.setVisibility(View.VISIBLE);
            anim.start();
        } catch (Exception e) {
            e.printStackTrace();
            v.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reveal Show animation.
     *
     * @param v        View to Reveal Show.
     * @param duration Time of Animation.
     */
    public static void revealShow(final View v, final int duration) {
        int x = v.getWidth();
        int y = v.getHeight() / 2;
        float endRadius = (float) Math.hypot(x, y);
        // Grows from radius 0 at the middle of the right edge out to the farthest corner.
        Animator anim = ViewAnimationUtils.createCircularReveal(v, x, y, 0, endRadius);
        // A duration of zero or less leaves the animator's own default duration.
        if (duration > 0) {
            anim.setDuration(duration);
        }
        // The view must be visible before start, or the reveal would have nothing to show.
        v.setVisibility(View.VISIBLE);
        anim.start();
    }

    /**
     * Collapse or Hide from View.
     *
     * @param v        View to Collapse.
     * @param duration Time duration for Collapse.
     */
    public static void collapse(final View v, final int duration) {
        final int initialHeight = v.getMeasuredHeight();
        Animation a = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime,
                Transformation t) {
                // On the last frame the view becomes GONE; the layout height keeps its last
                // computed value.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height =
                        initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // Durations above 10 ms are raised to the height in dp when that is larger: 600 px at
        // density 2 is 300 dp, so a requested 200 ms becomes 300 ms. Durations of 10 ms or less
        // are used unchanged.
        if (duration > 10) {
            int rate = (int) (initialHeight /
                v.getContext().getResources().getDisplayMetrics().density);
            if (rate > duration) {
                a.setDuration(rate);
            } else {
                a.setDuration(duration);
            }
        } else {
            a.setDuration(duration);
        }
        v.startAnimation(a);
    }

    /**
     * Create a reveal animation.
     *
     * @param view         Target view.
     * @param centerX      Animation center x.
     * @param centerY      Animation center y.
     * @param startRadius  Animation start radius.
     * @param endRadius    Animation end radius.
     * @return view animator.
     */
    public static RevealAnimation createCircularReveal(View view, int centerX, int centerY,
        float startRadius, float endRadius) {
        return createRevealOnParent(view, centerX, centerY, startRadius, endRadius, 1);
    }

    private static RevealAnimation createRevealOnParent(View view, int centerX, int centerY,
        float startRadius, float endRadius, int runs) {
        // The parent must implement RevealAnimator, or an IllegalArgumentException is thrown.
        if (!(view.getParent() instanceof RevealAnimator)) {
            throw new IllegalArgumentException(
                "View must be inside RevealFrameLayout or RevealLinearLayout.");
        }
        RevealAnimator parent = (RevealAnimator) view.getParent();
        // The parent gets the reveal parameters and only a weak reference to the view, so it does
        // not keep the view alive. The returned CircularRevealAnimation wraps the animator and the
        // parent, and it is not started here.
        parent.startReveal(
            new RevealAnimator.RevealParams(centerX, centerY, startRadius, endRadius, new WeakReference<>(view)));
        Animator animator = ViewAnimationUtils.createCircularReveal(
            view, centerX, centerY, startRadius, endRadius);
        return new CircularRevealAnimation(animator, parent);
    }

    /**
     * Show or Expand View on Screen.
     *
     * @param view     View to Show.
     * @param duration Time Duration for Expand Animation.
     */
    public static void expand(final View view, int duration) {
        // Measures at the parent's exact width with unspecified height to learn the full content
        // height; the parent must be a View.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int height = view.getMeasuredHeight();
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime,
                Transformation t) {
                // Height grows linearly to the measured value and is set to WRAP_CONTENT on the
                // last frame, so later content changes resize the view.
                view.getLayoutParams().height = interpolatedTime == 1
                    ? ViewGroup.LayoutParams.WRAP_CONTENT
                    : (int) (height * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Same rule as collapse: above 10 ms the duration becomes the larger of the request and
        // the height in dp.
        if (duration > 10) {
            int rate = (int) (height /
                view.getContext().getResources().getDisplayMetrics().density);
            if (rate > duration) {
                a.setDuration(rate);
            } else {
                a.setDuration(duration);
            }
        } else {
            a.setDuration(duration);
        }
        view.startAnimation(a);
    }

    public static void shake(View v) {
        v.startAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.widget_shake));
    }

    /**
     * Animation for View Appearance.
     * @param v View to Show.
     */
    public static void animateAppear(final View v) {
        Animation alpha = new AlphaAnimation(0, 1);
        // The alpha waits 500 ms, so the view first stretches vertically from 0 to full height and
        // then fades in, for a total of one second.
        alpha.setStartOffset(500);
        alpha.setDuration(500);
        Animation scale = new ScaleAnimation(1, 1, 0, 1);
        scale.setDuration(500);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.setInterpolator(new AccelerateInterpolator());
        animationSet.addAnimation(scale);
        animationSet.addAnimation(alpha);
        // Visibility is set to VISIBLE at both start and end, so a hidden or gone view shows up
        // for the animation and stays shown.
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        v.startAnimation(animationSet);
    }

}
