/*
 * Lets the user define a new food and log it to the diary in one step. In onCreate, bindViews
 * wires the form and setupDefaults fills the date from the launching intent and picks a meal. The
 * create button listener is attached in onStart. It validates input, copies it into the shared
 * foodItem, stores a per-serving copy as a reusable created food, syncs to Google Fit, and then
 * inserts or merges the diary entry. foodItem survives recreation through the saved instance
 * state, and back navigation asks before dropping typed input.
 */
package com.obdeto.healthplus.diary.food;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import com.android.droidinfinity.commonutilities.widgets.basic.FloatingActionButton;
import com.android.droidinfinity.commonutilities.widgets.basic.InputText;
import com.android.droidinfinity.commonutilities.widgets.layout.DateTimeLayout;
import com.android.droidinfinity.commonutilities.widgets.selection.Spinner;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.CreatedFoodItem;
import com.obdeto.healthplus.model.DiaryFoodItem;

import app.database.CreatedFoodDao;
import app.database.DiaryFoodTable;
import app.googlefit.GoogleFitSync;
import app.util.TextViewUtils;
import app.util.ValidationUtils;
import app.food.FoodTypeUtils;
import layout.LayoutHelper;
import base.AnalyticsLogger;
import base.BaseActivity;

import java.util.Calendar;

public class CreateFoodActivity extends BaseActivity {

    InputText foodNameInput;
    InputText brandNameInput;
    InputText caloriesInput;
    InputText fatInput;
    InputText carbInput;
    InputText proteinInput;
    InputText servingsInput;
    InputText servingsTypeInput;
    DateTimeLayout dateTimeLayout;
    InputText notesInput;
    FloatingActionButton createFoodButton;
    Spinner foodTypeSpinner;

    /**
     * Form state that is written on create and parcelled in onSaveInstanceState, so a restored
     * activity keeps the same item instead of a fresh one.
     */
    DiaryFoodItem foodItem;
    /**
     * Starts null on every new instance, so setupDefaults reads the caller's date from the intent
     * the first time it runs.
     */
    Calendar selectedDate;

