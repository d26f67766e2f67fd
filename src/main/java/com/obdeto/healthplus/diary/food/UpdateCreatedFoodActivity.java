/*
 * Lets the user edit or delete a diary entry for a food they created. onCreate sets the layout and
 * toolbar, bindViews finds the widgets and sets up the food-type spinner and labels, and
 * populateFields reads the entry and fills the widgets. That order matters because populateFields
 * writes into the views that bindViews found. onStart attaches the save handler, which validates
 * the input, copies it onto the same entry and updates it in DiaryFoodTable. The delete menu
 * action and the back button each go through a confirmation dialog first.
 */
package com.obdeto.healthplus.diary.food;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;

import com.android.droidinfinity.commonutilities.widgets.basic.FloatingActionButton;
import com.android.droidinfinity.commonutilities.widgets.basic.InputText;
import com.android.droidinfinity.commonutilities.widgets.basic.LabelView;
import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;
import com.android.droidinfinity.commonutilities.widgets.layout.DateTimeLayout;
import com.android.droidinfinity.commonutilities.widgets.selection.Spinner;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.DiaryFoodItem;

import base.AnalyticsLogger;
import base.BaseActivity;
import app.database.DiaryFoodTable;
import app.dialog.SimpleDialogBuilder;
import layout.LayoutHelper;
import app.food.FoodTypeUtils;
import app.util.TextViewUtils;
import app.util.ValidationUtils;

/**
 * Edits or deletes one diary entry for a user-created food. The entry arrives as the Parcelable
 * extra "intent_item" and is written back with DiaryFoodTable.update.
 */
public class UpdateCreatedFoodActivity extends BaseActivity {

    TitleView foodNameView;
    LabelView brandNameView;

    InputText caloriesInput;
    InputText fatInput;
    InputText carbInput;
    InputText proteinInput;
    InputText notesInput;
    InputText servingsInput;
    InputText servingsTypeInput;

    Spinner foodTypeSpinner;

    DateTimeLayout dateTimeLayout;
    FloatingActionButton saveButton;
    /**
     * The parcelled entry from populateFields; save changes it in place and delete uses its id.
     */
    DiaryFoodItem foodItem;

