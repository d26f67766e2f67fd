package ui.pooling;

import androidx.appcompat.app.x_2;

import java.util.ArrayList;

import pd.p_2;

/**
 * One instance per view, kept under the holder tag id; it starts with an empty listener list.
 */
final class PoolingListenerHolder {
    private final ArrayList listeners;

    public PoolingListenerHolder() {
        this.listeners = new ArrayList();
    }

    public final void disposeListeners() {
        int lastIndex = p_2.i(this.listeners);
        // Starts at the last registered listener; reaching one ends in a throw.
        if (0 <= lastIndex) {
            x_2.a(this.listeners.get(lastIndex));
            throw null;
        }
    }
}
