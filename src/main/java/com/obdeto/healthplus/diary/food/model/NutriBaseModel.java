/*
 * Plain mutable data holder: a search term and key with a list of foods, each food carrying one
 * nutrient record and a list of serving sizes. Every field is public and there is no logic, so
 * callers read and write the fields directly.
 */
package com.obdeto.healthplus.diary.food.model;

import java.util.ArrayList;

public class NutriBaseModel {
    public String searchTerm;
    public String apiKey;
    /**
     * Not initialised here, so this stays null until a caller assigns a list.
     */
    public ArrayList<NutriBaseFoodModel> foods;

    public static class NutriBaseFoodModel {
        public String foodId;
        public String foodName;
        public boolean verified;
        public String brandName;
        public NutritionalContents nutritionalContents;
        public ArrayList<ServingSize> servingSizes;
        /**
         * Starts each food with all nutrient values at zero and an empty serving list, so both
         * fields are non-null unless a caller reassigns them.
         */
        public NutriBaseFoodModel(){
            nutritionalContents = new NutritionalContents();
            servingSizes = new ArrayList<>();
        }
    }

    public static class NutritionalContents {
        public float calories;
        public float fat;
        public float saturatedFat;
        public float transFat;
        public float monounsaturatedFat;
        public float polyunsaturatedFat;
        public float cholesterol;
        public float sodium;
        public float potassium;
        public float carbohydrates;
        public float fiber;
        public float sugar;
        public float protein;
        public float vitaminA;
        public float vitaminC;
        public float calcium;
        public float iron;
    }

    public static class ServingSize {
        public float multiplier;
        public String unit;
        public float value;
    }
}
