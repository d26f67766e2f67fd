package defaults;

import com.google.gson.reflect.TypeToken;
import com.obdeto.healthplus.model.GoalsItem;
import com.obdeto.healthplus.model.WeightTrackerItem;
import com.obdeto.healthplus.model.sub_model.MacroGoalItem;
import com.obdeto.healthplus.model.sub_model.WaterGoalItem;

import app.database.GoalsTable;
import app.database.WeightTrackerDao;
import app.util2.UnitConverter;
import com.google.gson.Gson;
import preferences.PreferenceStore;

/**
 * The goals used where the user has set none: steps, water (goal type 3) and calories with their
 * macro split (goal type 4).
 */
public abstract class GoalDefaults {

    public static int getDefaultStepGoal() {
        return 10000;
    }

    /**
     * The water goal set on or before date; without one, half the body weight in pounds as fluid
     * ounces: 160 lb gives 80 fl oz, 160 × 0.236588 / 16 = 2.37 L. Without a weight, 2 L. Either is
     * given in the user's water unit ("default_water_unit"), as the callers show it.
     */
    public static WaterGoalItem getDefaultWaterGoal(long date) {
        GoalsItem goal = GoalsTable.getLatestGoal(GoalsItem.WATER_INTAKE, date);
        WaterGoalItem item;
        if (goal != null) {
            item = new Gson().fromJson(goal.getGoalTypeItem(), new TypeToken<WaterGoalItem>() {}.getType());
        } else {
            item = new WaterGoalItem();
            WeightTrackerItem weight = WeightTrackerDao.getLatestBefore(date);
            float pounds = weight == null ? 0 : weight.getWeightUnit() == 0 ? UnitConverter.kgToLb(weight.getWeight()) : weight.getWeight();
            item.setWaterIntake(pounds > 0 ? UnitConverter.fluidOuncesToLiters(pounds / 2f) : 2f);
            item.setWaterIntakeUnit(0);
        }
        int unit = PreferenceStore.getInt("default_water_unit", 0);
        item.setWaterIntake(UnitConverter.convertWater(item.getWaterIntake(), item.getWaterIntakeUnit(), unit));
        item.setWaterIntakeUnit(unit);
        return item;
    }

    /**
     * 2000 kcal split 30 % fat, 40 % carb and 30 % protein, with the grams that split gives
     * (9 kcal per gram of fat, 4 per gram of carb and protein).
     */
    public static MacroGoalItem getDefaultMacroGoal(long date) {
        MacroGoalItem item = new MacroGoalItem();
        item.setCalories(2000);
        item.setFat(30);
        item.setCarb(40);
        item.setProtein(30);
        item.setFatGm(2000 * 30 / 900f);
        item.setCarbGm(2000 * 40 / 400f);
        item.setProteinGm(2000 * 30 / 400f);
        return item;
    }
}
