/*
 * Searches a food API for one page of results and turns them into DiaryFoodItem objects. The
 * constructor runs the HTTP GET through requestNutribaseSearch, passes the parsed response to
 * NutribaseResponseMapper and keeps the mapped list in foods. toDiaryFoodItems must be called
 * afterwards to convert that list. The request runs synchronously, so the constructor blocks the
 * calling thread while it is in progress. A fetch that fails or finds nothing leaves foods null,
 * and toDiaryFoodItems reports that by throwing.
 */
package com.obdeto.healthplus.diary.food.helper;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.obdeto.healthplus.diary.food.model.NutribaseSearchResponse;
import com.obdeto.healthplus.diary.food.model.SearchFoodResultModel;
import com.obdeto.healthplus.model.DiaryFoodItem;
import com.obdeto.healthplus.model.sub_model.FoodRatingItem;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.reflect.TypeToken;

import com.google.gson.Gson;

import app.util.TextViewUtils;

import base.AnalyticsLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

/**
 * Fetches a page of food search results over HTTP(S) and converts them into
 * diary food items.
 */
public class BasicNutritionalInformationPuller {

    /**
     * Mapped search results: null when the request returned nothing, produced no items or threw,
     * and otherwise a non-empty list.
     */
    private ArrayList<SearchFoodResultModel.SearchFoodModel> foods;

    public BasicNutritionalInformationPuller(String search, int pageNumber) {
        try {
            // The page size is fixed at 20 items per request.
            NutribaseSearchResponse response = requestNutribaseSearch(
                    search, pageNumber, 20);
            // A null response, from a blank config value, a blank query or a non-200 status, maps
            // to an empty item list rather than failing here.
            SearchFoodResultModel searchFoodResultModel = NutribaseResponseMapper.mapToSearchResult(response);
            // An empty list is stored as null, so toDiaryFoodItems treats "no results" the same as
            // a failed fetch.
            this.foods = (searchFoodResultModel.items == null
                    || searchFoodResultModel.items.isEmpty())
                    ? null
                    : searchFoodResultModel.items;
        } catch (Exception e) {
            // Every exception is recorded and swallowed, including the parse failure rethrown by
            // requestNutribaseSearch, so the object is still built with foods null.
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Returns null instead of throwing when the base URL or key is blank, the query is blank, or
     * the status is not 200. Only I/O errors and JSON parse errors reach the caller.
     */
    private static NutribaseSearchResponse requestNutribaseSearch(String search, int pageNumber, int pageSize) throws IOException {
        final String TAG = "NutribaseSearch";
        String base = AnalyticsLogger.baseUrl;
        String apiKey = AnalyticsLogger.apiKey;
        if (TextViewUtils.isBlank(base) || TextViewUtils.isBlank(apiKey)) {
            Log.w(TAG, "Nutribase base URL or API key missing from Remote Config");
            return null;
        }
        if (TextViewUtils.isBlank(search)) return null;

        // Drops one trailing slash, so a base ending in "/" does not produce a double slash before
        // "search".
        String trimmed = base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
        // The query is form-encoded. For example, "apple pie" on page 2 becomes
        // "/search?q=apple+pie&page=2&pageSize=20" after the trimmed base.
        String encoded = java.net.URLEncoder.encode(search, "UTF-8");
        String urlString = trimmed + "/search?q=" + encoded
                + "&page=" + pageNumber + "&pageSize=" + pageSize;
        Log.i(TAG, "GET " + urlString);

        java.net.URL url = new java.net.URL(urlString);
        java.net.HttpURLConnection conn = (java.net.HttpURLConnection) url.openConnection();
        try {
            conn.setRequestMethod("GET");
            // The key is sent in a header, so it is not part of the URL logged above.
            conn.setRequestProperty("x-api-key", apiKey);
            conn.setRequestProperty("Accept", "application/json");
            // Connect and read each time out after 15 seconds. A timeout surfaces as an
            // IOException, which the constructor catches.
            conn.setConnectTimeout(15_000);
            conn.setReadTimeout(15_000);

            int code = conn.getResponseCode();
            Log.i(TAG, "Response: HTTP " + code);
            // Any status other than 200 is treated as failure, including other 2xx codes.
            if (code != HttpsURLConnection.HTTP_OK) {
                // The body is read only for logging. If there is no error stream, the normal
                // stream is used instead. Any failure while reading is ignored, so the method
                // still returns null.
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                        conn.getErrorStream() != null ? conn.getErrorStream() : conn.getInputStream()))) {
                    StringBuilder err = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) err.append(line);
                    Log.w(TAG, "Error body: " + err);
                } catch (Exception ignored) {
                }
                return null;
            }