    @Override
    public void setupListeners() {
        super.setupListeners();
        // setupListeners runs from onStart, so this listener is set on each start; setting a new
        // click listener replaces the earlier one.
        createFoodButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Name, calories, servings and serving type must be filled; fat, carb, protein,
                // brand and notes are optional here.
                if (ValidationUtils.validateNotEmpty(getBaseActivity(), foodNameInput, caloriesInput, servingsInput, servingsTypeInput)) {
                    // Zero and negative calories are rejected, which keeps every stored value
                    // positive.
                    if (!(TextViewUtils.getFloatValue(caloriesInput) > 0)) {
                        caloriesInput.setError(getString(R.string.error_enter_valid_value));
                        return;
                    }
                    // Servings must be above zero because the per-serving values below divide by
                    // it; this check rules out a division by zero.
                    if (!(TextViewUtils.getFloatValue(servingsInput) > 0)) {
                        servingsInput.setError(getString(R.string.error_enter_valid_value));
                        return;
                    }
                    if(!dateTimeLayout.isValid()){
                        return;
                    }
                    // Checked before anything is written, so a rejected name leaves both tables
                    // untouched.
                    if(CreatedFoodDao.isFoodNameTaken(TextViewUtils.getTextString(foodNameInput))){
                        foodNameInput.setError(getString(R.string.error_food_exists));
                        return;
                    }
                    foodItem.setFoodName(TextViewUtils.getTextString(foodNameInput).replaceAll("'", "'"));
                    foodItem.setBrandName(TextViewUtils.getTextString(brandNameInput).replaceAll("'", "'"));
                    foodItem.setServings(TextViewUtils.getFloatValue(servingsInput));
                    foodItem.setServingsSize(TextViewUtils.getTextString(servingsTypeInput).replaceAll("'", "'"));
                    foodItem.setCalories(TextViewUtils.getFloatValue(caloriesInput));

                    // The spinner position is stored directly as the food type, so positions
                    // follow the order of the food_type array.
                    foodItem.setFoodType(foodTypeSpinner.getSelectedPosition());
                    // The time is taken from the layout rather than selectedDate, so a date or
                    // time the user changed is the one saved.
                    foodItem.setDateTime(dateTimeLayout.getSelectedDateTime().getTimeInMillis());
                    foodItem.setFat(TextViewUtils.getFloatValue(fatInput));
                    foodItem.setCarb(TextViewUtils.getFloatValue(carbInput));
                    foodItem.setProtein(TextViewUtils.getFloatValue(proteinInput));
                    foodItem.setUserCreatedFood(true);
                    foodItem.setComments(TextViewUtils.getTextString(notesInput));

                    // The saved food keeps its values per single serving
                    CreatedFoodItem createdFoodItem = new CreatedFoodItem();
                    createdFoodItem.setFoodName(foodItem.getFoodName().replaceAll("'", "'"));
                    createdFoodItem.setBrandName(foodItem.getBrandName().replaceAll("'", "'"));
                    createdFoodItem.setServings(foodItem.getServings());
                    // Dividing by servings turns the totals typed in into per-serving values. For
                    // example, 300 calories over 2 servings is stored as 150.
                    createdFoodItem.setCalories(foodItem.getCalories()/foodItem.getServings());
                    createdFoodItem.setServingsSize(foodItem.getServingsSize());
                    createdFoodItem.setFat(foodItem.getFat()/foodItem.getServings());
                    createdFoodItem.setCarb(foodItem.getCarb()/foodItem.getServings());
                    createdFoodItem.setProtein(foodItem.getProtein()/foodItem.getServings());

                    // The created food is stored before the diary entry, so it exists even if the
                    // diary step later takes the merge path.
                    CreatedFoodDao.insertCreatedFood(createdFoodItem);

                    GoogleFitSync.syncDiaryFood(getBaseActivity(), foodItem);

                    // Merge into an existing diary entry for the same food, time and meal
                    DiaryFoodItem diaryFoodItem = DiaryFoodTable.findUserCreatedFood(foodItem.getFoodName(), foodItem.getDateTime(), foodItem.getFoodType());
                    // On a match the totals are added. For example, an existing 1 serving of 150
                    // calories plus a new 2 servings of 300 becomes 3 servings of 450. New notes
                    // replace the old ones only when they are non-empty.
                    if (diaryFoodItem == null) {
                        DiaryFoodTable.insert(foodItem);
                    } else {
                        diaryFoodItem.setServings(diaryFoodItem.getServings() + foodItem.getServings());
                        diaryFoodItem.setCalories(diaryFoodItem.getCalories() + foodItem.getCalories());
                        diaryFoodItem.setCarb(diaryFoodItem.getCarb() + foodItem.getCarb());
                        diaryFoodItem.setFat(diaryFoodItem.getFat() + foodItem.getFat());
                        diaryFoodItem.setProtein(diaryFoodItem.getProtein() + foodItem.getProtein());
                        diaryFoodItem.setComments(foodItem.getComments().isEmpty() ? diaryFoodItem.getComments() : foodItem.getComments());
                        DiaryFoodTable.update(diaryFoodItem);
                    }
                    AnalyticsLogger.logEvent("Create_Item", "Created_Food", "");
                    AnalyticsLogger.logEvent("Add_Item", "Created_Food", FoodTypeUtils.getFoodTypeName(foodItem.getFoodType()));
                    // RESULT_OK tells the launching screen that a diary entry was added, and
                    // finish closes the form.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });

    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Every view must be bound before setupDefaults runs, since it reads dateTimeLayout and
        // foodTypeSpinner.
        foodNameInput = (InputText) findViewById(R.id.food_name);
        brandNameInput = (InputText) findViewById(R.id.brand_name);
        caloriesInput = (InputText) findViewById(R.id.calories);
        fatInput = (InputText) findViewById(R.id.fat);
        carbInput = (InputText) findViewById(R.id.carb);
        proteinInput = (InputText) findViewById(R.id.protein);
        foodTypeSpinner = (Spinner) findViewById(R.id.food_type);
        servingsInput = (InputText) findViewById(R.id.servings);
        servingsTypeInput = (InputText) findViewById(R.id.servings_type);
        dateTimeLayout = (DateTimeLayout) findViewById(R.id.date_time);
        notesInput = (InputText) findViewById(R.id.notes);
        createFoodButton = (FloatingActionButton) findViewById(R.id.create_food);
        // The spinner entries come from the food_type array, whose positions are the meal types
        // used by setupDefaults and the save step.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.food_type, R.layout.row_simple_spinner_item);
        foodTypeSpinner.setAdapter(adapter);
        dateTimeLayout.setDialogs(this);

        // The hint and the label both carry the unit, so the expected unit stays visible whether
        // or not the field has text.
        caloriesInput.setHint(getString(R.string.label_calories) + " (" + getString(R.string.label_calorie_unit) + ")");
        fatInput.setHint(getString(R.string.label_fat) + " (" + getString(R.string.label_macro_unit) + ")");
        carbInput.setHint(getString(R.string.label_carb) + " (" + getString(R.string.label_macro_unit) + ")");
        proteinInput.setHint(getString(R.string.label_protein) + " (" + getString(R.string.label_macro_unit) + ")");

        caloriesInput.setLabel(getString(R.string.label_calories) + " (" + getString(R.string.label_calorie_unit) + ")");
        fatInput.setLabel(getString(R.string.label_fat) + " (" + getString(R.string.label_macro_unit) + ")");
        carbInput.setLabel(getString(R.string.label_carb) + " (" + getString(R.string.label_macro_unit) + ")");
        proteinInput.setLabel(getString(R.string.label_protein) + " (" + getString(R.string.label_macro_unit) + ")");

    }

    /**
     * Seeds foodItem and the form from the intent: the date from "intent_date" and the meal from
     * "meal_type". It falls back to the current hour when no meal is given.
     */
    public void setupDefaults() {

        if (foodItem == null) {
            foodItem = new DiaryFoodItem();
        }

        if (selectedDate == null) {
            selectedDate = (Calendar) getIntent().getSerializableExtra("intent_date");
            foodItem.setDateTime(selectedDate.getTimeInMillis());
        }

        dateTimeLayout.setDateTimeMillis(foodItem.getDateTime());
        int type = getIntent().getIntExtra("meal_type", -1);

        // If the spinner holds fewer than three entries, the adapter is rebuilt from the food_type
        // array so that the positions selected below exist.
        if(foodTypeSpinner.getAdapter().getCount() < 3){
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.food_type, R.layout.row_simple_spinner_item);
            foodTypeSpinner.setAdapter(adapter);
        }

        // Without a given meal type, pick one from the current hour
        if (type == -1) {
            Calendar calendar = Calendar.getInstance();
            // For example, at 09:00 the first entry is chosen, and at 13:00 the second.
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
            foodTypeSpinner.selectPosition(type);
        }

    }

