package com.obdeto.healthplus;

import android.os.SystemClock;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Makes the local time 12:00 (by picking the time zone), so that tests of daily schedules run alike
 * at any hour, and sets Robolectric's clock, which the app classes a test instruments read, to the
 * real time that Calendar reads.
 */
public final class TestClock {

    private TestClock() {}

    /** Returns the zone it replaced, for the test to put back. */
    public static TimeZone atNoon() {
        TimeZone previous = TimeZone.getDefault();
        long day = 24 * 3600000L;
        long offset = ((12 * 3600000L - System.currentTimeMillis() % day) % day + day) % day;
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "Noon"));
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        return previous;
    }
}