            StringBuilder sb = new StringBuilder();
            // Lines are joined without separators, which does not change the meaning of a JSON
            // body.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) sb.append(line);
            }
            String body = sb.toString();
            try {
                // A body that is not valid JSON is logged, capped at 500 characters, and rethrown
                // to the constructor.
                return new Gson().fromJson(body, NutribaseSearchResponse.class);
            } catch (Exception e) {
                Log.w(TAG, "Parse failed for body (first " + Math.min(body.length(), 500) + " chars): "
                        + body.substring(0, Math.min(body.length(), 500)));
                throw e;
            }
        } finally {
            // Runs on every path, including the early null returns and the rethrown parse error.
            conn.disconnect();
        }
    }

    /**
     * Decides whether results get shuffled. It returns true when the default locale's country is
     * US, and otherwise decides from telephony country codes. Any exception, such as a missing
     * telephony service, yields false.
     */
    private boolean isUsRegion(Context context) {
        try {
            String userCountry = Locale.getDefault().getCountry();
            if (userCountry.equalsIgnoreCase("us"))
                return true;

            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String simCountry = manager.getNetworkCountryIso();
            // Any phone type other than GSM is judged by the SIM country instead of the network country.
            if (manager.getPhoneType() != TelephonyManager.PHONE_TYPE_GSM)
                return "us".equalsIgnoreCase(manager.getSimCountryIso());

            // GSM phones are judged by the network country code.
            return simCountry.equalsIgnoreCase("us");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Converts foods into DiaryFoodItem objects and throws RuntimeException when foods is null. An
     * item that fails to convert is recorded and skipped, so the result can be shorter than foods,
     * or even empty.
     */
    public List toDiaryFoodItems(Context context, String search) {
        if (foods == null)
            throw new RuntimeException("Unable to fetch foods");
        List<DiaryFoodItem> items = new ArrayList<>();
        for (SearchFoodResultModel.SearchFoodModel foodModel : foods) {
            try {
                // Foods above 2000 calories are left out of the result.
                if (foodModel.item.nutritionalContents.energy.value > 2000)
                    continue;
                DiaryFoodItem diaryFood = new DiaryFoodItem();
                diaryFood.setFoodName(foodModel.item.foodName);

                // Starts from the first serving and switches to the first one with multiplier 1.
                // The mapper always supplies at least one serving. Example: [0.5 cup, 1 cup with
                // multiplier 1] picks the second, giving servings 1.0 and size "cup".
                SearchFoodResultModel.ServingSize servingSize = foodModel.item.servingSizes.get(0);
                for (SearchFoodResultModel.ServingSize servingSize1 : foodModel.item.servingSizes) {
                    if (servingSize1.multiplier == 1) {
                        servingSize = servingSize1;
                        break;
                    }
                }

                diaryFood.setBrandName(foodModel.item.brandName);
                diaryFood.setServingsSize(servingSize.unit);
                diaryFood.setServings(servingSize.value);
                diaryFood.setCalories(foodModel.item.nutritionalContents.energy.value);
                diaryFood.setCarb(foodModel.item.nutritionalContents.carbohydrates);
                diaryFood.setFat(foodModel.item.nutritionalContents.fat);
                diaryFood.setProtein(foodModel.item.nutritionalContents.protein);
                FoodRatingItem foodRatingItem = new FoodRatingItem();
                // The rating copy stores servings as text, so 1.0 becomes "1.0".
                foodRatingItem.setServings(String.valueOf(diaryFood.servings));
                foodRatingItem.setServingSize(diaryFood.servingsSize);
                foodRatingItem.setFoodId(foodModel.item.id);
                // Starts as not calculated; FoodRankTask sets it to true only when a grade is
                // produced.
                foodRatingItem.setFoodRankCalculated(false);

                if (foodModel.item.nutritionalContents != null) {
                    foodRatingItem.setSodium(foodModel.item.nutritionalContents.sodium);
                    foodRatingItem.setPotassium(foodModel.item.nutritionalContents.potassium);
                    foodRatingItem.setCholesterol(foodModel.item.nutritionalContents.cholesterol);
                    foodRatingItem.setFiber(foodModel.item.nutritionalContents.fiber);
                    foodRatingItem.setSugar(foodModel.item.nutritionalContents.sugar);
                    foodRatingItem.setSaturatedFat(foodModel.item.nutritionalContents.saturatedFat);
                    foodRatingItem.setMonounsaturatedFat(foodModel.item.nutritionalContents.monounsaturatedFat);
                    foodRatingItem.setPolyunsaturatedFat(foodModel.item.nutritionalContents.polyunsaturatedFat);
                    foodRatingItem.setTransFat(foodModel.item.nutritionalContents.transFat);
                    foodRatingItem.setVitaminA(foodModel.item.nutritionalContents.vitaminA);
                    foodRatingItem.setVitaminC(foodModel.item.nutritionalContents.vitaminC);
                    foodRatingItem.setCalcium(foodModel.item.nutritionalContents.calcium);
                    foodRatingItem.setIron(foodModel.item.nutritionalContents.iron);
                }

                // The micronutrients are stored on the diary item as serialized FoodRatingItem
                // JSON, and NutritionalFactsItemBuilder.parseFoodRating reads that same format
                // back.
                Type type = new TypeToken<FoodRatingItem>() {
                }.getType();
                diaryFood.setNutritionalFacts(new Gson().toJson(foodRatingItem, type));

                items.add(diaryFood);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
        // Results are shuffled only on US-region devices; elsewhere the order from the API is
        // kept.
        if (isUsRegion(context)) {
            Collections.shuffle(items);
        }
        return items;
    }
}