    /**
     * Called from onStart, so it runs on every start; setOnClickListener replaces the earlier
     * listener rather than adding another.
     */
    public void bindSaveButton() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calories and servings must be non-empty and above zero, and the !(x > 0) form
                // also rejects NaN. For example, calories "0" puts an error on that field and
                // saves nothing. Fat, carb and protein are not checked.
                if (ValidationUtils.validateNotEmpty(getBaseActivity(), caloriesInput, servingsInput)) {
                    if (!(TextViewUtils.getFloatValue(caloriesInput) > 0)) {
                        caloriesInput.setError(getString(R.string.error_enter_valid_value));
                        return;
                    } else if (!(TextViewUtils.getFloatValue(servingsInput) > 0)) {
                        servingsInput.setError(getString(R.string.error_enter_valid_value));
                        return;
                    }
                    // The entry is changed only after every check passes, so a failed check leaves
                    // foodItem untouched.
                    if (dateTimeLayout.isValid()) {
                        foodItem.setServings(TextViewUtils.getFloatValue(servingsInput));
                        foodItem.setCalories(TextViewUtils.getFloatValue(caloriesInput));
                        // The food type is stored as the spinner position. Reordering
                        // R.array.food_type changes what stored values mean and what
                        // FoodTypeUtils.getFoodTypeName reports.
                        foodItem.setFoodType(foodTypeSpinner.getSelectedPosition());
                        foodItem.setDateTime(dateTimeLayout.getSelectedDateTime().getTimeInMillis());
                        foodItem.setFat(TextViewUtils.getFloatValue(fatInput));
                        foodItem.setCarb(TextViewUtils.getFloatValue(carbInput));
                        foodItem.setProtein(TextViewUtils.getFloatValue(proteinInput));
                        foodItem.setComments(TextViewUtils.getTextString(notesInput));
                        // Name, brand and servings-size text are not copied from the inputs, so
                        // they are saved as received; RESULT_OK tells the caller the entry
                        // changed.
                        DiaryFoodTable.update(foodItem);
                        AnalyticsLogger.logEvent("Update_Item", "Created_Food", FoodTypeUtils.getFoodTypeName(foodItem.getFoodType()));
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            }
        });
    }

    @Override
    public void bindViews() {
        super.bindViews();
        foodNameView = findViewById(R.id.food_name);
        brandNameView = findViewById(R.id.brand_name);
        caloriesInput = findViewById(R.id.calories);
        fatInput = findViewById(R.id.fat);
        carbInput = findViewById(R.id.carb);
        proteinInput = findViewById(R.id.protein);
        foodTypeSpinner = findViewById(R.id.food_type);
        servingsInput = findViewById(R.id.servings);
        servingsTypeInput = findViewById(R.id.servings_type);
        dateTimeLayout = findViewById(R.id.date_time);
        notesInput = findViewById(R.id.notes);
        saveButton = findViewById(R.id.add_update_food);

        // Spinner positions follow the order of R.array.food_type, matching the integer stored as
        // the food type.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.food_type, R.layout.row_simple_spinner_item);
        foodTypeSpinner.setAdapter(adapter);
        dateTimeLayout.setDialogs(this);
        // Each label gets its unit in parentheses: the calories label, then " (", the calorie unit
        // and ")".
        caloriesInput.setLabel(getString(R.string.label_calories) + " (" + getString(R.string.label_calorie_unit) + ")");
        fatInput.setLabel(getString(R.string.label_fat) + " (" + getString(R.string.label_macro_unit) + ")");
        carbInput.setLabel(getString(R.string.label_carb) + " (" + getString(R.string.label_macro_unit) + ")");
        proteinInput.setLabel(getString(R.string.label_protein) + " (" + getString(R.string.label_macro_unit) + ")");
    }

    public void populateFields() {
        // The "intent_item" extra must be present; if it is missing, foodItem is null and the next
        // line throws.
        foodItem = getIntent().getParcelableExtra("intent_item");
        foodNameView.setText(foodItem.getFoodName());
        // The brand is hidden when it is blank or equals the food name ignoring case and outer
        // spaces; for example, name " Oats" with brand "oats " hides it.
        if (TextViewUtils.isBlank(foodItem.getBrandName())) {
            brandNameView.setVisibility(View.GONE);
        } else {
            if (foodItem.getFoodName().trim().equalsIgnoreCase(foodItem.getBrandName().trim())) {
                brandNameView.setVisibility(View.GONE);
            } else {
                brandNameView.setVisibility(View.VISIBLE);
                brandNameView.setText(foodItem.getBrandName());
            }

        }
        TextViewUtils.setOneDecimal(caloriesInput, foodItem.getCalories());
        dateTimeLayout.setDateTimeMillis(foodItem.getDateTime());
        TextViewUtils.setOneDecimal(fatInput, foodItem.getFat());
        TextViewUtils.setOneDecimal(carbInput, foodItem.getCarb());
        TextViewUtils.setOneDecimal(proteinInput, foodItem.getProtein());
        // The stored food type is used directly as the spinner position.
        foodTypeSpinner.selectPosition(foodItem.getFoodType());
        TextViewUtils.setOneDecimal(servingsInput, foodItem.getServings());
        servingsTypeInput.setText(foodItem.getServingsSize());
        notesInput.setText(foodItem.getComments());
    }

    @Override
    public void onBackPressed() {
        // Leaving requires confirming the discard dialog; only its confirm listener calls the
        // inherited onBackPressed.
        showDiscardDialog(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The qualified super call skips this override; calling onBackPressed() here would
                // open the dialog again.
                UpdateCreatedFoodActivity.super.onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
        setContentView(R.layout.layout_add_update_created_food);
        setupToolbar(R.id.app_toolbar, R.string.title_update_food, true);
        getBaseActivity().setScreenName("Updated Created Food");
        bindViews();
        populateFields();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_delete, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_delete) {
            // Nothing is deleted until the user confirms; the entry is then removed by id and
            // RESULT_OK is returned.
            dialog = SimpleDialogBuilder.confirmDelete(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DiaryFoodTable.deleteById(foodItem.getId());
                    AnalyticsLogger.logEvent("Delete_Item", "Created_Food", "");
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }
        // Every item, including delete, is still passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        LayoutHelper.show(getBaseActivity(), true);
    }

    @Override
    public void onStart() {
        super.onStart();
        bindSaveButton();
    }

}
