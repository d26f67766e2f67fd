package com.obdeto.healthplus;

import android.os.SystemClock;

import org.junit.rules.ExternalResource;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Makes the local time 12:00 (by picking the time zone), so that tests of daily schedules run alike
 * at any hour, and sets Robolectric's clock, which the app classes a test instruments read, to the
 * real time that Calendar reads. A rule: the zone is picked before each test and put back after it.
 */
public final class TestClock extends ExternalResource {

    private TimeZone zone;

    @Override
    protected void before() {
        zone = TimeZone.getDefault();
        long day = 24 * 3600000L;
        long offset = ((12 * 3600000L - System.currentTimeMillis() % day) % day + day) % day;
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "Noon"));
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    @Override
    protected void after() {
        TimeZone.setDefault(zone);
    }

    /** Picks a zone in which it is now Monday noon (1 Jan 1970 was a Thursday, so Mondays are day 4 mod 7). */
    public static void mondayNoon() {
        long day = 86400000L;
        long now = System.currentTimeMillis();
        long days = Math.floorDiv(now, day);
        long monday = days + ((4 - Math.floorMod(days, 7) + 10) % 7 - 3);
        TimeZone.setDefault(new SimpleTimeZone((int) (monday * day + day / 2 - now), "Monday"));
        SystemClock.setCurrentTimeMillis(now);
    }
}
