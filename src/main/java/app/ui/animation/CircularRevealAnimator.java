package app.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AnimationUtils;

import app.ui.transition.ViewTransition;

/**
 * Turns one view into another: the target is shown in a circle that grows from the centre of the
 * source (of the anchor, when one is given) until it covers the whole target.
 */
public class CircularRevealAnimator {

    /**
     * animResId -1 plays nothing on the source; any other value is an animation resource the
     * source plays alongside the reveal. The listener, when set, hears the reveal start and end.
     */
    public void animate(View sourceView, View transformView, long duration, int animResId, View anchorView,
                        final ViewTransition.Listener listener) {
        View centreView = anchorView != null ? anchorView : sourceView;
        int[] centre = new int[2];
        int[] target = new int[2];
        centreView.getLocationInWindow(centre);
        transformView.getLocationInWindow(target);
        // The centre in the target's own coordinates; the radius reaches its farthest corner.
        int centerX = centre[0] - target[0] + centreView.getWidth() / 2;
        int centerY = centre[1] - target[1] + centreView.getHeight() / 2;
        float endRadius = (float) Math.hypot(Math.max(centerX, transformView.getWidth() - centerX),
                Math.max(centerY, transformView.getHeight() - centerY));

        if (animResId != -1) {
            sourceView.startAnimation(AnimationUtils.loadAnimation(sourceView.getContext(), animResId));
        }
        Animator reveal = ViewAnimationUtils.createCircularReveal(transformView, centerX, centerY, 0, endRadius);
        reveal.setDuration(duration);
        reveal.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onEnd();
                }
            }
        });
        transformView.setVisibility(View.VISIBLE);
        reveal.start();
    }
}
