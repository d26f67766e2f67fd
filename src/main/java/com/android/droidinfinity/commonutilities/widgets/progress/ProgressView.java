package com.android.droidinfinity.commonutilities.widgets.progress;

import android.content.Context;
import android.util.AttributeSet;

import ui.countdown.SmoothProgressBar;

/**
 * Indeterminate progress line that screens show while work runs and hide when it ends.
 */
public class ProgressView extends SmoothProgressBar {

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        start();
    }

    /**
     * The line disappears once the progressive stop has run.
     */
    public void hide() {
        stop();
    }
}
