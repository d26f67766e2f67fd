/*
 * Builds a diary widget through Robolectric's AppWidgetManager shadow, stores today's water,
 * clicks the widget's refresh view and reads the widget again. The ProviderWideUpdate shadow makes
 * an update addressed to the provider reach the widget, so the test can see the stored 1.25 L.
 */
package com.obdeto.healthplus.app_widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.WaterTrackerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import app.database.WaterTrackerDao;

/**
 * The Config annotation puts ProviderWideUpdate in place of the default AppWidgetManager shadow
 * for this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DiaryWidgetTest.ProviderWideUpdate.class)
public class DiaryWidgetTest {

    /** Robolectric's widget host applies updates by widget id only; this hands a provider-wide update to each of its ids. */
    @Implements(AppWidgetManager.class)
    public static class ProviderWideUpdate extends ShadowAppWidgetManager {
        /**
         * Overrides updateAppWidget(ComponentName, RemoteViews), which the provider calls for all
         * its widgets.
         */
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Forwards to the id-based update for every widget id created for this provider,
            // including the one created by the test.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    @Test
    public void theRefreshButtonShowsTodaysWater() {
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        // Creates a widget for DiaryWidgetProvider with the diary layout and returns its id.
        int widget = shadowOf(manager).createWidget(DiaryWidgetProvider.class, R.layout.app_widget_diary);
        WaterTrackerItem water = new WaterTrackerItem();
        water.setWaterIntake(1.25f);
        water.setDateTime(System.currentTimeMillis());
        WaterTrackerDao.insert(water);

        // Clicks the refresh view on the widget's current view, then idles so that the work the
        // click started runs.
        shadowOf(manager).getViewFor(widget).findViewById(R.id.syncDairy).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The widget is read again because the update replaces its view.
        View views = shadowOf(manager).getViewFor(widget);
        assertEquals("1.25", ((TextView) views.findViewById(R.id.water)).getText().toString());
        // The unit is shown as "L".
        assertEquals("L", ((TextView) views.findViewById(R.id.water_unit)).getText().toString());
    }
}