    @Override
    public void onBackPressed() {
        // Leaves at once only when every listed field is empty; otherwise the discard dialog's
        // confirm action runs the default back behaviour.
        if (TextViewUtils.areAllEmpty(foodNameInput, brandNameInput,
                servingsInput, servingsTypeInput, fatInput, carbInput, proteinInput, notesInput)) {
            super.onBackPressed();
        } else {
            showDiscardDialog(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Qualified super is needed to call the activity's default back handling from
                    // the inner listener without re-entering this override.
                    CreateFoodActivity.super.onBackPressed();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
        setContentView(R.layout.layout_create_food);
        setupToolbar(R.id.app_toolbar, R.string.title_create_food, true);
        getBaseActivity().setScreenName("Create Food");
        // Restoring foodItem before setupDefaults stops setupDefaults from replacing it with a new
        // empty item.
        if (savedInstanceState != null && savedInstanceState.containsKey("ss.key.content_item")) {
            foodItem = (DiaryFoodItem) savedInstanceState.get("ss.key.content_item");

        }
        bindViews();
        setupDefaults();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        LayoutHelper.show(getBaseActivity(), true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // foodItem is put in as a Parcelable under the same key that onCreate reads back after
        // recreation.
        outState.putParcelable("ss.key.content_item", foodItem);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        setupListeners();
    }

}
