package com.obdeto.healthplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.droidinfinity.commonutilities.widgets.pickers.date.DatePickerDialog;
import com.android.droidinfinity.commonutilities.widgets.pickers.time.TimePickerDialog;

import org.robolectric.Robolectric;

import java.util.Calendar;

/**
 * What the tests do on any of the app's screens: the main looper idled, a text read, a row tapped,
 * a screen opened from the home's drawer or built from the intent that started it, a result handed
 * back, a time or a date picked.
 */
public final class TestScreens {

    private TestScreens() {}

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A finger's tap on a row, for lists that take taps through a touch listener. */
    public static void tap(RecyclerView list, int position) {
        View row = list.getChildAt(position);
        long down = SystemClock.uptimeMillis();
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The home as it opens (on the overview), then switched to a drawer entry as a tap there does. */
    public static HealthAndFitnessActivity openFromTheDrawer(int navigationId) {
        HealthAndFitnessActivity home = Robolectric.buildActivity(HealthAndFitnessActivity.class).setup().get();
        home.navigateTo(navigationId);
        idle();
        return home;
    }

    /** Builds the screen started last (by an activity or the application), which must be of the given type. */
    public static <T extends Activity> T opened(ContextWrapper from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started, " + type.getSimpleName() + " expected", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands a finished screen's result to the screen that started it, as the system does. */
    public static void returnResult(Activity finished, Activity caller, Intent started) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    /** Sets the time picker that a field just opened, found by its tag, and presses OK. */
    public static void pickTime(FragmentActivity screen, String tag, int hour, int minute) {
        idle();
        TimePickerDialog picker = (TimePickerDialog) screen.getSupportFragmentManager().findFragmentByTag(tag);
        picker.getSelectedTime().set(Calendar.HOUR_OF_DAY, hour);
        picker.getSelectedTime().set(Calendar.MINUTE, minute);
        ((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Sets the date picker that a field just opened and presses OK; month as Calendar counts it. */
    public static void pickDate(FragmentActivity screen, int year, int month, int day) {
        idle();
        DatePickerDialog picker = (DatePickerDialog) screen.getSupportFragmentManager().findFragmentByTag("DATE_PICKER");
        picker.onDayOfMonthSelected(year, month, day);
        ((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
