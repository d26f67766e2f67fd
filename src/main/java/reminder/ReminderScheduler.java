package reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.obdeto.healthplus.model.ReminderItem;
import com.obdeto.healthplus.receiver.ReminderActionReceiver;

import java.util.Calendar;

import app.database.ReminderDao;

/**
 * Keeps one alarm armed for the next stored reminder of the day. ReminderActionReceiver answers
 * it, handles every reminder at that hour and minute and calls scheduleReminders again; the
 * date-change alarm starts the next day's chain.
 */
public abstract class ReminderScheduler {

    /**
     * One request code for the reminder alarm, so each call replaces the alarm set before.
     */
    static final int REQUEST_CODE = 7100;

    public static void scheduleReminders(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ReminderItem next = ReminderDao.getCurrentReminder();
        Intent intent = new Intent(context, ReminderActionReceiver.class);
        if (next != null) {
            intent.putExtra("alarm_hour", next.getHour());
            intent.putExtra("alarm_minute", next.getMinute());
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
        if (next == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, next.getHour());
        calendar.set(Calendar.MINUTE, next.getMinute());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Exact where allowed: the receiver looks the reminders up by the time in the extras, and
        // the next alarm is taken from the time it runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        } else {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }
    }

    /**
     * From Android 12 (S), exact alarms are special app access, granted on the system's settings
     * screen and not by a runtime request. Opens that screen while they are not allowed, and
     * returns whether it did.
     */
    public static boolean requestExactAlarmAccess(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).canScheduleExactAlarms()) {
            return false;
        }
        context.startActivity(new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                Uri.parse("package:" + context.getPackageName())));
        return true;
    }
}
