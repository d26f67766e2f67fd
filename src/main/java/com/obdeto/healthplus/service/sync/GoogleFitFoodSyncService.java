/*
 * Writes diary food entries to the Google Fit history as nutrition data points for the last
 * signed-in Google account. Callers enqueue an intent through startFoodSync, and onHandleWork
 * reads one entry or a list from it on a background worker thread. uploadFoods builds one data
 * point per entry, optionally adding detailed nutrients from the entry's stored facts, and blocks
 * until the insert finishes. Failures are logged and dropped without a retry.
 */
package com.obdeto.healthplus.service.sync;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.core.app.JobIntentService;

import com.obdeto.healthplus.R;
import com.obdeto.healthplus.diary.food.helper.NutritionalFactsHolder;
import com.obdeto.healthplus.model.DiaryFoodItem;
import com.obdeto.healthplus.model.NutritionalFactsItem;
import com.obdeto.healthplus.model.sub_model.FoodRatingItem;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.reflect.TypeToken;

import app.googlefit.GoogleFitSync;

import app.util.TextViewUtils;

import com.google.gson.Gson;

import com.google.android.gms.fitness.Fitness;

import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.DataSource;

import base.AnalyticsLogger;

import preferences.PreferenceStore;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class GoogleFitFoodSyncService extends JobIntentService {

    /**
     * All work for this class must be enqueued with the same job id, 5402.
     */
    public static void startFoodSync(Context context, Intent work) {
        enqueueWork(context, GoogleFitFoodSyncService.class, 5402, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        ArrayList<DiaryFoodItem> dFoods = new ArrayList<>();
        try {
            // Type 1, which is also the default when the extra is missing, reads a single item
            // from "intent_item"; any other value reads a list from "intent_items".
            int jobType = intent.getIntExtra("intent_type", 1);
            if (jobType == 1) {
                dFoods.add((DiaryFoodItem) intent.getParcelableExtra("intent_item"));
            } else {
                dFoods.addAll(intent.getParcelableArrayListExtra("intent_items"));
            }
        } catch (Exception e) {
            // On failure, the Play services version is added to the crash log and the exception is
            // logged; any entries added before the failure are still uploaded.
            FirebaseCrashlytics
                    .getInstance()
                    .log(GoogleFitSync.getPlayServicesVersion(this));
            AnalyticsLogger.logException(e);

        }
        uploadFoods(dFoods);
    }

    private void uploadFoods(ArrayList<DiaryFoodItem> dFoods) {
        // Without a signed-in Google account nothing is uploaded and no error is reported.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account != null) {
            try {
                // One raw data source (type 0), owned by this app and named by the title_foods
                // string, is shared by every point in the set.
                DataSource foodSource = new DataSource.Builder()
                        .setAppPackageName(this)
                        .setDataType(DataType.TYPE_NUTRITION)
                        .setName(getString(R.string.title_foods))
                        .setType(0)
                        .build();

                // The first entry keeps its own time, and each later entry is set two minutes
                // earlier than the one before it, counting back from now. Example: three entries
                // handled at 12:00 get their own time, 11:58 and 11:56, and these new times are
                // also written onto the entry objects.
                Calendar calendar = Calendar.getInstance();
                DataSet.Builder builder = DataSet.builder(foodSource);
                for (int j = 0; j < dFoods.size(); j++) {
                    DiaryFoodItem food = dFoods.get(j);
                    if (j != 0) {
                        calendar.add(Calendar.MINUTE, -2);
                        food.setDateTime(calendar.getTimeInMillis());
                    }
                    NutritionalFactsItem nutritionData = null;
                    // Detailed nutrients are added only when the stored "app_value_1" flag is true
                    // and the entry has nutritional facts; the facts string is parsed as JSON into
                    // a FoodRatingItem.
                    if (PreferenceStore.getBoolean("app_value_1", false) && food.getNutritionalFacts() != null) {
                        Gson converter = new Gson();
                        Type type = new TypeToken<FoodRatingItem>() {
                        }.getType();
                        FoodRatingItem foodRating = converter.fromJson(food.getNutritionalFacts(), type);
                        NutritionalFactsItem tmp = new NutritionalFactsItem();
                        tmp.setFoodId(foodRating.getFoodId());
                        tmp.setFoodName(food.getFoodName());
                        tmp.setServings(foodRating.getServings());
                        tmp.setServingSize(foodRating.getServingSize());
                        // The full facts come from NutritionalFactsHolder, given only the id,
                        // name, servings and serving size copied above.
                        nutritionData = new NutritionalFactsHolder(tmp).getNutritionalFactsItem();
                        try {
                            // Scales the facts from the rated servings to the entry's servings.
                            // Example: 3 servings against a rating of "1.5" gives 2, doubling each
                            // nutrient below. A zero divisor yields infinity or NaN and a ratio of
                            // 1 changes nothing, so scaling is skipped in those cases. Calcium,
                            // iron and vitamins A and C are sent as the holder returned them.
                            float multiplier = food.getServings() / TextViewUtils.parseFloatOrZero(foodRating.getServings());
                            if (multiplier != 1 && !Float.isInfinite(multiplier) && !Float.isNaN(multiplier)) {
                                nutritionData.setSugarCarb(nutritionData.getSugarCarb() * multiplier);
                                nutritionData.setFiberCarb(nutritionData.getFiberCarb() * multiplier);
                                nutritionData.setSaturatedFat(nutritionData.getSaturatedFat() * multiplier);
                                nutritionData.setMonoUnsaturatedFat(nutritionData.getMonoUnsaturatedFat() * multiplier);
                                nutritionData.setPolyUnsaturatedFat(nutritionData.getPolyUnsaturatedFat() * multiplier);
                                nutritionData.setTransFat(nutritionData.getTransFat() * multiplier);
                                nutritionData.setCholesterol(nutritionData.getCholesterol() * multiplier);
                                nutritionData.setSodium(nutritionData.getSodium() * multiplier);
                                nutritionData.setPotassium(nutritionData.getPotassium() * multiplier);
                            }
                        } catch (Exception i) {
                            i.printStackTrace();
                        }

                    }
                    // Each point carries the entry name, a meal type and the nutrient map; food
                    // type 0 becomes Fit meal type 1 (breakfast), 1 becomes 2 (lunch), 2 becomes 4
                    // (snack), and any other value becomes 3 (dinner).
                    DataPoint foodData = DataPoint.builder(foodSource)
                            .setTimestamp(food.getDateTime(), TimeUnit.MILLISECONDS)
                            .setField(Field.FIELD_FOOD_ITEM, food.getFoodName())
                            .setField(Field.FIELD_MEAL_TYPE,
                                    food.getFoodType() == 0 ? 1 :
                                            food.getFoodType() == 1 ? 2 :
                                                    food.getFoodType() == 2 ? 4 :
                                                            3)
                            .setField(Field.FIELD_NUTRIENTS, getNutritionMap(food, nutritionData))
                            .build();
                    builder.add(foodData);
                }

                // All entries go in a single insert. The failure listener logs errors other than
                // ApiException, and Tasks.await blocks this worker thread until the insert
                // completes.
                Task task = Fitness.getHistoryClient(this, GoogleSignIn.getLastSignedInAccount(this))
                        .insertData(builder.build())
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                if (!(e instanceof ApiException)) {
                                    AnalyticsLogger.logException(e);
                                }
                            }
                        })
                        ;
                Tasks.await(task);
            } catch (Exception e) {
                // ApiException errors are dropped without logging; any other exception is printed
                // and logged.
                if (!(e instanceof ApiException)) {
                    e.printStackTrace();
                    AnalyticsLogger.logException(e);
                }
            }
        }
    }

    /**
     * Builds the map for FIELD_NUTRIENTS, keyed by Google Fit nutrient names. Calories, total fat,
     * protein and total carbs always come from the entry itself. The thirteen detailed nutrients
     * are added only when nutritionData is present, so a null gives a map with just four keys.
     */
    private Map getNutritionMap(DiaryFoodItem food, @Nullable NutritionalFactsItem nutritionData) {
        Map nutritionMap = new HashMap<>();
        nutritionMap.put("calories", food.getCalories());
        nutritionMap.put("fat.total", food.getFat());
        nutritionMap.put("protein", food.getProtein());
        nutritionMap.put("carbs.total", food.getCarb());
        if (nutritionData != null) {
            nutritionMap.put("sugar", nutritionData.getSugarCarb());
            nutritionMap.put("dietary_fiber", nutritionData.getFiberCarb());
            nutritionMap.put("fat.saturated", nutritionData.getSaturatedFat());
            nutritionMap.put("fat.monounsaturated", nutritionData.getMonoUnsaturatedFat());
            nutritionMap.put("fat.polyunsaturated", nutritionData.getPolyUnsaturatedFat());
            nutritionMap.put("fat.trans", nutritionData.getTransFat());
            nutritionMap.put("cholesterol", nutritionData.getCholesterol());
            nutritionMap.put("sodium", nutritionData.getSodium());
            nutritionMap.put("potassium", nutritionData.getPotassium());
            nutritionMap.put("calcium", nutritionData.getCalcium());
            nutritionMap.put("iron", nutritionData.getIron());
            nutritionMap.put("vitamin_a", nutritionData.getVitaminA());
            nutritionMap.put("vitamin_c", nutritionData.getVitaminC());
        }
        return nutritionMap;
    }
}
