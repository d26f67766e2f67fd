package reminders;

import android.content.Context;
import android.content.Intent;

/**
 * Brings the diary up to date while it shows today ("update_views") after an entry changes
 * outside the diary screens. Its caller refreshes the home-screen widget itself.
 */
public abstract class DiaryDataHelper {

    public static void update(Context context) {
        context.sendBroadcast(new Intent("update_views").setPackage(context.getPackageName()));
    }
}
