/*
 * Converts the parsed search response into the SearchFoodResultModel shape that
 * BasicNutritionalInformationPuller reads. Each non-null food becomes one SearchFoodModel holding
 * an Item with an id, names, serving sizes and nutritional contents. Null foods and null serving
 * entries are skipped. Nested model objects are created with mapped.new because they are inner
 * classes bound to the result instance. Every item gets at least one serving size and a non-null
 * energy object, both of which the puller reads without null checks.
 */
package com.obdeto.healthplus.diary.food.helper;

import com.obdeto.healthplus.diary.food.model.NutribaseSearchResponse;
import com.obdeto.healthplus.diary.food.model.SearchFoodResultModel;

import java.util.ArrayList;

public abstract class NutribaseResponseMapper {

    /**
     * Maps a Nutribase response to the app's existing {@link SearchFoodResultModel}.
     * Returns an empty model (with a non-null {@code items} list) when the response
     * is missing or empty so callers can use {@code mapped.items.isEmpty()} to
     * detect zero results.
     */
    public static SearchFoodResultModel mapToSearchResult(NutribaseSearchResponse response) {
        SearchFoodResultModel mapped = new SearchFoodResultModel();
        mapped.items = new ArrayList<>();

        if (response == null || response.data == null) {
            return mapped;
        }

        for (NutribaseSearchResponse.Food food : response.data) {
            if (food == null) continue;

            SearchFoodResultModel.SearchFoodModel searchFoodModel = mapped.new SearchFoodModel();
            SearchFoodResultModel.Item item = mapped.new Item();

            // Prefer the numeric foodId; fall back to internalId.
            long foodId = food.foodId;
            String idValue;
            // A foodId of 0 counts as absent. With foodId 0 and no internalId, the id becomes an
            // empty string, never null.
            if (foodId != 0L) {
                idValue = String.valueOf(foodId);
            } else if (food.internalId != null) {
                idValue = food.internalId;
            } else {
                idValue = "";
            }
            item.id = idValue;

            item.foodName = food.foodName;
            // A missing brand becomes an empty string rather than null.
            item.brandName = food.brandName != null ? food.brandName : "";
            item.verified = food.verified;
            // Fields with no source in the response are set to null.
            item.type = null;

            item.servingSizes = new ArrayList<>();
            if (food.servingSizes != null) {
                for (NutribaseSearchResponse.ServingSize source : food.servingSizes) {
                    if (source == null) continue;
                    SearchFoodResultModel.ServingSize target = mapped.new ServingSize();
                    target.multiplier = source.multiplier;
                    target.unit = source.unit;
                    target.value = source.value;
                    target.id = null;
                    item.servingSizes.add(target);
                }
            }
            // Falls back to one serving with multiplier 1 and value 1. That way the puller's
            // get(0) always finds an element, and its search for multiplier 1 picks this entry.
            if (item.servingSizes.isEmpty()) {
                SearchFoodResultModel.ServingSize defaultServing = mapped.new ServingSize();
                defaultServing.multiplier = 1f;
                defaultServing.unit = "serving";
                defaultServing.value = 1f;
                item.servingSizes.add(defaultServing);
            }

            item.nutritionalContents = mapped.new NutritionalContents();
            // Energy is created even when there are no nutrition facts, so energy.value can always
            // be read. In that case calories are 0 and the other nutrients are left unassigned.
            item.nutritionalContents.energy = mapped.new Energy();
            if (food.nutritionalFacts != null) {
                item.nutritionalContents.energy.value = food.nutritionalFacts.calories;
                item.nutritionalContents.protein = food.nutritionalFacts.protein;
                item.nutritionalContents.carbohydrates = food.nutritionalFacts.carbohydrates;
                item.nutritionalContents.sugar = food.nutritionalFacts.sugar;
                item.nutritionalContents.fiber = food.nutritionalFacts.fiber;
                item.nutritionalContents.fat = food.nutritionalFacts.fat;
                item.nutritionalContents.sodium = food.nutritionalFacts.sodium;
                item.nutritionalContents.potassium = food.nutritionalFacts.potassium;
                item.nutritionalContents.calcium = food.nutritionalFacts.calcium;
                item.nutritionalContents.iron = food.nutritionalFacts.iron;
                item.nutritionalContents.saturatedFat = food.nutritionalFacts.saturatedFat;
                item.nutritionalContents.monounsaturatedFat = food.nutritionalFacts.monounsaturatedFat;
                item.nutritionalContents.polyunsaturatedFat = food.nutritionalFacts.polyunsaturatedFat;
                item.nutritionalContents.transFat = food.nutritionalFacts.transFat;
                item.nutritionalContents.cholesterol = food.nutritionalFacts.cholesterol;
                item.nutritionalContents.vitaminA = food.nutritionalFacts.vitaminA;
                item.nutritionalContents.vitaminC = food.nutritionalFacts.vitaminC;
            } else {
                item.nutritionalContents.energy.value = 0f;
            }

            searchFoodModel.item = item;
            mapped.items.add(searchFoodModel);
        }

        return mapped;
    }
}
