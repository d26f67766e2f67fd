package app.food;

import com.obdeto.healthplus.R;

import base.AnalyticsLogger;

/**
 * Names of the meal types a diary food is filed under: 0 breakfast, 1 lunch, 2 snacks and 3
 * dinner, as the food_type array lists them.
 */
public abstract class FoodTypeUtils {

    public static String getFoodTypeName(int foodType) {
        return AnalyticsLogger.getContext().getResources().getStringArray(R.array.food_type)[foodType];
    }
}
