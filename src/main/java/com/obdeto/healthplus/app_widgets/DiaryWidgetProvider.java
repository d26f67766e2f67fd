/*
 * Builds and pushes the diary home-screen widget. refreshWidget inflates the layout, binds the
 * sync button to a broadcast to DairyWidgetSyncReciever and the open button to the diary screen,
 * fills in today's water intake and calorie total, and applies the views to every instance of this
 * provider. onUpdate only delegates to refreshWidget.
 */
package com.obdeto.healthplus.app_widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.obdeto.healthplus.HealthAndFitnessActivity;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.DiaryFoodItem;
import com.obdeto.healthplus.model.WaterTrackerItem;
import com.obdeto.healthplus.receiver.widgets.DairyWidgetSyncReciever;

import app.util.TextViewUtils;

import java.util.ArrayList;

import preferences.PreferenceStore;

import app.database.DiaryFoodTable;
import app.database.WaterTrackerDao;

import app.util2.UnitConverter;

public class DiaryWidgetProvider extends AppWidgetProvider {

  public static PendingIntent getOpenDiaryIntent(Context context) {
    // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls reuse one PendingIntent;
    // FLAG_IMMUTABLE satisfies the mutability flag newer Android versions require.
    return PendingIntent.getActivity(
        context, 0, HealthAndFitnessActivity.createMenuIntent(context, R.id
            .navigation_diary),
        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
  }

  public static PendingIntent getSyncDiaryIntent(Context context) {
    Intent intent = new Intent(context, DairyWidgetSyncReciever.class);
    return PendingIntent
        .getBroadcast(context, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
  }

  public static void updateWidget(Context context, RemoteViews views) {
    // Targeting the provider's ComponentName updates all placed widgets with the same views, not
    // just particular ids.
    ComponentName thisWidget = new ComponentName(context, DiaryWidgetProvider.class);
    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
    appWidgetManager.updateAppWidget(thisWidget, views);
  }

  public static void populateViews(Context context, RemoteViews views) {
    String[] waterUnits = context.getResources().getStringArray(R.array.water_unit);
    // The preferred unit is an index into the water_unit array; with no stored value it is 0.
    int waterUnit = PreferenceStore.getInt("default_water_unit", 0);
    float water = 0;
    float calories = 0;
    WaterTrackerItem waterTrackerItem = WaterTrackerDao.getByDate(System.currentTimeMillis());
    // With no entry for today, water stays 0.
    if (waterTrackerItem != null) {
      // When the stored unit differs from the preferred one, the amount is converted: a preference
      // of 0 goes through fluidOuncesToLiters, any other preference through litersToFluidOunces.
      if (waterUnit == waterTrackerItem.getWaterUnit()) {
        water = waterTrackerItem.getWaterIntake();
      } else if (waterUnit == 0) {
        water = UnitConverter.fluidOuncesToLiters(waterTrackerItem.getWaterIntake());
      } else {
        water = UnitConverter.litersToFluidOunces(waterTrackerItem.getWaterIntake());
      }
    }

    ArrayList<DiaryFoodItem> dairyFoods =
        DiaryFoodTable.getFoodsForDay(System.currentTimeMillis());
    // Sums every diary food logged today; an empty day shows 0.
    for (DiaryFoodItem item : dairyFoods) {
      calories += item.getCalories();
    }

    views.setTextViewText(R.id.water, TextViewUtils.formatTwoDecimals(water));
    // A preference index outside the array throws here, which ends in refreshWidget's catch.
    views.setTextViewText(R.id.water_unit, waterUnits[waterUnit]);
    views.setTextViewText(R.id.calories, TextViewUtils.formatOneDecimal(calories));
  }

  public static void refreshWidget(Context context) {
    // Any exception abandons the whole update, so the widget keeps its previous content.
    try {
      RemoteViews updateViews =
          new RemoteViews(context.getPackageName(), R.layout.app_widget_diary);
      updateViews.setOnClickPendingIntent(R.id.syncDairy, getSyncDiaryIntent(context));
      updateViews.setOnClickPendingIntent(R.id.openDiary, getOpenDiaryIntent(context));
      populateViews(context, updateViews);
      updateWidget(context, updateViews);
    } catch (Exception e) {
    }
  }

  @Override public void onUpdate(Context context, AppWidgetManager appWidgetManager,
      int[] appWidgetIds) {
    // appWidgetIds is unused because updateWidget already covers every instance.
    refreshWidget(context);
  }

}
