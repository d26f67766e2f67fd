package app.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AnimationUtils;

import app.ui.transition.ViewTransition;

/**
 * Turns one view into another: a circular reveal of the target grows from the centre of the source
 * (or of the anchor, when one is given), from the source's size to the whole target.
 */
public class RevealAnimator2 {

    public void animate(final View source, final View target, long duration, int animResId, View anchor,
                        final ViewTransition.Listener listener) {
        View centreView = anchor != null ? anchor : source;
        int[] targetPos = new int[2];
        int[] centrePos = new int[2];
        target.getLocationInWindow(targetPos);
        centreView.getLocationInWindow(centrePos);
        int cx = centrePos[0] - targetPos[0] + centreView.getWidth() / 2;
        int cy = centrePos[1] - targetPos[1] + centreView.getHeight() / 2;
        float endRadius = (float) Math.hypot(Math.max(cx, target.getWidth() - cx), Math.max(cy, target.getHeight() - cy));
        target.setVisibility(View.VISIBLE);
        Animator reveal = ViewAnimationUtils.createCircularReveal(target, cx, cy, source.getWidth() / 2f, endRadius);
        reveal.setDuration(duration);
        reveal.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) listener.onStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) listener.onEnd();
            }
        });
        if (animResId != -1) {
            target.startAnimation(AnimationUtils.loadAnimation(target.getContext(), animResId));
        }
        reveal.start();
    }
}
