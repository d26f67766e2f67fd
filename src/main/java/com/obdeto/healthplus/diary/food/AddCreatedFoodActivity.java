/*
 * Logs a user-created food into the diary. loadData fills the form from a CreatedFoodItem passed
 * in the intent, plus an optional date and meal type. The add button checks calories and servings,
 * builds a DiaryFoodItem and sends it to Google Fit. It then inserts the item, or adds its amounts
 * onto an existing diary row with the same name, time and type. onCreate runs initializeViews
 * before loadData, because loadData writes into the view fields; listeners are attached later, in
 * onStart.
 */
package com.obdeto.healthplus.diary.food;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import com.android.droidinfinity.commonutilities.widgets.basic.FloatingActionButton;
import com.android.droidinfinity.commonutilities.widgets.basic.InputText;
import com.android.droidinfinity.commonutilities.widgets.basic.LabelView;
import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;
import com.android.droidinfinity.commonutilities.widgets.layout.DateTimeLayout;
import com.android.droidinfinity.commonutilities.widgets.selection.Spinner;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.CreatedFoodItem;
import com.obdeto.healthplus.model.DiaryFoodItem;

import base.AnalyticsLogger;
import base.BaseActivity;
import app.database.DiaryFoodTable;
import app.food.FoodTypeUtils;
import app.googlefit.GoogleFitSync;
import layout.LayoutHelper;
import app.util.TextViewUtils;
import app.util.ValidationUtils;

import java.util.Calendar;

public class AddCreatedFoodActivity extends BaseActivity {

    /**
     * These view fields stay null until initializeViews runs; setupListeners, loadData and
     * onBackPressed all read them.
     */
    TitleView foodNameView;
    LabelView brandNameView;
    InputText caloriesInput, fatInput, carbInput, proteinInput, notesInput, servingsInput, servingsTypeInput;
    Spinner foodTypeSpinner;
    DateTimeLayout dateTimeLayout;
    FloatingActionButton addUpdateButton;

