// Stand-in for the Awareness API's FenceState: the state of a fence, read from the int extra "fence_state" of the broadcast.
package com.google.android.gms.awareness.fence;

import android.content.Intent;

public class FenceState {
    private final int currentState;

    private FenceState(int currentState) {
        this.currentState = currentState;
    }

    public static FenceState extract(Intent intent) {
        return new FenceState(intent.getIntExtra("fence_state", 0));
    }

    /** 0 unknown, 1 false, 2 true. */
    public int getCurrentState() {
        return currentState;
    }
}
