package com.obdeto.healthplus.diary.food;

import static com.obdeto.healthplus.TestScreens.idle;
import static com.obdeto.healthplus.TestScreens.opened;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obdeto.healthplus.TestClock;
import com.obdeto.healthplus.TestScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import base.AnalyticsLogger;
import foodsearch.FoodSearchServer;

/**
 * The food screens as the diary opens them: SearchFoodAndMealActivity with the day ("intent_date")
 * and the meal card's type, the food-search stand-in serving the app's base_url, and each screen a
 * screen starts built from the intent it started.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class FoodScreensTestCase {

    static final int LUNCH = 1;

    @Rule public final TestClock clock = new TestClock();
    private FoodSearchServer server;
    Calendar day;

    @Before
    public void startFoodSearch() throws Exception {
        day = Calendar.getInstance();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        server = FoodSearchServer.start(AnalyticsLogger.baseUrl, AnalyticsLogger.apiKey);
    }

    @After
    public void stopFoodSearch() {
        server.stop();
    }

    SearchFoodAndMealActivity openSearch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchFoodAndMealActivity.class);
        intent.putExtra("intent_date", day);
        intent.putExtra("meal_type", LUNCH);
        SearchFoodAndMealActivity screen = Robolectric.buildActivity(SearchFoodAndMealActivity.class, intent).setup().get();
        idle();
        return screen;
    }

    /** Builds the screen that the given screen started last. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        T screen = opened(from, type);
        idle();
        return screen;
    }

    /** Hands a finished screen's result back to the screen that started it. */
    static void returnResult(Activity from, Activity to) {
        TestScreens.returnResult(from, to, new Intent(to, from.getClass()));
    }

    static <T extends Fragment> T fragment(SearchFoodAndMealActivity screen, Class<T> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The texts shown in a view and its children. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
