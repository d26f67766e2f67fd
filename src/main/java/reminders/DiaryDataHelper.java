package reminders;

import android.content.Context;
import android.content.Intent;

import com.obdeto.healthplus.app_widgets.DiaryWidgetProvider;

/**
 * Brings what shows the diary's totals up to date after an entry changes outside the diary
 * screens: the home-screen diary widget, and the diary itself while it shows today
 * ("update_views").
 */
public abstract class DiaryDataHelper {

    public static void update(Context context) {
        DiaryWidgetProvider.refreshWidget(context);
        context.sendBroadcast(new Intent("update_views").setPackage(context.getPackageName()));
    }
}