    /**
     * Called from onStart, so the click listener is set again each time the activity starts.
     */
    @Override
    public void setupListeners() {
        super.setupListeners();
        addUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only calories and servings must be non-empty; fat, carb and protein may be left
                // blank.
                if (ValidationUtils.validateNotEmpty(getBaseActivity(), caloriesInput, servingsInput)) {

                    // The negated comparison rejects zero, negatives and NaN, since any comparison
                    // with NaN is false.
                    if (!(TextViewUtils.getFloatValue(caloriesInput) > 0.0F)) {
                        caloriesInput.setError(getString(R.string.error_enter_valid_value));
                        return;
                    }
                    if (!(TextViewUtils.getFloatValue(servingsInput) > 0.0F)) {
                        servingsInput.setError(getString(R.string.error_enter_valid_value));
                        return;
                    }
                    // If the date/time is not valid nothing is saved and the screen stays open.
                    if (dateTimeLayout.isValid()) {
                        DiaryFoodItem diaryFoodItem = new DiaryFoodItem();
                        diaryFoodItem.setFoodName(TextViewUtils.getTextString(foodNameView));
                        diaryFoodItem.setBrandName(TextViewUtils.getTextString(brandNameView));
                        diaryFoodItem.setServings(TextViewUtils.getFloatValue(servingsInput));
                        diaryFoodItem.setServingsSize(TextViewUtils.getTextString(servingsTypeInput));
                        diaryFoodItem.setCalories(TextViewUtils.getFloatValue(caloriesInput));
                        // The meal type is stored as the spinner position, an index into
                        // R.array.food_type.
                        diaryFoodItem.setFoodType(foodTypeSpinner.getSelectedPosition());
                        diaryFoodItem.setDateTime(dateTimeLayout.getSelectedDateTime().getTimeInMillis());
                        diaryFoodItem.setFat(TextViewUtils.getFloatValue(fatInput));
                        diaryFoodItem.setCarb(TextViewUtils.getFloatValue(carbInput));
                        diaryFoodItem.setProtein(TextViewUtils.getFloatValue(proteinInput));
                        diaryFoodItem.setUserCreatedFood(true);
                        diaryFoodItem.setComments(TextViewUtils.getTextString(notesInput));
                        // This sync runs before the merge below, so Google Fit gets only this
                        // entry's amounts, not the merged totals.
                        GoogleFitSync.syncDiaryFood(getBaseActivity(), diaryFoodItem);

                        // Merge into an existing entry with the same name, time and meal type
                        DiaryFoodItem item = DiaryFoodTable.findUserCreatedFood(diaryFoodItem.getFoodName(), diaryFoodItem.getDateTime(), diaryFoodItem.getFoodType());
                        if (item == null) {
                            DiaryFoodTable.insert(diaryFoodItem);
                        } else {
                            // Amounts are summed: an existing row with 1 serving and 200 kcal plus
                            // a new 2 servings and 400 kcal becomes 3 servings and 600 kcal.
                            item.setServings(item.getServings() + diaryFoodItem.getServings());
                            item.setCalories(item.getCalories() + diaryFoodItem.getCalories());
                            item.setCarb(item.getCarb() + diaryFoodItem.getCarb());
                            item.setFat(item.getFat() + diaryFoodItem.getFat());
                            item.setProtein(item.getProtein() + diaryFoodItem.getProtein());
                            // New notes replace the old ones only when they are non-empty; the two
                            // are never joined.
                            item.setComments(diaryFoodItem.getComments().isEmpty() ? item.getComments() : diaryFoodItem.getComments());
                            DiaryFoodTable.update(item);
                        }
                        AnalyticsLogger.logEvent("Add_Item", "Created_Food", FoodTypeUtils.getFoodTypeName(diaryFoodItem.getFoodType()));
                        // RESULT_OK tells the calling screen that a diary row was written.
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            }
        });
    }

    @Override
    public void initializeViews() {
        super.initializeViews();
        foodNameView = (TitleView) findViewById(R.id.food_name);
        brandNameView = (LabelView) findViewById(R.id.brand_name);
        caloriesInput = (InputText) findViewById(R.id.calories);
        fatInput = (InputText) findViewById(R.id.fat);
        carbInput = (InputText) findViewById(R.id.carb);
        proteinInput = (InputText) findViewById(R.id.protein);
        foodTypeSpinner = (Spinner) findViewById(R.id.food_type);
        servingsInput = (InputText) findViewById(R.id.servings);
        servingsTypeInput = (InputText) findViewById(R.id.servings_type);
        dateTimeLayout = (DateTimeLayout) findViewById(R.id.date_time);
        notesInput = (InputText) findViewById(R.id.notes);
        addUpdateButton = (FloatingActionButton) findViewById(R.id.add_update_food);

        // The spinner lists the entries of R.array.food_type; the positions 0 to 3 chosen in
        // loadData index into this list.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.food_type, R.layout.row_simple_spinner_item);
        foodTypeSpinner.setAdapter(adapter);

        dateTimeLayout.setDialogs(this);

        // Each nutrient label gets its unit appended in parentheses.
        caloriesInput.setLabel(getString(R.string.label_calories) + " (" + getString(R.string.label_calorie_unit) + ")");
        fatInput.setLabel(getString(R.string.label_fat) + " (" + getString(R.string.label_macro_unit) + ")");
        carbInput.setLabel(getString(R.string.label_carb) + " (" + getString(R.string.label_macro_unit) + ")");
        proteinInput.setLabel(getString(R.string.label_protein) + " (" + getString(R.string.label_macro_unit) + ")");
    }

    @Override
    public void loadData() {
        super.loadData();

        // loadData requires this extra; it is used without a null check.
        CreatedFoodItem foodItem = (CreatedFoodItem) getIntent().getParcelableExtra("intent_item");

        foodNameView.setText(foodItem.getFoodName());

        // The brand is hidden when it is blank or matches the food name ignoring case and outer
        // spaces, so "Oats " beside "oats" shows nothing.
        if (TextViewUtils.isBlank(foodItem.getBrandName())) {
            brandNameView.setVisibility(View.GONE);
        } else if (foodItem.getFoodName().trim().equalsIgnoreCase(foodItem.getBrandName().trim())) {
            brandNameView.setVisibility(View.GONE);
        } else {
            brandNameView.setVisibility(View.VISIBLE);
            brandNameView.setText(foodItem.getBrandName());
        }

        TextViewUtils.setOneDecimal(caloriesInput, foodItem.getCalories());
        TextViewUtils.setOneDecimal(fatInput, foodItem.getFat());
        TextViewUtils.setOneDecimal(carbInput, foodItem.getCarb());
        TextViewUtils.setOneDecimal(proteinInput, foodItem.getProtein());

        Calendar calendar = (Calendar) getIntent().getSerializableExtra("intent_date");
        // With no date passed in, the entry defaults to now.
        calendar = (calendar == null) ? Calendar.getInstance() : calendar;

        dateTimeLayout.setDateTimeMillis(calendar.getTimeInMillis());

        int mealType = getIntent().getIntExtra("meal_type", -1);
        // Any meal type other than -1 is used directly as the spinner position.
        if (mealType == -1) {
            // No meal type given: pick one from the current hour
            Calendar calendar1 = Calendar.getInstance();
            // The hour comes from the current clock, not the intent date. Effective ranges: before
            // 11 gives position 0, 11 to 15 gives 1, and 16 to 18 gives 2, since the earlier
            // branch already took hours 14 and 15. 19 onward gives 3. For example, 17:30 has hour
            // 17 and selects 2.
            if (calendar1.get(Calendar.HOUR_OF_DAY) < 11) {
                foodTypeSpinner.selectPosition(0);
            } else if (calendar1.get(Calendar.HOUR_OF_DAY) >= 11 && calendar1.get(Calendar.HOUR_OF_DAY) < 16) {
                foodTypeSpinner.selectPosition(1);
            } else if (calendar1.get(Calendar.HOUR_OF_DAY) >= 14 && calendar1.get(Calendar.HOUR_OF_DAY) < 19) {
                foodTypeSpinner.selectPosition(2);
            } else {
                foodTypeSpinner.selectPosition(3);
            }
        } else {
            foodTypeSpinner.selectPosition(mealType);
        }

        // Servings and serving size are copied from the created food as the defaults for this
        // entry.
        TextViewUtils.setOneDecimal(servingsInput, foodItem.getServings());
        servingsTypeInput.setText(foodItem.getServingsSize());

    }

    @Override
    public void onBackPressed() {
        // Back leaves at once when notes are empty. Otherwise a discard dialog appears, and its
        // confirm action calls the superclass method so that this check is not repeated.
        if (TextViewUtils.isEmpty(notesInput)) {
            super.onBackPressed();
        } else {
            showDiscardDialog(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddCreatedFoodActivity.super.onBackPressed();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initialize runs before setContentView and setupToolbar. Views must exist before
        // initializeViews, and initializeViews must run before loadData.
        super.initialize(savedInstanceState, this);
        setContentView(R.layout.layout_add_update_created_food);
        setupToolbar(R.id.app_toolbar, R.string.title_add_food, true);
        getBaseActivity().setScreenName("Add Created Food");
        initializeViews();
        loadData();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Called after onCreate's setup, once the layout and data are in place.
        LayoutHelper.show(getBaseActivity(), true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listeners are attached after onCreate has filled every view field they use.
        setupListeners();
    }
}
