/*
 * Each test opens the combined search screen with openSearch, so day and LUNCH are on its intent,
 * and checks what AddFoodActivity writes to DiaryFoodTable for that day. The search helper submits
 * a query on the screen's SearchView and returns the SearchFoodFragment that shows results, recent
 * foods and the empty state. Foods come from the food-search server set up before each test. The
 * premium case also sets a stored preference before the screen opens, since the add screen is
 * built after it.
 */
package com.obdeto.healthplus.diary.food;

import static com.obdeto.healthplus.TestScreens.idle;
import static com.obdeto.healthplus.TestScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.droidinfinity.commonutilities.widgets.advanced.SearchView;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.DiaryFoodItem;
import com.obdeto.healthplus.model.sub_model.FoodRatingItem;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;

import app.database.DiaryFoodTable;
import preferences.PreferenceStore;

/**
 * A food searched on the food-search service, picked and logged to the diary's day and meal.
 */
public class SearchFoodTest extends FoodScreensTestCase {

    /**
     * idle lets the submitted search complete before the fragment's views are read.
     */
    private static SearchFoodFragment search(SearchFoodAndMealActivity screen, String query) {
        ((SearchView) screen.findViewById(R.id.search_view)).setQuery(query, true);
        idle();
        return fragment(screen, SearchFoodFragment.class);
    }

    @Test
    public void aSearchedFoodPickedIsLoggedToTheDayAndMeal() {
        SearchFoodAndMealActivity screen = openSearch();
        SearchFoodFragment found = search(screen, "banana");

        RecyclerView results = found.getView().findViewById(R.id.search_results);
        // The server returns exactly one match for banana.
        assertEquals(1, results.getAdapter().getItemCount());
        assertTrue(texts(results).contains("Banana"));
        tap(results, 0);
        AddFoodActivity add = next(screen, AddFoodActivity.class);
        add.findViewById(R.id.add_update_food).performClick();

        List<DiaryFoodItem> logged = DiaryFoodTable.getFoodsForDay(day.getTimeInMillis());
        assertEquals(1, logged.size());
        assertEquals("Banana", logged.get(0).getFoodName());
        // Calories, carbs and serving size come from the service's banana entry and are copied
        // into the logged row.
        assertEquals(105f, logged.get(0).getCalories(), 0.01f);
        assertEquals(27f, logged.get(0).getCarb(), 0.01f);
        assertEquals("medium (118 g)", logged.get(0).getServingsSize());
        assertEquals(LUNCH, logged.get(0).getFoodType());
        // The food's facts from the service stay with it for its rank and nutritional facts.
        assertEquals(14.4f, new Gson().fromJson(logged.get(0).getNutritionalFacts(), FoodRatingItem.class).getSugar(), 0.01f);
        // Logged: the search screen goes back to the diary with OK.
        returnResult(add, screen);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aSearchWithNoMatchShowsTheNoResultsState() {
        // A query with no match leaves the list empty and shows the empty state with the
        // no-results message instead.
        SearchFoodFragment found = search(openSearch(), "xylophone");

        View emptyState = found.getView().findViewById(R.id.empty_state);
        assertEquals(View.VISIBLE, emptyState.getVisibility());
        assertTrue(texts(emptyState).contains(found.getString(R.string.error_no_search_results)));
        assertEquals(0, ((RecyclerView) found.getView().findViewById(R.id.search_results)).getAdapter().getItemCount());
    }

    @Test
    public void beforeASearchTheRecentFoodsAreListedAndOneIsLoggedAgainIntoItsEntry() {
        // Seeds a row for the same day and meal, which the search screen lists among recent foods
        // before any query is made.
        DiaryFoodItem rice = new DiaryFoodItem();
        rice.setFoodName("White rice (cooked)");
        rice.setBrandName("");
        rice.setServings(1);
        rice.setServingsSize("cup (158 g)");
        rice.setCalories(205);
        rice.setFoodType(LUNCH);
        rice.setDateTime(day.getTimeInMillis());
        DiaryFoodTable.insert(rice);

        SearchFoodAndMealActivity screen = openSearch();
        RecyclerView recent = fragment(screen, SearchFoodFragment.class).getView().findViewById(R.id.recent_food_list);
        assertTrue(texts(recent).contains("White rice (cooked)"));
        tap(recent, 0);
        next(screen, AddFoodActivity.class).findViewById(R.id.add_update_food).performClick();

        // Same food, time, meal and serving: one entry with both servings.
        List<DiaryFoodItem> logged = DiaryFoodTable.getFoodsForDay(day.getTimeInMillis());
        assertEquals(1, logged.size());
        assertEquals(2f, logged.get(0).getServings(), 0.01f);
        // Calories follow the servings: 205 + 205 = 410.
        assertEquals(410f, logged.get(0).getCalories(), 0.01f);
    }
    @Test
    public void forAPremiumUserAPickedFoodIsRankedAndItsFactsShownFromTheServicesNutrients() {
        // Sets the stored flag this test treats as premium before the screen opens, so the add
        // screen shows the rank and facts.
        PreferenceStore.putBoolean("app_value_1", true);
        SearchFoodAndMealActivity screen = openSearch();
        tap(search(screen, "banana").getView().findViewById(R.id.search_results), 0);
        AddFoodActivity add = next(screen, AddFoodActivity.class);

        // 14.4 g sugar in 105 kcal costs two points, 3.1 g fibre gains three: grade C.
        ImageView rank = add.findViewById(R.id.food_rank);
        // The rank image is checked by the drawable resource it was created from.
        assertEquals(R.drawable.ic_food_rate_c, shadowOf(rank.getDrawable()).getCreatedFromResId());
        // The help action opens the full-screen facts dialog; idle lets it show before its view is
        // read.
        add.onOptionsItemSelected(new RoboMenuItem(R.id.action_help));
        idle();
        View facts = add.fullScreenDialog.getView();
        assertTrue(texts(facts.findViewById(R.id.fiber_gm)).contains("3.1 " + add.getString(R.string.label_macro_unit)));
        // Units come from string resources, so the expected texts are built from the same ones.
        assertTrue(texts(facts.findViewById(R.id.sodium_gm)).contains("1 " + add.getString(R.string.label_mg)));
    }
}
