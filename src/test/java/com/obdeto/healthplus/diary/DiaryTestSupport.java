package com.obdeto.healthplus.diary;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.droidinfinity.commonutilities.widgets.pickers.time.TimePickerDialog;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.ActivityItem;
import com.obdeto.healthplus.model.DiaryFoodItem;

import app.database.ActivityDao;
import app.database.DiaryFoodTable;
import base.BaseActivity;

import java.util.Calendar;

/**
 * What the diary's tests store and do on its screens: a stored food or activity, a row tapped, a
 * duration picked.
 */
public final class DiaryTestSupport {

    private DiaryTestSupport() {}

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static void tap(RecyclerView list, int position) {
        View row = list.getChildAt(position);
        long down = SystemClock.uptimeMillis();
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Picks a duration in the time picker that a screen's duration field opens. */
    public static void pickDuration(BaseActivity screen, int hours, int minutes) {
        screen.findViewById(R.id.time_performed_view).performClick();
        idle();
        TimePickerDialog picker = (TimePickerDialog) screen.getSupportFragmentManager().findFragmentByTag("DATE_TIME_PICKER");
        picker.getSelectedTime().set(Calendar.HOUR_OF_DAY, hours);
        picker.getSelectedTime().set(Calendar.MINUTE, minutes);
        ((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    public static void storeFood(String name, int foodType, float calories, long dateTime) {
        DiaryFoodItem food = new DiaryFoodItem();
        food.setFoodName(name);
        food.setBrandName("");
        food.setServings(1);
        food.setServingsSize("bowl");
        food.setCalories(calories);
        food.setFat(10);
        food.setCarb(40);
        food.setProtein(12);
        food.setFoodType(foodType);
        food.setDateTime(dateTime);
        DiaryFoodTable.insert(food);
    }

    public static int storeActivity(String name, int minutes, int calories, boolean userCreated, long dateTime) {
        ActivityItem activity = new ActivityItem(0, name, 333);
        activity.setMinutesPerformed(minutes);
        activity.setCaloriesBurned(calories);
        activity.setUserCreatedActivity(userCreated);
        activity.setDateTime(dateTime);
        return (int) ActivityDao.insertActivityWithEvent(activity);
    }
}
