/*
 * Covers the user's own foods through the food screens. It creates a food from the My Foods page
 * of the search, refuses a name already taken, and logs a stored food from that page. It also
 * updates or deletes diary entries by opening the update screens with the entry as intent_item.
 * openSearch, fragment, next, texts, day and LUNCH come from FoodScreensTestCase. A created food
 * is kept per serving, while the diary entry keeps the amount typed: 300 kcal over 2 servings is
 * kept as 150 and logged as 300.
 */
package com.obdeto.healthplus.diary.food;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.CreatedFoodItem;
import com.obdeto.healthplus.model.DiaryFoodItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

import app.database.CreatedFoodDao;
import app.database.DiaryFoodTable;

/**
 * A food of the user's own, logging it again, editing and deleting diary entries as the
 * diary's rows open them.
 */
public class CreatedFoodTest extends FoodScreensTestCase {

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /**
     * The add_record button of the created-food page starts CreateFoodActivity, and next builds
     * that screen from the started intent.
     */
    private CreateFoodActivity openCreateFood() {
        SearchFoodAndMealActivity screen = openSearch();
        fragment(screen, CreatedFoodFragment.class).getView().findViewById(R.id.add_record).performClick();
        return next(screen, CreateFoodActivity.class);
    }

    /**
     * Totals for two bowls: 300 kcal, 10 fat, 40 carb and 12 protein.
     */
    private static void fillIn(CreateFoodActivity create, String name) {
        type(create, R.id.food_name, name);
        type(create, R.id.servings, "2");
        type(create, R.id.servings_type, "bowl");
        type(create, R.id.calories, "300");
        type(create, R.id.fat, "10");
        type(create, R.id.carb, "40");
        type(create, R.id.protein, "12");
    }

    /**
     * Inserts a LUNCH entry stamped now and returns it as read back from the table, so the intent
     * given to an update screen carries the stored row. get(0) relies on it being the day's only
     * entry.
     */
    private static DiaryFoodItem logged(String name, float servings, float calories, boolean usersOwn) {
        DiaryFoodItem food = new DiaryFoodItem();
        food.setFoodName(name);
        food.setBrandName("");
        food.setServings(servings);
        food.setServingsSize("cup");
        food.setCalories(calories);
        food.setUserCreatedFood(usersOwn);
        food.setFoodType(LUNCH);
        food.setDateTime(System.currentTimeMillis());
        DiaryFoodTable.insert(food);
        return DiaryFoodTable.getFoodsForDay(food.getDateTime()).get(0);
    }

    @Test
    public void aCreatedFoodIsKeptPerServingAndLoggedToTheDay() {
        CreateFoodActivity create = openCreateFood();
        fillIn(create, "Lentil soup");
        // create_food both stores the food and logs it to the day.
        create.findViewById(R.id.create_food).performClick();

        ArrayList foods = CreatedFoodDao.getAllCreatedFoods();
        assertEquals(1, foods.size());
        CreatedFoodItem kept = (CreatedFoodItem) foods.get(0);
        assertEquals("Lentil soup", kept.getFoodName());
        // 300 kcal over 2 servings is kept as 150 per serving.
        assertEquals(150f, kept.getCalories(), 0.01f);
        // 40 g carb over 2 servings gives 20.
        assertEquals(20f, kept.getCarb(), 0.01f);
        List<DiaryFoodItem> logged = DiaryFoodTable.getFoodsForDay(day.getTimeInMillis());
        assertEquals(1, logged.size());
        // The diary entry keeps the full 300 for the two bowls typed.
        assertEquals(300f, logged.get(0).getCalories(), 0.01f);
        assertEquals(LUNCH, logged.get(0).getFoodType());
        assertTrue(logged.get(0).isUserCreatedFood());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
    }

    @Test
    public void aFoodNameAlreadyTakenIsRefused() {
        // A created food with the same name is stored before the screen opens; only its name and
        // serving size are set.
        CreatedFoodItem soup = new CreatedFoodItem();
        soup.setFoodName("Lentil soup");
        soup.setServingsSize("bowl");
        CreatedFoodDao.insertCreatedFood(soup);
        CreateFoodActivity create = openCreateFood();
        fillIn(create, "Lentil soup");
        create.findViewById(R.id.create_food).performClick();

        // The refusal shows as an error on the name field, and nothing is stored or logged.
        assertEquals(create.getString(R.string.error_food_exists), ((TextView) create.findViewById(R.id.food_name)).getError().toString());
        assertEquals(1, CreatedFoodDao.getAllCreatedFoods().size());
        assertTrue(DiaryFoodTable.getFoodsForDay(day.getTimeInMillis()).isEmpty());
        // A refused form keeps the screen open.
        assertFalse(create.isFinishing());
    }

