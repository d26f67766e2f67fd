/*
 * Gson-mapped model of one page of food search results: the top level carries a list of Food
 * entries plus paging fields, and each Food nests one NutritionalFacts object and a list of
 * ServingSize entries. All fields are public and are filled by Gson reflection from the JSON keys
 * given in @SerializedName, with no logic of their own.
 */
package com.obdeto.healthplus.diary.food.model;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class NutribaseSearchResponse {

    /**
     * Gson leaves this null, not empty, when the response has no "data" key, so callers must check
     * before iterating.
     */
    @SerializedName("data")
    public ArrayList<Food> data;
    /**
     * Together with page and pageSize this drives paging; a missing key leaves false or 0, so a
     * response without hasMore reads as the last page.
     */
    @SerializedName("hasMore")
    public boolean hasMore;
    @SerializedName("page")
    public int page;
    @SerializedName("pageSize")
    public int pageSize;

    public static class Food {
        @SerializedName("brand_name")
        public String brandName;
        /**
         * Numeric id here, while internalId keeps a separate string identifier from the same
         * entry.
         */
        @SerializedName("food_id")
        public long foodId;
        @SerializedName("food_name")
        public String foodName;
        @SerializedName("internal_id")
        public String internalId;
        @SerializedName("nutritional_facts")
        public NutritionalFacts nutritionalFacts;
        @SerializedName("serving_sizes")
        public ArrayList<ServingSize> servingSizes;
        @SerializedName("verified")
        public boolean verified;
    }

    /**
     * Every nutrient is a primitive float, so a nutrient absent from the JSON reads as 0 and
     * cannot be told apart from a real zero.
     */
    public static class NutritionalFacts {
        @SerializedName("calcium")
        public float calcium;
        @SerializedName("calories")
        public float calories;
        @SerializedName("carbohydrates")
        public float carbohydrates;
        @SerializedName("cholesterol")
        public float cholesterol;
        @SerializedName("fat")
        public float fat;
        @SerializedName("fiber")
        public float fiber;
        @SerializedName("iron")
        public float iron;
        /**
         * The alternate keys let the same field fill from either camelCase or snake_case JSON,
         * which the single-name fields above do not allow.
         */
        @SerializedName(value = "monounsaturatedFat", alternate = {"monounsaturated_fat"})
        public float monounsaturatedFat;
        @SerializedName(value = "polyunsaturatedFat", alternate = {"polyunsaturated_fat"})
        public float polyunsaturatedFat;
        @SerializedName("potassium")
        public float potassium;
        @SerializedName("protein")
        public float protein;
        @SerializedName(value = "saturatedFat", alternate = {"saturated_fat"})
        public float saturatedFat;
        @SerializedName("sodium")
        public float sodium;
        @SerializedName("sugar")
        public float sugar;
        @SerializedName(value = "transFat", alternate = {"trans_fat"})
        public float transFat;
        @SerializedName(value = "vitaminA", alternate = {"vitamin_a"})
        public float vitaminA;
        @SerializedName(value = "vitaminC", alternate = {"vitamin_c"})
        public float vitaminC;
    }

    public static class ServingSize {
        @SerializedName("multiplier")
        public float multiplier;
        @SerializedName("unit")
        public String unit;
        @SerializedName("value")
        public float value;
    }

}
