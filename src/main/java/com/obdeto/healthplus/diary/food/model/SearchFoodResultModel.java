/*
 * Gson-mapped model of a food search result whose JSON wraps each food one level deeper: items
 * holds SearchFoodModel wrappers, and each wrapper holds one Item under the key "item". Readers
 * walk items, then item, then nutritionalContents or servingSizes. Field names mirror
 * NutribaseSearchResponse where the meaning matches, though several JSON keys and types differ.
 */
package com.obdeto.healthplus.diary.food.model;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class SearchFoodResultModel {

    @SerializedName("items")
    public ArrayList<SearchFoodModel> items;

    public class SearchFoodModel {
        @SerializedName("item")
        public Item item;
    }

    public class Item {
        @SerializedName("brand_name")
        public String brandName;
        /**
         * The JSON key "description" fills foodName, so the Java name does not match the key.
         */
        @SerializedName("description")
        public String foodName;
        /**
         * A string id here, unlike the long foodId in NutribaseSearchResponse.Food.
         */
        @SerializedName("id")
        public String id;
        @SerializedName("nutritional_contents")
        public NutritionalContents nutritionalContents;
        @SerializedName("serving_sizes")
        public ArrayList<ServingSize> servingSizes;
        @SerializedName("type")
        public String type;
        @SerializedName("verified")
        public boolean verified;
    }

    /**
     * Only snake_case keys are mapped, with no alternates, and missing nutrients read as 0.
     */
    public class NutritionalContents {
        @SerializedName("calcium")
        public float calcium;
        @SerializedName("carbohydrates")
        public float carbohydrates;
        @SerializedName("cholesterol")
        public float cholesterol;
        /**
         * Energy arrives as a nested object rather than a flat calories number, so its amount is
         * read as energy.value.
         */
        @SerializedName("energy")
        public Energy energy;
        @SerializedName("fat")
        public float fat;
        @SerializedName("fiber")
        public float fiber;
        @SerializedName("iron")
        public float iron;
        @SerializedName("monounsaturated_fat")
        public float monounsaturatedFat;
        @SerializedName("polyunsaturated_fat")
        public float polyunsaturatedFat;
        @SerializedName("potassium")
        public float potassium;
        @SerializedName("protein")
        public float protein;
        @SerializedName("saturated_fat")
        public float saturatedFat;
        @SerializedName("sodium")
        public float sodium;
        @SerializedName("sugar")
        public float sugar;
        @SerializedName("trans_fat")
        public float transFat;
        @SerializedName("vitamin_a")
        public float vitaminA;
        @SerializedName("vitamin_c")
        public float vitaminC;
    }

    public class Energy {
        @SerializedName("value")
        public float value;
    }


    public class ServingSize {
        @SerializedName("id")
        public String id;
        /**
         * The key "nutrition_multiplier" is mapped to multiplier, giving the same Java field name
         * as NutribaseSearchResponse.ServingSize.
         */
        @SerializedName("nutrition_multiplier")
        public float multiplier;
        @SerializedName("unit")
        public String unit;
        @SerializedName("value")
        public float value;
    }

}
