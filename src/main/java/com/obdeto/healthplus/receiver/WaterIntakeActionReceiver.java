/*
 * Adds one glass or one bottle of water to today's record when the app_value_1 preference is true,
 * and otherwise opens the manual water entry screen. All amounts are expressed in the default
 * water unit: stored intake is converted into it before adding. The daily ideal comes from the
 * latest body weight or, when a water goal exists, from that goal. After saving, it refreshes
 * diary data, syncs the record through GoogleFitSync, dismisses the water notification, refreshes
 * the diary widget and shows an in-app message.
 */
package com.obdeto.healthplus.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdeto.healthplus.R;
import com.obdeto.healthplus.app_widgets.DiaryWidgetProvider;
import com.obdeto.healthplus.diary.water.AddUpdateWaterActivity;
import com.obdeto.healthplus.model.GoalsItem;
import com.obdeto.healthplus.model.WaterTrackerItem;
import com.obdeto.healthplus.model.WeightTrackerItem;
import com.obdeto.healthplus.model.sub_model.WaterGoalItem;
import com.google.gson.reflect.TypeToken;

import app.database.GoalsTable;
import app.database.WaterTrackerDao;
import app.database.WeightTrackerDao;

import preferences.PreferenceStore;

import com.google.gson.Gson;

import app.util.RandomUtils;
import app.util.ThemeUtils;

import java.lang.reflect.Type;

import app.ui2.AppWidget;

import app.util2.UnitConverter;

import app.googlefit.GoogleFitSync;

import base.AnalyticsLogger;

import reminders.DiaryDataHelper;

public class WaterIntakeActionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!PreferenceStore.getBoolean("app_value_1", false)) {
            context.startActivity(new Intent(context, AddUpdateWaterActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }

        // Unit 0 is litres and any other value is fluid ounces, matching the litre and oz
        // preference keys read below.
        int default_unit = PreferenceStore.getInt("default_water_unit", 0);

        float water_ = 0.0F;
        // intent_type 0, which is also the default when the extra is absent, adds a glass, and any
        // other value adds a bottle. For example, in litres with no stored sizes, a glass adds
        // 0.35 and a bottle adds 1.0.
        if (intent.getIntExtra("intent_type", 0) == 0) {
            //glass
            if (default_unit == 0) {
                water_ = PreferenceStore.getFloat("water_full_glass_litre", 0.35F);
            } else {
                water_ = PreferenceStore.getFloat("water_full_glass_oz", 12.0F);
            }

        } else {
            if (default_unit == 0) {
                water_ = PreferenceStore.getFloat("water_full_bottle_litre", 1.0F);
            } else {
                water_ = PreferenceStore.getFloat("water_full_bottle_oz", 33.8F);
            }

        }


        /*Calculate IDEAL Water Intake*/
        WeightTrackerItem weightTrackerItem = WeightTrackerDao.getLatest();
        // The fallback ideal is derived from the latest weight in pounds, converted from kilograms
        // when the weight unit is 0.
        float water_ideal = weightTrackerItem.getWeight();

        if (weightTrackerItem.getWeightUnit() == 0) {
            water_ideal = UnitConverter.kgToLb(weightTrackerItem.getWeight());
        }
        // For 150 lb this gives 150 × 0.236588 / 16 ≈ 2.22, which is treated as litres and
        // converted below when the default unit is ounces.
        water_ideal = (float) (water_ideal * 0.236588 / 16.0);

        if (default_unit != 0) {
            water_ideal = UnitConverter.litersToFluidOunces(water_ideal);
        }
        /*Calculate Ideal Water Intake*/

        boolean is_goal_set = false;
        // A water goal in effect now replaces the weight-based ideal, converted when the goal was
        // saved in the other unit.
        GoalsItem goalsItem = GoalsTable.getLatestGoal(GoalsItem.WATER_INTAKE, System.currentTimeMillis());

        if (goalsItem != null) {
            Type type = new TypeToken<WaterGoalItem>() {
            }.getType();
            // The goal details are stored as JSON in the goal item and parsed into a
            // WaterGoalItem.
            WaterGoalItem waterGoalItem = new Gson().fromJson(goalsItem.getGoalTypeItem(), type);

            water_ideal = waterGoalItem.getWaterIntake();
            if (waterGoalItem.getWaterIntakeUnit() != default_unit) {
                if (default_unit == 0) {
                    water_ideal = UnitConverter.fluidOuncesToLiters(water_ideal);
                } else {
                    water_ideal = UnitConverter.litersToFluidOunces(water_ideal);
                }
            }
            is_goal_set = true;
        }

        // Today's stored intake is converted into the default unit first, so adding water_ never
        // mixes litres and ounces. The record is then saved in the default unit with the current
        // ideal.
        WaterTrackerItem water_intake = WaterTrackerDao.getByDate(System.currentTimeMillis());
        if (water_intake != null) {
            if (default_unit != water_intake.getWaterUnit()) {
                if (default_unit == 0) {
                    water_intake.setWaterIntake(UnitConverter.fluidOuncesToLiters(water_intake.getWaterIntake()));
                } else {
                    water_intake.setWaterIntake(UnitConverter.litersToFluidOunces(water_intake.getWaterIntake()));
                }
            }

            water_intake.setIdealWaterIntake(water_ideal);
            water_intake.setWaterIntake(water_intake.getWaterIntake() + water_);
            water_intake.setWaterUnit(default_unit);

            WaterTrackerDao.update(water_intake);
        } else {
            // With no record for today, a new one starts at just the added amount.
            water_intake = new WaterTrackerItem();
            water_intake.setIdealWaterIntake(water_ideal);
            water_intake.setWaterIntake(water_);
            water_intake.setWaterUnit(default_unit);
            water_intake.setDateTime(System.currentTimeMillis());

            WaterTrackerDao.insert(water_intake);
        }

        // A failure refreshing diary data is ignored, so the sync, notification and widget steps
        // still run.
        try {
            DiaryDataHelper.update(context);
        } catch (Exception e) {
        }

        GoogleFitSync.syncWater(context,water_intake);
        NotificationManager notification_manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is R.drawable.ic_water, so this dismisses whatever notification was
        // posted under that id.
        notification_manager.cancel(R.drawable.ic_water);

        DiaryWidgetProvider.refreshWidget(context);

        try {
            // The trophy message appears only when a goal exists and today's total is strictly
            // above it. Otherwise, including when no goal is set, a plain water-added message is
            // shown. Any exception while showing either message is ignored.
            if (is_goal_set && water_intake.getWaterIntake() > water_ideal) {

                new AppWidget(AnalyticsLogger.getCurrentActivity())
                        .setTitle(
                                RandomUtils.getRandomString(
                                        context,
                                        R.string.tip_you_rock, R.string.tip_great,
                                        R.string.tip_that_was_awesome, R.string.tip_wow
                                )
                        )
                        .setMessage(
                                RandomUtils.getRandomString(
                                        context,
                                        R.string.tip_goal_achieved_1, R.string.tip_goal_achieved_2,
                                        R.string.tip_goal_achieved_3
                                )
                        )
                        .setIcon(
                                R.drawable.ic_trophy
                        )
                        .show();
            } else {
                new AppWidget(AnalyticsLogger.getCurrentActivity())
                        .setTitle(
                                R.string.label_water_intake
                        )
                        .setMessage(R.string.info_water_added)
                        .setBackgroundColor(
                                ThemeUtils.getColorBackgroundPrimary(context)
                        )
                        .setIcon(
                                R.drawable.ic_water
                        )
                        .show();
            }
        } catch (Exception e) {

        }
    }
}
