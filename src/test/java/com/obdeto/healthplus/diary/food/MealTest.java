/*
 * Each test drives the food screens through Robolectric, starting from openSearch or from a
 * meal-search screen built directly. It then reads what was stored, through the DiaryMealTable,
 * DiaryFoodTable and CreatedFoodDao statics, or what a screen handed back in its result intent.
 * Screens that one screen starts are built with next, and results travel back up the chain with
 * returnResult. The helpers here seed the stores before any screen opens, so the seeded items are
 * there when the screens' lists first fill.
 */
package com.obdeto.healthplus.diary.food;

import static com.obdeto.healthplus.TestScreens.idle;
import static com.obdeto.healthplus.TestScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.droidinfinity.commonutilities.widgets.advanced.SearchView;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.CreatedFoodItem;
import com.obdeto.healthplus.model.DiaryFoodItem;
import com.obdeto.healthplus.model.DiaryMealItem;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.database.CreatedFoodDao;
import app.database.DiaryFoodTable;
import app.database.DiaryMealTable;

/**
 * A meal made of foods, a saved meal logged to the diary, a food added to a meal with
 * its servings.
 */
public class MealTest extends FoodScreensTestCase {

    /**
     * Builds a one-serving diary food in cups with an empty brand; it is never stored by itself,
     * only serialised into a saved meal's food list.
     */
    private static DiaryFoodItem food(String name, float calories) {
        DiaryFoodItem food = new DiaryFoodItem();
        food.setFoodName(name);
        food.setBrandName("");
        food.setServings(1);
        food.setServingsSize("cup");
        food.setCalories(calories);
        return food;
    }

    /**
     * Opens the food search for lunch on day, taps add on the meal tab's fragment, and builds the
     * meal-creation screen that the tap started.
     */
    private CreateMealActivity openCreateMeal() {
        SearchFoodAndMealActivity screen = openSearch();
        fragment(screen, SearchMealFragment.class).getView().findViewById(R.id.add_record).performClick();
        return next(screen, CreateMealActivity.class);
    }

    /**
     * Stores a user-created food of 180 kcal per bowl; the meal tests tap position 0 of
     * recent_food_list and expect these calories back.
     */
    private static void storePorridge() {
        CreatedFoodItem porridge = new CreatedFoodItem();
        porridge.setFoodName("Porridge");
        porridge.setBrandName("");
        porridge.setServings(1);
        porridge.setServingsSize("bowl");
        porridge.setCalories(180);
        CreatedFoodDao.insertCreatedFood(porridge);
    }

    @Test
    public void aMealOfMyFoodsIsSavedAndLoggedToTheDay() {
        storePorridge();
        CreateMealActivity create = openCreateMeal();

        // Walks create, then food search, then add, each screen built from the one its parent
        // started.
        create.findViewById(R.id.action_add_list).performClick();
        SearchFoodForMealActivity search = next(create, SearchFoodForMealActivity.class);
        tap(search.findViewById(R.id.recent_food_list), 0);
        AddFoodForMealActivity add = next(search, AddFoodForMealActivity.class);
        add.findViewById(R.id.add_update_food).performClick();
        // Results are returned innermost first, add to search and then search to create, the
        // reverse of the order the screens were opened.
        returnResult(add, search);
        returnResult(search, create);
        ((TextView) create.findViewById(R.id.meal_name)).setText("Breakfast bowl");
        create.findViewById(R.id.create_meal).performClick();

        // One porridge serving makes the meal: 180 kcal, and its food list holds the name
        // Porridge.
        List meals = DiaryMealTable.getAll();
        assertEquals(1, meals.size());
        DiaryMealItem meal = (DiaryMealItem) meals.get(0);
        assertEquals("Breakfast bowl", meal.getMealName());
        assertEquals(180f, meal.getCalories(), 0.01f);
        assertTrue(meal.getMealFoodList().contains("Porridge"));
        // Saving the meal also logs its food to day, under LUNCH because openSearch sent that
        // meal_type.
        List<DiaryFoodItem> logged = DiaryFoodTable.getFoodsForDay(day.getTimeInMillis());
        assertEquals(1, logged.size());
        assertEquals("Porridge", logged.get(0).getFoodName());
        assertEquals(LUNCH, logged.get(0).getFoodType());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
    }

    @Test
    public void aFoodForAMealKeepsItsCaloriesWhenTheScreenIsRecreated() {
        storePorridge();
        // Built straight from an intent without intent_date or meal_type, since only the add
        // screen's result is checked here.
        SearchFoodForMealActivity search = Robolectric.buildActivity(SearchFoodForMealActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchFoodForMealActivity.class)).setup().get();
        idle();
        tap(search.findViewById(R.id.recent_food_list), 0);
        ActivityController<AddFoodForMealActivity> controller = Robolectric.buildActivity(AddFoodForMealActivity.class,
                shadowOf(search).getNextStartedActivity()).setup();
        // recreate destroys and rebuilds the add screen from the same intent, so the chosen food
        // must survive it: one serving still yields 180 kcal.
        controller.recreate();
        AddFoodForMealActivity add = controller.get();
        add.findViewById(R.id.add_update_food).performClick();