    /**
     * One bowl of 150 kcal, stored as the only created food.
     */
    private static void storeLentilSoup() {
        CreatedFoodItem soup = new CreatedFoodItem();
        soup.setFoodName("Lentil soup");
        soup.setBrandName("");
        soup.setServings(1);
        soup.setServingsSize("bowl");
        soup.setCalories(150);
        soup.setProtein(6);
        CreatedFoodDao.insertCreatedFood(soup);
    }

    @Test
    public void aCreatedFoodPickedFromMyFoodsIsLogged() {
        storeLentilSoup();

        SearchFoodAndMealActivity screen = openSearch();
        RecyclerView myFoods = fragment(screen, CreatedFoodFragment.class).getView().findViewById(R.id.list_view);
        assertTrue(texts(myFoods).contains("Lentil soup"));
        // The stored soup is the only created food, so position 0 is it; clicking it starts
        // AddCreatedFoodActivity.
        myFoods.getLayoutManager().findViewByPosition(0).performClick();
        AddCreatedFoodActivity add = next(screen, AddCreatedFoodActivity.class);
        add.findViewById(R.id.add_update_food).performClick();

        List<DiaryFoodItem> logged = DiaryFoodTable.getFoodsForDay(day.getTimeInMillis());
        assertEquals(1, logged.size());
        assertEquals("Lentil soup", logged.get(0).getFoodName());
        // One serving is logged at the stored 150 kcal.
        assertEquals(150f, logged.get(0).getCalories(), 0.01f);
        assertEquals(LUNCH, logged.get(0).getFoodType());
        assertTrue(logged.get(0).isUserCreatedFood());
    }

    @Test
    public void aCreatedFoodLoggedAgainKeepsTheNotesTypedTheSecondTime() {
        storeLentilSoup();

        // Logs the soup twice from My Foods, first with empty notes and then with notes. The
        // second log merges into the first entry.
        for (String notes : new String[]{"", "with bread"}) {
            SearchFoodAndMealActivity screen = openSearch();
            RecyclerView myFoods = fragment(screen, CreatedFoodFragment.class).getView().findViewById(R.id.list_view);
            myFoods.getLayoutManager().findViewByPosition(0).performClick();
            AddCreatedFoodActivity add = next(screen, AddCreatedFoodActivity.class);
            type(add, R.id.notes, notes);
            add.findViewById(R.id.add_update_food).performClick();
        }

        List<DiaryFoodItem> logged = DiaryFoodTable.getFoodsForDay(day.getTimeInMillis());
        assertEquals(1, logged.size());
        // Two logs of one 150 kcal serving add up to 300.
        assertEquals(300f, logged.get(0).getCalories(), 0.01f);
        // The notes typed the second time replace the empty first ones.
        assertEquals("with bread", logged.get(0).getComments());
    }

    @Test
    public void aSearchedFoodsEntryTakesNewServingsWithItsCaloriesScaled() {
        // One serving of rice at 205 kcal, logged as a searched food, not a user-created one.
        DiaryFoodItem rice = logged("White rice (cooked)", 1, 205, false);
        Intent row = new Intent(RuntimeEnvironment.getApplication(), UpdateFoodActivity.class).putExtra("intent_item", rice);
        UpdateFoodActivity update = Robolectric.buildActivity(UpdateFoodActivity.class, row).setup().get();
        type(update, R.id.servings, "1.5");
        update.findViewById(R.id.add_update_food).performClick();

        DiaryFoodItem stored = DiaryFoodTable.getFoodsForDay(rice.getDateTime()).get(0);
        assertEquals(1.5f, stored.getServings(), 0.01f);
        // Calories scale with servings: 205 × 1.5 = 307.5.
        assertEquals(307.5f, stored.getCalories(), 0.01f);
        assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
    }

    @Test
    public void aCreatedFoodsEntryIsDeletedOnceConfirmed() {
        DiaryFoodItem soup = logged("Lentil soup", 1, 150, true);
        Intent row = new Intent(RuntimeEnvironment.getApplication(), UpdateCreatedFoodActivity.class).putExtra("intent_item", soup);
        UpdateCreatedFoodActivity update = Robolectric.buildActivity(UpdateCreatedFoodActivity.class, row).setup().get();
        update.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        // The entry is still stored until the dialog is accepted.
        assertEquals(1, DiaryFoodTable.getFoodsForDay(soup.getDateTime()).size());
        update.dialog.findViewById(R.id.button_accept).performClick();

        assertTrue(DiaryFoodTable.getFoodsForDay(soup.getDateTime()).isEmpty());
        assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
    }
}
