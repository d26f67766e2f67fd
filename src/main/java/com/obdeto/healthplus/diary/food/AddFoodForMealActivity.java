/*
 * Shows a diary food item received through the intent so the user can adjust servings and notes
 * before adding it to a meal, then returns the edited item as the activity result. onCreate
 * restores any saved item and rating, builds the views and calls loadData, which fills the form
 * from the item and picks the food-rank icon. onStart then attaches the listeners, so the initial
 * fill of the form never triggers servings scaling. The calories and servings fields hold running
 * values that the servings watcher rescales. The save button and onSaveInstanceState copy those
 * values, with the macro inputs, back into the same item, and a rank computed in the background
 * arrives through onFoodRankCalculated.
 */
package com.obdeto.healthplus.diary.food;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;

import dialog.DialogBuilder;
import app.dialog.ProFeatureDialog;
import app.ui.TipBuilder;
import app.util.NetworkUtils;
import app.util.TextViewUtils;
import app.util.ValidationUtils;

import com.android.droidinfinity.commonutilities.widgets.basic.FloatingActionButton;
import com.android.droidinfinity.commonutilities.widgets.basic.InputText;
import com.android.droidinfinity.commonutilities.widgets.basic.LabelInputView;
import com.android.droidinfinity.commonutilities.widgets.basic.LabelView;
import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;
import com.android.droidinfinity.commonutilities.widgets.layout.DateTimeLayout;
import com.android.droidinfinity.commonutilities.widgets.progress.ProgressStackValueView;
import com.android.droidinfinity.commonutilities.widgets.selection.Spinner;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.diary.food.helper.FoodRatingHelper;
import com.obdeto.healthplus.diary.food.helper.NutritionalFactsItemBuilder;
import com.obdeto.healthplus.model.DiaryFoodItem;
import com.obdeto.healthplus.model.NutritionalFactsItem;
import com.obdeto.healthplus.model.sub_model.FoodRatingItem;
import com.google.gson.reflect.TypeToken;

import tutorial.TutorialHelper;
import com.google.gson.Gson;
import preferences.PreferenceStore;
import layout.LayoutHelper;
import base.AnalyticsLogger;
import base.BaseActivity;

import java.lang.reflect.Type;
import java.util.Calendar;

public class AddFoodForMealActivity extends BaseActivity implements FoodRatingHelper.FoodRankCallback {

    TitleView foodNameView;
    LabelView brandNameView;
    LabelInputView fatInput;
    LabelInputView carbInput;
    LabelInputView proteinInput;
    InputText servingsInput;
    InputText servingsTypeInput;
    InputText notesInput;
    ImageView foodRankView;

    ProgressStackValueView caloriesView;
    Spinner foodTypeSpinner;
    DateTimeLayout dateTimeLayout;
    FloatingActionButton addUpdateFoodButton;

    /**
     * Item being edited. It comes from the intent_item extra unless saved instance state already
     * supplied it, and this same object is put into the result intent.
     */
    DiaryFoodItem foodItem;

    /**
     * Running values: calories is rescaled whenever servings changes, and servings holds the count
     * those calories belong to, so each rescale divides by it.
     */
    float calories;
    float servings;

    TutorialHelper tutorialView;

    /**
     * Rating parsed from the item's nutritional facts JSON or restored from saved state; it is
     * null when the item carries none.
     */
    FoodRatingItem foodRating;

    @Override
    public void setupListeners() {
        super.setupListeners();
        // Validates servings, writes the scaled values and the rating back into foodItem, and
        // finishes with it as an OK result (-1 is Activity.RESULT_OK).
        addUpdateFoodButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ValidationUtils.validateNotEmpty(getBaseActivity(), servingsInput)) {
                    return;
                }

                // Calories become NaN or infinite when the servings ratio divides by zero, for
                // example when rescaling from 0 servings; such a value is rejected instead of
                // being saved.
                if (Float.isNaN(calories) || calories == Float.POSITIVE_INFINITY) {
                    servingsInput.setError(getString(R.string.error_enter_valid_value));
                    return;
                }

                // The rating goes back as JSON in the nutritional-facts field, the same form
                // loadData parses it from; null clears the field when there is no rating.
                String foodRank = null;
                if (foodRating != null) {
                    Type type = new TypeToken<FoodRatingItem>() {
                    }.getType();
                    Gson converter = new Gson();
                    foodRank = converter.toJson(foodRating, type);
                }

                foodItem.setServings(servings);
                foodItem.setCalories(calories);
                foodItem.setFat(TextViewUtils.getFloatValue(fatInput));
                foodItem.setCarb(TextViewUtils.getFloatValue(carbInput));
                foodItem.setProtein(TextViewUtils.getFloatValue(proteinInput));
                foodItem.setNutritionalFacts(foodRank);
                foodItem.setComments(TextViewUtils.getTextString(notesInput));
                // A missing or zero intent_type extra marks the food as not user-created; any
                // other value marks it as user-created.
                if (getIntent().getIntExtra("intent_type", 0) == 0) {
                    foodItem.setUserCreatedFood(false);
                } else {
                    foodItem.setUserCreatedFood(true);
                }

