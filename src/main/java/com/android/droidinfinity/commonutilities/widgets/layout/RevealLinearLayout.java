package com.android.droidinfinity.commonutilities.widgets.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.android.droidinfinity.commonutilities.animation.reveal.RevealAnimator;

/**
 * Linear layout whose children can be shown or hidden with a circular reveal; it keeps the
 * radius of the last reveal started on a child.
 */
public class RevealLinearLayout extends LinearLayout implements RevealAnimator {
    private float revealRadius;

    public RevealLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void startReveal(RevealParams revealParams) {
        revealRadius = revealParams.endRadius;
    }

    @Override
    public void setRevealRadius(float radius) {
        revealRadius = radius;
        invalidate();
    }

    @Override
    public float getRevealRadius() {
        return revealRadius;
    }
}
