package tips;

import com.obdeto.healthplus.R;

import java.util.Calendar;

import base.AnalyticsLogger;

/**
 * The health tip of the day: one tip per calendar day, the same all day long.
 */
public abstract class DailyTips {

    public static String getTip() {
        String[] tips = AnalyticsLogger.getContext().getResources().getStringArray(R.array.daily_tips);
        return tips[Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % tips.length];
    }
}
