/*
 * Checks DiaryFoodTable's day boundaries, ordering and edits by id. The first test places entries
 * one minute either side of midnight to show that a day runs from its 00:00 inclusive to the next
 * 00:00 exclusive, then sums the returned calories itself. The second test edits and deletes one
 * row while a neighbour on the same day stays untouched.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obdeto.healthplus.model.DiaryFoodItem;

import org.junit.Test;

import java.util.List;

public class DiaryFoodTableTest extends DatabaseTestCase {

    private static DiaryFoodItem food(String name, float calories, long dateTime) {
        DiaryFoodItem item = new DiaryFoodItem();
        item.setFoodName(name);
        item.setCalories(calories);
        item.setServings(1);
        item.setDateTime(dateTime);
        return item;
    }

    @Test
    public void dayHoldsMidnightToMidnightNewestFirstAndItsCaloriesSum() {
        // 23:59 on day 9 and 00:00 on day 11 bracket day 10 and must be left out, while 00:00 on
        // day 10 is kept.
        DiaryFoodTable.insert(food("late snack", 50, at(9, 23, 59)));
        DiaryFoodTable.insert(food("porridge", 100, at(10, 0, 0)));
        DiaryFoodTable.insert(food("pasta", 250.5f, at(10, 23, 59)));
        DiaryFoodTable.insert(food("toast", 400, at(11, 0, 0)));

        List<DiaryFoodItem> day = DiaryFoodTable.getFoodsForDay(at(10, 14, 0));

        assertEquals(2, day.size());
        assertEquals("pasta", day.get(0).getFoodName());
        assertEquals("porridge", day.get(1).getFoodName());
        float calories = 0;
        for (DiaryFoodItem item : day) {
            calories += item.getCalories();
        }
        // 100 + 250.5 = 350.5, compared with a tolerance because float sums can drift.
        assertEquals(350.5f, calories, 0.001f);
    }

    @Test
    public void updateAndDeleteActOnTheRowWithThatId() {
        int id = (int) DiaryFoodTable.insert(food("rice", 200, at(10, 12, 0)));
        DiaryFoodTable.insert(food("beans", 150, at(10, 13, 0)));

        DiaryFoodItem rice = food("rice", 320, at(10, 12, 0));
        rice.setId(id);
        assertEquals(1, DiaryFoodTable.update(rice));
        // Index 1 is the rice entry, since newest first puts beans at 13:00 ahead of rice at
        // 12:00.
        assertEquals(320f, DiaryFoodTable.getFoodsForDay(at(10, 12, 0)).get(1).getCalories(), 0f);

        assertEquals(1, DiaryFoodTable.deleteById(id));
        List<DiaryFoodItem> day = DiaryFoodTable.getFoodsForDay(at(10, 12, 0));
        // Only beans remains, so the delete touched just the row with the rice entry's id.
        assertEquals(1, day.size());
        assertTrue(day.get(0).getFoodName().equals("beans"));
    }
}
