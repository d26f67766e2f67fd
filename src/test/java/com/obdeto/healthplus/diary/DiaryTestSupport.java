package com.obdeto.healthplus.diary;

import static com.obdeto.healthplus.TestScreens.pickTime;

import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.ActivityItem;
import com.obdeto.healthplus.model.DiaryFoodItem;

import app.database.ActivityDao;
import app.database.DiaryFoodTable;
import base.BaseActivity;

/**
 * What the diary's tests store and do on its screens: a stored food or activity, a duration
 * picked. What they do on any screen is in TestScreens.
 */
public final class DiaryTestSupport {

    private DiaryTestSupport() {}

    /** Picks a duration in the time picker that a screen's duration field opens. */
    public static void pickDuration(BaseActivity screen, int hours, int minutes) {
        screen.findViewById(R.id.time_performed_view).performClick();
        pickTime(screen, "DATE_TIME_PICKER", hours, minutes);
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
