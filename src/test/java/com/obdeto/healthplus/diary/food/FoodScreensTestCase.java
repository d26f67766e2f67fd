package com.obdeto.healthplus.diary.food;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obdeto.healthplus.TestClock;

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
        Intent started = shadowOf(from).getNextStartedActivity();
        if (!type.getName().equals(started.getComponent().getClassName())) {
            throw new AssertionError("started " + started.getComponent().getClassName());
        }
        T screen = Robolectric.buildActivity(type, started).setup().get();
        idle();
        return screen;
    }

    /** Hands a finished screen's result back to the screen that started it. */
    static void returnResult(Activity from, Activity to) {
        shadowOf(to).receiveResult(new Intent(to, from.getClass()), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    static <T extends Fragment> T fragment(SearchFoodAndMealActivity screen, Class<T> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap on a row, for lists that take taps through a touch listener. */
    static void tap(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        long down = SystemClock.uptimeMillis();
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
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
