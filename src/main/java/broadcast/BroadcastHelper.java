package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;

/**
 * Unregisters a receiver that a screen registered on its context; one that is not registered is
 * left alone.
 */
public class BroadcastHelper {

    private final Context context;

    private BroadcastHelper(Context context) {
        this.context = context;
    }

    public static BroadcastHelper getInstance(Context context) {
        return new BroadcastHelper(context);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException notRegistered) {
            // Nothing to undo.
        }
    }
}
