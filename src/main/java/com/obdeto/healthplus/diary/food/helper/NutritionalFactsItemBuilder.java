/*
 * Assembles the NutritionalFactsItem that FoodRankTask grades. Serving details come from the
 * FoodRatingItem argument, and name and macros from the DiaryFoodItem. Micronutrients come from
 * the JSON stored on the diary item, which BasicNutritionalInformationPuller writes as a
 * serialized FoodRatingItem. A null argument or unparseable JSON leaves the matching fields at
 * their defaults instead of failing.
 */
package com.obdeto.healthplus.diary.food.helper;

import com.obdeto.healthplus.model.DiaryFoodItem;
import com.obdeto.healthplus.model.NutritionalFactsItem;
import com.obdeto.healthplus.model.sub_model.FoodRatingItem;
import com.google.gson.reflect.TypeToken;

import com.google.gson.Gson;

import app.util.TextViewUtils;

import java.lang.reflect.Type;

/**
 * Builds a NutritionalFactsItem from a DiaryFoodItem and optional FoodRatingItem.
 * Includes micronutrients, fiber/sugar carb split, and detailed fats if present.
 */
public abstract class NutritionalFactsItemBuilder {
    /**
     * A shared parser and type token, reused by every call instead of being built each time.
     */
    private static final Gson gson = new Gson();
    private static final Type foodRatingType = new TypeToken<FoodRatingItem>() {
    }.getType();

    public static NutritionalFactsItem buildNutritionalFactsItem(DiaryFoodItem diaryFoodItem, FoodRatingItem foodRatingItem) {
        NutritionalFactsItem nutritionalFactsItem = new NutritionalFactsItem();

        if (foodRatingItem != null) {
            nutritionalFactsItem.setFoodId(foodRatingItem.getFoodId());
            nutritionalFactsItem.setServings(foodRatingItem.getServings());
            nutritionalFactsItem.setServingSize(foodRatingItem.getServingSize());
        }

        if (diaryFoodItem != null) {
            nutritionalFactsItem.setFoodName(diaryFoodItem.getFoodName());
            nutritionalFactsItem.setCalories(diaryFoodItem.getCalories());
            nutritionalFactsItem.setCarb(diaryFoodItem.getCarb());
            nutritionalFactsItem.setFat(diaryFoodItem.getFat());
            nutritionalFactsItem.setProtein(diaryFoodItem.getProtein());

            // Try to fill micronutrients from diary copy if it contains them
            FoodRatingItem ratingItem = parseFoodRating(diaryFoodItem.getNutritionalFacts());
            // The foodRatingItem argument's own micronutrients are not used; only the parsed diary
            // copy supplies them.
            if (ratingItem != null) {
                // Map rating values into NutritionalFactsItem's extended fields
                nutritionalFactsItem.setSodium(ratingItem.getSodium());
                nutritionalFactsItem.setPotassium(ratingItem.getPotassium());
                nutritionalFactsItem.setCholesterol(ratingItem.getCholesterol());
                // Fiber and sugar go into the fields that computeFoodRank reads through
                // getFiberCarb and getSugarCarb.
                nutritionalFactsItem.setFiberCarb(ratingItem.getFiber());
                nutritionalFactsItem.setSugarCarb(ratingItem.getSugar());
                nutritionalFactsItem.setSaturatedFat(ratingItem.getSaturatedFat());
                nutritionalFactsItem.setMonoUnsaturatedFat(ratingItem.getMonounsaturatedFat());
                nutritionalFactsItem.setPolyUnsaturatedFat(ratingItem.getPolyunsaturatedFat());
                nutritionalFactsItem.setTransFat(ratingItem.getTransFat());
                nutritionalFactsItem.setVitaminA(ratingItem.getVitaminA());
                nutritionalFactsItem.setVitaminC(ratingItem.getVitaminC());
                nutritionalFactsItem.setCalcium(ratingItem.getCalcium());
                nutritionalFactsItem.setIron(ratingItem.getIron());
            }
        }

        return nutritionalFactsItem;
    }

    /**
     * Returns null for blank text or for JSON that Gson cannot parse, so a bad stored record only
     * drops the micronutrients.
     */
    private static FoodRatingItem parseFoodRating(String json) {
        if (TextViewUtils.isBlank(json)) return null;
        try {
            return gson.fromJson(json, foodRatingType);
        } catch (Exception e) {
            return null;
        }
    }
}