                Intent intent = new Intent();
                intent.putExtra("intent_item", foodItem);
                setResult(-1, intent);
                finish();
            }
        });

        servingsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Rescales calories and the three macros by newServings divided by servings. For
            // example, 1 serving of 200 kcal with fat 10 edited to 2 gives factor 2, so 400 kcal
            // and fat 20.0.
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    float newServings = TextViewUtils.getFloatValue(servingsInput);
                    // A value of zero is skipped and servings is left unchanged, so a later
                    // non-zero entry still scales from the last real count.
                    if (newServings == 0) {
                        return;
                    }

                    // Scale calories and macros by the ratio of new to old servings
                    float oldServings = servings;
                    float currentFat = TextViewUtils.getFloatValue(fatInput);
                    float currentCarb = TextViewUtils.getFloatValue(carbInput);
                    float currentProtein = TextViewUtils.getFloatValue(proteinInput);
                    float factor = newServings / oldServings;
                    calories *= factor;
                    // servings is updated only after the factor is taken, so the next edit scales
                    // from this count and not from the original.
                    servings = TextViewUtils.getFloatValue(servingsInput);
                    caloriesView.setValue(calories);
                    TextViewUtils.setOneDecimal(fatInput, currentFat * factor);
                    TextViewUtils.setOneDecimal(carbInput, currentCarb * factor);
                    TextViewUtils.setOneDecimal(proteinInput, currentProtein * factor);
                } catch (NumberFormatException e) {
                    AnalyticsLogger.logException(e);
                } catch (Exception e) {
                }
            }
        });

        findViewById(R.id.food_rank_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the app_value_1 preference, only the pro-feature info is shown. With it,
                // a rating whose rank is not yet calculated needs a network connection before the
                // rank dialog opens.
                if (PreferenceStore.getBoolean("app_value_1", false)) {
                    if (foodRating != null && !foodRating.isFoodRankCalculated() && !NetworkUtils.isNetworkConnected()) {
                        NetworkUtils.showNoInternetDialog(getBaseActivity());
                        return;
                    }

                    FoodRatingHelper.showFoodRankDialog(getBaseActivity());
                    AnalyticsLogger.logEvent("Food_Rank", "Tutorial", "Add_Food");
                } else {
                    ProFeatureDialog.showProFeatureInfo(getBaseActivity(), getString(R.string.info_pro_food_rank));
                }
            }
        });
    }

    @Override
    public void initializeViews() {
        super.initializeViews();
        foodNameView = (TitleView) findViewById(R.id.food_name);
        brandNameView = (LabelView) findViewById(R.id.brand_name);
        caloriesView = (ProgressStackValueView) findViewById(R.id.calories);
        foodRankView = (ImageView) findViewById(R.id.food_rank);
        fatInput = (LabelInputView) findViewById(R.id.fat);
        carbInput = (LabelInputView) findViewById(R.id.carb);
        proteinInput = (LabelInputView) findViewById(R.id.protein);
        foodTypeSpinner = (Spinner) findViewById(R.id.food_type);
        servingsInput = (InputText) findViewById(R.id.servings);
        servingsTypeInput = (InputText) findViewById(R.id.servings_type);
        dateTimeLayout = (DateTimeLayout) findViewById(R.id.date_time);
        notesInput = (InputText) findViewById(R.id.notes);
        addUpdateFoodButton = (FloatingActionButton) findViewById(R.id.add_update_food);

        // Meal types come from the food_type array, and loadData selects a position in it by
        // index.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.food_type, R.layout.row_simple_spinner_item);

        foodTypeSpinner.setAdapter(adapter);

        dateTimeLayout.setDialogs(this);

        // The stack colours follow the protein, carb, fat order that loadData passes to
        // setProgress.
        caloriesView
                .setFirstColor(ResourcesCompat.getColor(getResources(), R.color.color_protein, getTheme()))
                .setSecondColor(ResourcesCompat.getColor(getResources(), R.color.color_carb, getTheme()))
                .setThirdColor(ResourcesCompat.getColor(getResources(), R.color.color_fat, getTheme()));

        fatInput.setLabel(getString(R.string.label_fat) + " (" + getString(R.string.label_macro_unit) + ")");
        carbInput.setLabel(getString(R.string.label_carb) + " (" + getString(R.string.label_macro_unit) + ")");
        proteinInput.setLabel(getString(R.string.label_protein) + " (" + getString(R.string.label_macro_unit) + ")");
    }

    @Override
    public void loadData() {
        super.loadData();
        // The meal-type spinner and the date-time picker are hidden but still filled below, and
        // onSaveInstanceState reads the date back from the picker.
        foodTypeSpinner.setVisibility(View.GONE);
        dateTimeLayout.setVisibility(View.GONE);

        // The intent is read only when saved state gave no item, so edits made before a recreation
        // are kept.
        if (foodItem == null) {
            foodItem = getIntent().getParcelableExtra("intent_item");
        }
        int foodType = getIntent().getIntExtra("meal_type", -1);

        foodNameView.setText(foodItem.getFoodName());
        if (TextViewUtils.isBlank(foodItem.getBrandName())) {
            brandNameView.setVisibility(View.GONE);
        } else {
            // The brand is hidden when it is blank or when it matches the food name, ignoring case
            // and surrounding spaces.
            if (foodItem.getFoodName().trim().equalsIgnoreCase(foodItem.getBrandName().trim())) {
                brandNameView.setVisibility(View.GONE);
            } else {
                brandNameView.setVisibility(View.VISIBLE);
                brandNameView.setText(foodItem.getBrandName());
            }
        }

        float totalMacro = foodItem.getFat() + foodItem.getCarb() + foodItem.getProtein();
        caloriesView.setValue(foodItem.getCalories());
        calories = foodItem.getCalories();
        // The progress maximum is the sum of the three macros truncated to int, so each macro
        // fills its share of the stack; for example, fat 5.5, carb 20.2 and protein 10.1 sum to
        // 35.8, giving 35.
        caloriesView.setMaxValue((int) totalMacro);
        caloriesView.setProgress(foodItem.getProtein(), foodItem.getCarb(), foodItem.getFat());
        dateTimeLayout.setDateTimeMillis(foodItem.getDateTime());
        TextViewUtils.setOneDecimal(fatInput, foodItem.getFat());
        TextViewUtils.setOneDecimal(carbInput, foodItem.getCarb());
        TextViewUtils.setOneDecimal(proteinInput, foodItem.getProtein());
        fatInput.setText(fatInput.getText().toString() + " " + getString(R.string.label_macro_unit));
        carbInput.setText(carbInput.getText().toString() + " " + getString(R.string.label_macro_unit));
        proteinInput.setText(proteinInput.getText().toString() + " " + getString(R.string.label_macro_unit));

        // The stored JSON is parsed only when no rating was restored from saved state.
        if (foodRating == null && foodItem.getNutritionalFacts() != null) {
            Gson converter = new Gson();
            Type type = new TypeToken<FoodRatingItem>() {
            }.getType();
            foodRating = converter.fromJson(foodItem.getNutritionalFacts(), type);
        }

        // Without the preference the go-pro icon is shown. With it, there are three cases: a
        // ratio-based icon when there is no rating, the stored rank's icon when it is already
        // calculated, or a question mark while a FoodRankTask computes the rank and reports back
        // through onFoodRankCalculated.
        if (PreferenceStore.getBoolean("app_value_1", false)) {
            if (foodRating == null) {
                foodRankView.setImageResource(FoodRatingHelper.getRatioRatingDrawable(foodItem));
            } else if (foodRating.isFoodRankCalculated()) {
                foodRankView.setImageResource(FoodRatingHelper.getRatingDrawable(foodRating.getFoodRank()));
            } else {
                FoodRatingHelper.FoodRankTask foodRankTask = new FoodRatingHelper.FoodRankTask(foodItem, foodRating, this);
                foodRankTask.execute();
                foodRankView.setImageResource(R.drawable.ic_question_mark_black);
            }
        } else {
            foodRankView.setImageResource(R.drawable.ic_go_pro);
        }

        // Without a meal_type extra, the meal is guessed from the item's hour: before 11 gives 0,
        // 11 to 15 gives 1, 16 to 18 gives 2, and later gives 3. For example, 17:30 fails the
        // first two tests and passes the third, selecting 2.
        if (foodType == -1) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(foodItem.getDateTime());
            if (calendar.get(Calendar.HOUR_OF_DAY) < 11) {
                foodTypeSpinner.selectPosition(0);
            } else if (calendar.get(Calendar.HOUR_OF_DAY) >= 11 && calendar.get(Calendar.HOUR_OF_DAY) < 16) {
                foodTypeSpinner.selectPosition(1);
            } else if (calendar.get(Calendar.HOUR_OF_DAY) >= 14 && calendar.get(Calendar.HOUR_OF_DAY) < 19) {
                foodTypeSpinner.selectPosition(2);
            } else {
                foodTypeSpinner.selectPosition(3);
            }
        } else {
            foodTypeSpinner.selectPosition(foodType);
        }
        // servings is set before the input is filled, and the watcher is attached only in onStart,
        // so this fill does not rescale.
        servings = foodItem.getServings();
        TextViewUtils.setOneDecimal(servingsInput, foodItem.getServings());
        servingsTypeInput.setText(foodItem.getServingsSize());
        notesInput.setText(foodItem.getComments());
    }

    @Override
    public void onBackPressed() {
        // An open tutorial tip is closed first and uses up the back press.
        if (tutorialView != null && tutorialView.isShowing()) {
            tutorialView.dismiss(false);
            return;
        }
        // Leaving with notes typed asks for confirmation through the discard dialog; with no
        // notes, the screen closes at once.
        if (TextViewUtils.isEmpty(notesInput)) {
            super.onBackPressed();
        } else {
            showDiscardDialog(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddFoodForMealActivity.super.onBackPressed();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
        setContentView(R.layout.layout_add_meal_food);
        setupToolbar(R.id.app_toolbar, R.string.title_add_food, true);
        getBaseActivity().setScreenName("Add Food");

        // Restores the item and rating kept by onSaveInstanceState before loadData runs, since
        // loadData reads the intent and the JSON only when these are null.
        if (savedInstanceState != null && savedInstanceState.containsKey("ss.key.content_item")) {
            foodItem = (DiaryFoodItem) savedInstanceState.get("ss.key.content_item");
        }
        if (savedInstanceState != null && savedInstanceState.containsKey("ss.key.food_rank")) {
            foodRating = (FoodRatingItem) savedInstanceState.get("ss.key.food_rank");
        }

        initializeViews();
        loadData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_tutorial, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The help item opens the nutritional facts fragment in a full-screen dialog. It needs a
        // connection, and the fragment receives a null item when there is no rating.
        if (item.getItemId() == R.id.action_help) {
            if (!NetworkUtils.isNetworkConnected()) {
                NetworkUtils.showNoInternetDialog(this);
                return super.onOptionsItemSelected(item);
            }

            try {
                NutritionalFactsItem nutritionalFactsItem = null;
                if (foodRating != null) {
                    nutritionalFactsItem = NutritionalFactsItemBuilder.buildNutritionalFactsItem(foodItem, foodRating);
                }

                Bundle bundle = new Bundle();
                bundle.putString("intent_type", TextViewUtils.getTextString(foodNameView));
                bundle.putParcelable("intent_item", nutritionalFactsItem);
                getBaseActivity().fullScreenDialog = new DialogBuilder.Builder(getBaseActivity())
                        .setTitle(R.string.title_nutritional_facts)
                        .setFragment(NutritionalFactsFragment.class, bundle)
                        .build();
                getBaseActivity().fullScreenDialog.show(getBaseActivity().getSupportFragmentManager(), "FullScreen");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        LayoutHelper.show(getBaseActivity(), true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Copies the current form and the running values into foodItem so a recreated activity
        // restores them through onCreate; the date is taken from the hidden picker.
        foodItem.setDateTime(dateTimeLayout.getSelectedDateTime().getTimeInMillis());
        foodItem.setServings(servings);
        foodItem.setCalories(calories);
        foodItem.setFat(TextViewUtils.getFloatValue(fatInput));
        foodItem.setCarb(TextViewUtils.getFloatValue(carbInput));
        foodItem.setProtein(TextViewUtils.getFloatValue(proteinInput));
        foodItem.setComments(TextViewUtils.getTextString(notesInput));
        outState.putParcelable("ss.key.content_item", foodItem);
        outState.putParcelable("ss.key.food_rank", foodRating);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listeners are attached here, after onCreate's loadData has filled the form, so that fill
        // does not fire the servings watcher.
        setupListeners();
    }

    @Override
    public void onFoodRankCalculated(FoodRatingItem foodRating) {
        // The icon is always set from the computed rank; the tutorial tip follows only for a
        // non-zero rank with the app_value_1 preference set.
        foodRankView.setImageResource(FoodRatingHelper.getRatingDrawable(foodRating.getFoodRank()));
        if (foodRating.getFoodRank() == 0 || !PreferenceStore.getBoolean("app_value_1", false)) {
            return;
        }

        try {
            // Shows a tip keyed tap_food_rank on the rank icon, and tapping its target opens the
            // rank dialog; any exception while showing it is ignored.
            tutorialView = TutorialHelper
                    .show(this, TipBuilder
                            .forView(findViewById(R.id.food_rank)
                                    , getString(R.string.label_food_rank)
                                    , getString(R.string.tip_food_rank))
                            , "tap_food_rank", new TutorialHelper.TutorialListener() {
                                @Override
                                public void onTargetClick(TutorialHelper h) {
                                    super.onTargetClick(h);
                                    FoodRatingHelper.showFoodRankDialog(getBaseActivity());
                                }
                            });
        } catch (Exception e) {
        }
    }
}
