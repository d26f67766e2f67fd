package helpers;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Starts a service; from Android O on as a foreground service, which the service then promotes
 * with its notification.
 */
public abstract class ServiceLauncher {

    public static void launch(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
