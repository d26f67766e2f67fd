/*
 * Declares how a circular reveal is started from a parameter bundle and how its radius is read and
 * written. The @Keep annotation stops code shrinking from removing the radius accessors.
 * RevealParams holds the reveal centre, both radii and a weak reference to the target view.
 */
package com.android.droidinfinity.commonutilities.animation.reveal;

import android.view.View;

import androidx.annotation.Keep;

import java.lang.ref.WeakReference;

public interface RevealAnimator {
    void startReveal(RevealParams revealParams);

    @Keep
    void setRevealRadius(float radius);

    @Keep
    float getRevealRadius();

    class RevealParams {
        public final int centerX;
        public final int centerY;
        public final float startRadius;
        public final float endRadius;
        /**
         * The view is held weakly, so these params do not keep it from being garbage collected.
         */
        public final WeakReference<View> viewRef;

        public RevealParams(int centerX, int centerY, float startRadius, float endRadius, WeakReference<View> viewRef) {
            this.centerX = centerX;
            this.centerY = centerY;
            this.startRadius = startRadius;
            this.endRadius = endRadius;
            this.viewRef = viewRef;
        }

        /**
         * Returns null once the view has been collected, so callers must check the result.
         */
        public View getView() {
            return viewRef.get();
        }
    }
}
