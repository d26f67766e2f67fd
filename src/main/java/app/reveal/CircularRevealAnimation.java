package app.reveal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.android.droidinfinity.commonutilities.animation.reveal.RevealAnimator;

import app.animation.RevealAnimation;

/**
 * Runs the circular reveal animator of a view that sits in a RevealAnimator layout.
 */
public class CircularRevealAnimation implements RevealAnimation {
    private final Animator animator;

    /** The parent layout has already been handed the reveal's parameters; it is not kept. */
    public CircularRevealAnimation(Animator animator, RevealAnimator parent) {
        this.animator = animator;
    }

    @Override
    public void setDuration(int millis) {
        animator.setDuration(millis);
    }

    @Override
    public void setStartDelay(int millis) {
        animator.setStartDelay(millis);
    }

    @Override
    public void setListener(final Listener listener) {
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onRevealStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onRevealEnd();
            }
        });
    }

    @Override
    public void start() {
        animator.start();
    }
}