        assertTrue(add.isFinishing());
        DiaryFoodItem chosen = shadowOf(add).getResultIntent().getParcelableExtra("intent_item");
        assertEquals(1f, chosen.getServings(), 0.01f);
        assertEquals(180f, chosen.getCalories(), 0.01f);
    }

    @Test
    public void aMealWithoutFoodIsNotSaved() {
        CreateMealActivity create = openCreateMeal();
        ((TextView) create.findViewById(R.id.meal_name)).setText("Breakfast bowl");
        create.findViewById(R.id.create_meal).performClick();

        // With no food added, the save is refused: no meal row is written and the screen stays
        // open.
        assertTrue(DiaryMealTable.getAll().isEmpty());
        assertFalse(create.isFinishing());
    }

    @Test
    public void aSavedMealPickedPutsItsFoodsInTheDiary() {
        DiaryMealItem meal = new DiaryMealItem();
        meal.setMealName("Rice and beans");
        meal.setCalories(432);
        // The food list is stored as Gson JSON of DiaryFoodItem; Rice 205 plus Beans 227 gives the
        // meal's 432 kcal.
        meal.setMealFoodList(new Gson().toJson(new ArrayList<>(Arrays.asList(food("Rice", 205), food("Beans", 227)))));
        DiaryMealTable.insert(meal);

        SearchFoodAndMealActivity screen = openSearch();
        RecyclerView meals = fragment(screen, SearchMealFragment.class).getView().findViewById(R.id.list_view);
        // texts walks only visible views, so the meal's name and each of its food names must be on
        // screen.
        assertTrue(texts(meals).containsAll(Arrays.asList("Rice and beans", "Rice", "Beans")));
        // Position 0 is the one stored meal; clicking it starts AddCreatedMealActivity.
        meals.getLayoutManager().findViewByPosition(0).performClick();
        AddCreatedMealActivity add = next(screen, AddCreatedMealActivity.class);
        add.findViewById(R.id.create_meal).performClick();

        List<DiaryFoodItem> logged = DiaryFoodTable.getFoodsForDay(day.getTimeInMillis());
        // Each food of the meal becomes its own diary row, so there are 2 rows whose calories add
        // back to 432, all under LUNCH.
        assertEquals(2, logged.size());
        float calories = 0;
        for (DiaryFoodItem food : logged) {
            assertEquals(LUNCH, food.getFoodType());
            calories += food.getCalories();
        }
        assertEquals(432f, calories, 0.01f);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
    }

    @Test
    public void aSearchedFoodTakesItsServingsIntoTheMeal() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchFoodForMealActivity.class);
        SearchFoodForMealActivity search = Robolectric.buildActivity(SearchFoodForMealActivity.class, intent).setup().get();
        ((SearchView) search.findViewById(R.id.search_view)).setQuery("chicken", true);
        // idle lets the search against the server from startFoodSearch finish before the results
        // are read.
        idle();
        RecyclerView results = search.findViewById(R.id.search_results);
        assertTrue(texts(results).contains("Chicken breast (grilled)"));
        tap(results, 0);
        AddFoodForMealActivity add = next(search, AddFoodForMealActivity.class);
        ((TextView) add.findViewById(R.id.servings)).setText("150");
        add.findViewById(R.id.add_update_food).performClick();

        DiaryFoodItem chosen = shadowOf(add).getResultIntent().getParcelableExtra("intent_item");
        assertEquals(150f, chosen.getServings(), 0.01f);
        assertEquals(247.5f, chosen.getCalories(), 0.01f);
        assertEquals(46.5f, chosen.getProtein(), 0.01f);
        // A food taken from the search service is not flagged as user-created.
        assertFalse(chosen.isUserCreatedFood());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSearchedFoodShowsItsCaloriesRing() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchFoodForMealActivity.class);
        SearchFoodForMealActivity search = Robolectric.buildActivity(SearchFoodForMealActivity.class, intent).setup().get();
        ((SearchView) search.findViewById(R.id.search_view)).setQuery("chicken", true);
        idle();
        tap(search.findViewById(R.id.search_results), 0);
        AddFoodForMealActivity add = next(search, AddFoodForMealActivity.class);

        // The ring has no unit text in this layout; drawing it must not fail.
        View ring = add.findViewById(R.id.calories);
        // A zero width would make createBitmap throw, so the ring must already be laid out before
        // it is drawn.
        assertTrue(ring.getWidth() > 0);
        ring.draw(new Canvas(Bitmap.createBitmap(ring.getWidth(), ring.getHeight(), Bitmap.Config.ARGB_8888)));
    }
}
