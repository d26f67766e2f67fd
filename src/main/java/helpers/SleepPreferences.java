package helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The sleep tracker's state in the "SLEEP_PREFERENCES" file: "Sleep1" whether tracking is on
 * (on by default, as the settings screen reads it), "Sleep2" whether tonight's start is scheduled,
 * "Sleep3" whether a tracking session is running.
 */
public class SleepPreferences {

    private final SharedPreferences preferences;

    public SleepPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public SleepPreferences(Context context) {
        this(context.getSharedPreferences("SLEEP_PREFERENCES", Context.MODE_PRIVATE));
    }

    public boolean isEnabled() {
        return preferences.getBoolean("Sleep1", true);
    }

    public void setEnabled(boolean enabled) {
        preferences.edit().putBoolean("Sleep1", enabled).apply();
    }

    public void setScheduled(boolean scheduled) {
        preferences.edit().putBoolean("Sleep2", scheduled).apply();
    }

    public void setActive(boolean active) {
        preferences.edit().putBoolean("Sleep3", active).apply();
    }

    /**
     * Removes every sleep setting, the goal and the foreground choice included.
     */
    public void clear() {
        preferences.edit().clear().apply();
    }
}
