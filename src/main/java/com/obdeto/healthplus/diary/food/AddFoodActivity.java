package com.obdeto.healthplus.diary.food;

import android.view.View;

import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.DiaryFoodItem;
import com.obdeto.healthplus.model.sub_model.FoodRatingItem;
import com.google.gson.reflect.TypeToken;

import app.database.DiaryFoodTable;
import app.food.FoodTypeUtils;
import app.googlefit.GoogleFitSync;
import app.util.TextViewUtils;
import app.util.ValidationUtils;
import base.AnalyticsLogger;
import com.google.gson.Gson;

/**
 * Logs a food picked in SearchFoodFragment (a search result or a recent food) into the diary. The
 * screen is AddFoodForMealActivity's, with the meal type and date shown: servings scale calories and
 * macros, the rank and the nutritional facts come from the item's stored facts. The add button stores
 * the food, merged into a diary entry of the same food, brand, time, meal type and serving size, and
 * ends with RESULT_OK.
 */
public class AddFoodActivity extends AddFoodForMealActivity {

    @Override
    public void loadData() {
        super.loadData();
        foodTypeSpinner.setVisibility(View.VISIBLE);
        dateTimeLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        addUpdateFoodButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ValidationUtils.validateNotEmpty(getBaseActivity(), servingsInput)) {
                    return;
                }
                // Infinite or NaN calories only come from scaling off zero servings.
                if (Float.isNaN(calories) || calories == Float.POSITIVE_INFINITY || !(servings > 0)) {
                    servingsInput.setError(getString(R.string.error_enter_valid_value));
                    return;
                }
                if (!dateTimeLayout.isValid()) {
                    return;
                }
                foodItem.setServings(servings);
                foodItem.setCalories(calories);
                foodItem.setFat(TextViewUtils.getFloatValue(fatInput));
                foodItem.setCarb(TextViewUtils.getFloatValue(carbInput));
                foodItem.setProtein(TextViewUtils.getFloatValue(proteinInput));
                foodItem.setComments(TextViewUtils.getTextString(notesInput));
                foodItem.setFoodType(foodTypeSpinner.getSelectedPosition());
                foodItem.setDateTime(dateTimeLayout.getSelectedDateTime().getTimeInMillis());
                if (foodRating != null) {
                    foodItem.setNutritionalFacts(new Gson().toJson(foodRating, new TypeToken<FoodRatingItem>() {
                    }.getType()));
                }
                store();
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Adds the food to the diary; an entry of the same food, brand, time, meal type and serving size
     * takes the added servings, calories and macros.
     */
    void store() {
        GoogleFitSync.syncDiaryFood(getBaseActivity(), foodItem);
        DiaryFoodItem match = DiaryFoodTable.findFoodMatch(foodItem.getFoodName(), foodItem.getBrandName(), foodItem.getDateTime(),
                foodItem.getFoodType(), foodItem.getServingsSize());
        if (match == null) {
            DiaryFoodTable.insert(foodItem);
        } else {
            match.setServings(match.getServings() + foodItem.getServings());
            match.setCalories(match.getCalories() + foodItem.getCalories());
            match.setCarb(match.getCarb() + foodItem.getCarb());
            match.setFat(match.getFat() + foodItem.getFat());
            match.setProtein(match.getProtein() + foodItem.getProtein());
            DiaryFoodTable.update(match);
        }
        AnalyticsLogger.logEvent("Add_Item", "Food", FoodTypeUtils.getFoodTypeName(foodItem.getFoodType()));
    }
}
