/*
 * Builds and runs a circular reveal from a source view onto a target view, with the animation
 * itself left to CircularRevealAnimator. from() creates a Builder, the setters chain, and start()
 * applies the optional colour and then animates only while the source is visible.
 */
package app.ui.transition;

import android.view.View;

import app.ui.animation.CircularRevealAnimator;

public abstract class ViewTransition {

    public static Builder from(View view){
        return new Builder(view);
    }

    public static class Builder {

        /**
         * This view is only read for its visibility and then passed to the animator as the start
         * point.
         */
        private View sourceView;
        // Never assigned here, so the animator always receives null
        private View anchorView;
        private CircularRevealAnimator animator;
        /**
         * The constructor sets this to 300 ms unless setDuration replaces it.
         */
        private long duration;
        /**
         * If setAnimResId is never called, -1 is passed to the animator unchanged.
         */
        private int animResId = -1;
        private Listener listener;
        /** The colour the target is revealed in; 0 leaves its own background. */
        private int color;

        public Builder(View sourceView) {
            this.sourceView = sourceView;
            this.animator = new CircularRevealAnimator();
            this.duration = 300;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setAnimResId(int animResId) {
            this.animResId = animResId;
            return this;
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setListener(Listener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The null check comes first. The background colour is applied even when the source is not
         * visible. When the source is hidden, no animation starts and the listener is never handed
         * over.
         */
        public void start(View transformView) {
            if(transformView == null) throw new IllegalStateException("transformView is not set.");
            if(color != 0) transformView.setBackgroundColor(color);
            if(sourceView.getVisibility() == View.VISIBLE)
                animator.animate(sourceView, transformView, duration, animResId, anchorView, listener);

        }
    }

    /**
     * Passed through to CircularRevealAnimator; the timing of these callbacks is decided there.
     */
    public interface Listener {
        void onStart();
        void onEnd();
    }
}
