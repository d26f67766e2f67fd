package reminders;

import android.content.Context;

import com.obdeto.healthplus.app_widgets.DiaryWidgetProvider;

/**
 * Brings what shows the diary's totals up to date after an entry changes outside the diary
 * screens: the home-screen diary widget.
 */
public abstract class DiaryDataHelper {

    public static void update(Context context) {
        DiaryWidgetProvider.refreshWidget(context);
    }
}
