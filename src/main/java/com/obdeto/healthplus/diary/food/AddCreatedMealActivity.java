/*
 * Logs a previously created meal into the food diary. The meal arrives as an intent parcelable,
 * and its food list is stored as JSON. The screen shows the meal's nutrient totals and how long a
 * chosen activity would take to burn its calories. The user can add foods (request code 1), remove
 * foods, pick an activity (request code 3) and edit tags before confirming. State shared across
 * the screen lives in foodItems, mealTags, selectedActivity and totalCalories, and updateSummary
 * recomputes the totals after every change. On confirm, each food is written to the diary table
 * and merged into any matching entry, and the meal itself can optionally be updated.
 */
package com.obdeto.healthplus.diary.food;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.droidinfinity.commonutilities.model.ChipItem;
import com.android.droidinfinity.commonutilities.widgets.basic.FloatingActionButton;
import com.android.droidinfinity.commonutilities.widgets.basic.InputText;
import com.android.droidinfinity.commonutilities.widgets.basic.LabelInputView;
import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;
import com.android.droidinfinity.commonutilities.widgets.layout.ChipLayout;
import com.android.droidinfinity.commonutilities.widgets.layout.DateTimeLayout;
import com.android.droidinfinity.commonutilities.widgets.layout.EmptyStateLayout;
import com.android.droidinfinity.commonutilities.widgets.selection.CheckBox;
import com.android.droidinfinity.commonutilities.widgets.selection.Spinner;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.diary.activity.SearchActivityActivity;
import com.obdeto.healthplus.model.ActivityItem;
import com.obdeto.healthplus.model.DiaryFoodItem;
import com.obdeto.healthplus.model.DiaryMealItem;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import app.util.TextViewUtils;
import app.tags2.TagChips;
import preferences.PreferenceStore;
import tutorial.TutorialHelper;
import app.dialog.ProFeatureDialog;
import app.database.DiaryFoodTable;
import app.database.DiaryMealTable;
import decoration.SpacingItemDecoration;
import app.googlefit.GoogleFitSync;
import base.BaseActivity;
import base.AnalyticsLogger;
import layout.LayoutHelper;
import app.food.FoodTypeUtils;
import badge.BadgeIcon;
import adapter.FoodItemAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class AddCreatedMealActivity
    extends BaseActivity
    implements FoodItemAdapter.OnItemRemoveListener {

    TitleView mealNameView;
    Spinner foodTypeSpinner;
    LabelInputView caloriesView, fatView, carbView, proteinView;
    ImageView searchImage;
    EmptyStateLayout emptyState;
    DateTimeLayout dateTimeLayout;
    CheckBox saveToMealCheck;
    FloatingActionButton createMealButton;
    RecyclerView foodList;
    LabelInputView timeTakenView, activityNameView;
    TutorialHelper sheet;
    DrawerLayout drawerLayout;
    ChipLayout chipLayout;
    BadgeIcon badgeCounter;

    /**
     * foodItems holds DiaryFoodItem objects and mealTags holds ChipItem objects; both are raw
     * lists, so every read casts its elements.
     */
    ArrayList foodItems, mealTags;
    ActivityItem selectedActivity;
    DiaryMealItem meal;
    /**
     * Set only by updateSummary and read by the create button, so the saved meal total always
     * matches the last summary shown.
     */
    float totalCalories = 0f;

    FoodItemAdapter foodAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
        setContentView(R.layout.layout_create_add_meal);
        setupToolbar(R.id.app_toolbar, R.string.title_add_meal, true);
        getBaseActivity().setScreenName("Add Created Meal");
        // Lists are restored before initViews runs, so initViews sees them as non-null and keeps
        // the user's edits instead of re-parsing the meal from the intent.
        if (savedInstanceState != null
            && savedInstanceState.containsKey("ss.key.content_items")) {
            foodItems = savedInstanceState.getParcelableArrayList("ss.key.content_items");
        }
        if (savedInstanceState != null
            && savedInstanceState.containsKey("ss.key.tags")) { mealTags = savedInstanceState.getParcelableArrayList("ss.key.tags"); }
        bindViews();
        initViews();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        LayoutHelper.show(getBaseActivity(), true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listeners are attached in onStart, after onCreate has bound every view they reference.
        initListeners();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored under the same keys onCreate reads back, so added or removed foods and the tag
        // selection survive activity recreation.
        outState.putParcelableArrayList("ss.key.content_items", foodItems);
        outState.putParcelableArrayList("ss.key.tags", mealTags);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        createMealButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (foodItems.size() <= 0) {
                    showMessage(R.string.error_min_one_food);
                    return;
                }
                // Stays null when no chips are present, so the meal and its items get null tags
                // rather than an empty JSON array.
                String tags = null;
                if (chipLayout.getChips().size() > 0) {
                    Type ct = new TypeToken<List<ChipItem>>() { }.getType();
                    tags = new Gson().toJson(chipLayout.getChips(), ct);
                }
                // When checked, the source meal is rewritten with the current total, tags and JSON
                // food list, so later uses of this meal start from the edited version.
                if (saveToMealCheck.isChecked()) {
                    meal.setCalories(totalCalories);
                    meal.setTags(tags);
                    Type tf = new TypeToken<List<DiaryFoodItem>>() { }.getType();
                    String mealFoodList = new GsonBuilder()
                        .create().toJson(foodItems, tf);
                    meal.setMealFoodList(mealFoodList);
                    DiaryMealTable.update(meal);
                    AnalyticsLogger.logEvent("Update_Item", "Meal", "");
                }
                // Each item is stamped with the selected meal type, picked date-time and tags
                // before the lookup, because the type and time are part of the match key.
                for (Object object : foodItems) {
                    DiaryFoodItem foodItem = (DiaryFoodItem) object;
                    foodItem.setFoodType(foodTypeSpinner.getSelectedPosition());
                    foodItem.setDateTime(dateTimeLayout.getSelectedDateTime().getTimeInMillis());
                    foodItem.setTags(tags);
                    // Merge into an existing entry with the same food, time, type and serving size
                    DiaryFoodItem matchFood = DiaryFoodTable.findFoodMatch(foodItem.getFoodName(), foodItem.getBrandName(), foodItem.getDateTime(),
                        foodItem.getFoodType(), foodItem.getServingsSize());
                    // On a match the amounts are summed; for example, a stored entry of 1 serving
                    // and 120 kcal plus a new 2 servings and 240 kcal becomes 3 servings and 360
                    // kcal.
                    if (matchFood == null) { DiaryFoodTable.insert(foodItem); }
                    else {
                        matchFood
                            .setServings(matchFood.getServings() + foodItem.getServings());
                        matchFood
                            .setCalories(matchFood.getCalories() + foodItem.getCalories());
                        matchFood.setCarb(matchFood.getCarb() + foodItem.getCarb());
                        matchFood.setFat(matchFood.getFat() + foodItem.getFat());
                        matchFood.setProtein(matchFood.getProtein() + foodItem.getProtein());
                        matchFood.setComments(matchFood.getComments());
                        // Tags and nutritional facts replace the stored values only when the new
                        // item carries non-empty ones, so existing data is not blanked out.
                        if (tags != null && tags.length() > 0) { matchFood.setTags(tags); }
                        if (foodItem.getNutritionalFacts() != null && foodItem.getNutritionalFacts().length() > 0) {
                            matchFood.setNutritionalFacts(foodItem.getNutritionalFacts());
                        }
                        DiaryFoodTable.update(matchFood);
                    }
                    AnalyticsLogger.logEvent("Add_Item", "Food_Meal", FoodTypeUtils.getFoodTypeName(foodTypeSpinner.getSelectedPosition()));
                }
                // Runs after all database writes, with the same stamped item objects.
                GoogleFitSync.syncFoodList(getBaseActivity(), foodItems);
                AnalyticsLogger.logEvent("Add_Item", "Meal", FoodTypeUtils.getFoodTypeName(foodTypeSpinner.getSelectedPosition()));
                // RESULT_OK tells the calling screen that diary entries were written.
                setResult(RESULT_OK);
                finish();
            }
        });
        findViewById(R.id.action_add_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is handled in onActivityResult, which appends the returned
                // DiaryFoodItem to foodItems.
                Intent intent = new Intent(getBaseActivity(), SearchFoodForMealActivity.class);
                startActivityForResult(intent, 1);
            }
        });
        findViewById(R.id.notification_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(Gravity.END);
            }
        });
        searchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the boolean preference is true, the activity search opens with request code
                // 3 and its result replaces selectedActivity; otherwise only an info dialog is
                // shown.
                if (PreferenceStore.getBoolean("app_value_1", false)) {
                    Intent intent = new Intent(getBaseActivity(), SearchActivityActivity.class);
                    intent.putExtra("intent_type", 1);
                    startActivityForResult(intent, 3);
                } else {
                    ProFeatureDialog.showProFeatureInfo(getBaseActivity(),
                        getString(R.string.info_pro_burn_calories));
                }
            }
        });

        // The placeholder and the chip area both open the same tag selection dialog.
        findViewById(com.obdeto.healthplus.R.id.placeholder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFoodChooser();
            }
        });

        chipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFoodChooser();
            }
        });
    }

    @Override
    public void bindViews() {
        super.bindViews();
        drawerLayout = findViewById(R.id.drawer_layout);
        // The editable name input is disabled and hidden; the meal's name is shown read-only in
        // mealNameView instead.
        InputText mealNameInput = findViewById(R.id.meal_name);
        mealNameView = findViewById(R.id.meal_name_1);
        foodTypeSpinner = findViewById(R.id.food_type);
        caloriesView = findViewById(R.id.calories);
        fatView = findViewById(R.id.fat);
        carbView = findViewById(R.id.carb);
        proteinView = findViewById(R.id.protein);
        saveToMealCheck = findViewById(R.id.save_to_meal);
        dateTimeLayout = findViewById(R.id.date_time);
        dateTimeLayout.setDialogs(getBaseActivity());
        foodList = findViewById(R.id.food_list);
        emptyState = findViewById(R.id.empty_state);
        timeTakenView = findViewById(R.id.time_taken);
        activityNameView = findViewById(R.id.activity_name);
        searchImage = findViewById(R.id.search_results);
        chipLayout = findViewById(R.id.chip_view);
        createMealButton = findViewById(R.id.create_meal);


        // Spinner positions follow the order of the food_type array, and those indices are what
        // initViews selects and what gets saved as each item's food type.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
            R.array.food_type, R.layout.row_simple_spinner_item);
        foodTypeSpinner.setAdapter(adapter);
        foodList.setLayoutManager(new LinearLayoutManager(this));
        foodList.addItemDecoration(new SpacingItemDecoration(getBaseActivity(), R.dimen.utils_layout_recycler_view_margin));
        // The badge shows the number of foods in the list; updateSummary refreshes it.
        badgeCounter = BadgeIcon.create(this)
            .setText(0)
            .attachTo(findViewById(R.id.notification_icon));
        saveToMealCheck.setText(getString(R.string.label_save_data_to_meal));
        // Checked by default, so confirming writes the edits back to the meal unless the user
        // unticks it.
        saveToMealCheck.setChecked(true);
        caloriesView.setLabel(getString(R.string.label_calories) + " (" + getString(R.string.label_calorie_unit) + ")");
        fatView.setLabel(getString(R.string.label_fat) + " (" + getString(R.string.label_macro_unit) + ")");
        carbView.setLabel(getString(R.string.label_carb) + " (" + getString(R.string.label_macro_unit) + ")");
        proteinView.setLabel(getString(R.string.label_protein) + " (" + getString(R.string.label_macro_unit) + ")");

        findViewById(R.id.container1).setVisibility(View.VISIBLE);

        chipLayout.setVisibility(View.INVISIBLE);
        foodTypeSpinner.setVisibility(View.VISIBLE);
        dateTimeLayout.setVisibility(View.VISIBLE);

        mealNameInput.setEnabled(false);
        mealNameInput.setVisibility(View.GONE);

        if (PreferenceStore.getBoolean("app_value_1", false)) {
            searchImage.setImageResource(R.drawable.ic_search);
        } else {
            searchImage.setImageResource(R.drawable.ic_go_pro);
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        // The intent date sets the initial date-time and, when no meal type is passed, chooses the
        // default meal type from its hour.
        Calendar ca = (Calendar) getIntent().getSerializableExtra("intent_date");
        // meal is null on the first initViews call, so the intent is read once per instance.
        if (meal == null) {
            meal = getIntent().getParcelableExtra("intent_item");
            Gson converter = new Gson();
            Type lt = new TypeToken<List<DiaryFoodItem>>() { }.getType();
            // The meal keeps its foods as a JSON array of DiaryFoodItem, parsed only when no
            // restored list exists.
            String data = meal.getMealFoodList();
            // Keep the list restored from the saved instance state
            if (foodItems == null) {
                foodItems = converter.fromJson(data, lt);
            }
            // The adapter receives the same list object, so additions and removals here appear
            // after the matching notify call.
            foodAdapter = new FoodItemAdapter(this, foodItems, true, AddCreatedMealActivity.this);
            foodList.setAdapter(foodAdapter);

            // A meal_type extra of -1, the default, means the type is derived from the hour: hour
            // 9 selects 0, hour 13 selects 1, hour 17 selects 2 and hour 20 selects 3.
            int pos = getIntent().getIntExtra("meal_type", -1);
            if (pos == -1) {
                if (ca.get(Calendar.HOUR_OF_DAY) < 11) { foodTypeSpinner.selectPosition(0); } else if (
                    ca.get(Calendar.HOUR_OF_DAY) >= 11 && ca.get(Calendar.HOUR_OF_DAY) < 16) {
                    foodTypeSpinner.selectPosition(1);
                } else if (ca.get(Calendar.HOUR_OF_DAY) >= 14 && ca.get(Calendar.HOUR_OF_DAY) < 19) {
                    foodTypeSpinner.selectPosition(2);
                } else {
                    foodTypeSpinner.selectPosition(3);
                }
            } else {
                foodTypeSpinner.selectPosition(pos);
            }
        }
        mealNameView.setText(meal.getMealName());
        // This only initialises the picker; saved items use whatever the picker holds at confirm
        // time.
        dateTimeLayout.setDateTimeMillis(ca.getTimeInMillis());
        // Starts from a default walking activity so the burn-time estimate has a rate before the
        // user picks another activity.
        selectedActivity = SearchActivityActivity.createDefaultWalkingItem(getBaseActivity());
        updateSummary();

        // Restored tags take precedence; otherwise they are parsed from the meal's JSON, and
        // mealTags may stay null when the meal has no tags, which the next check handles.
        if (mealTags == null) {
            Gson converter = new Gson();
            Type lt = new TypeToken<List<ChipItem>>() { }.getType();
            mealTags = converter.fromJson(meal.getTags(), lt);
        }
        if (mealTags != null && mealTags.size() > 0) {
            chipLayout.clearChips();
            for (Object object : mealTags) {
                ChipItem item = (ChipItem) object;
                chipLayout.addChip(item);
            }
            chipLayout.layoutChips();
            chipLayout.setVisibility(View.VISIBLE);
        } else {
            chipLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Recomputes the badge count, the four nutrient totals and the burn time from foodItems and
     * selectedActivity; every change to either must be followed by a call here.
     */
    private void updateSummary() {
        badgeCounter.setText(foodItems.size());
        if (foodItems.size() <= 0) {
            emptyState.show();
            // Resetting the total makes the burn time read 00 : 00 while the list is empty.
            totalCalories = 0;
            caloriesView.setText(R.string.string_placeholder);
            fatView.setText(R.string.string_placeholder);
            carbView.setText(R.string.string_placeholder);
            proteinView.setText(R.string.string_placeholder);
        } else {
            float totalFat = 0;
            totalCalories = 0;
            float totalCarb = 0;
            float totalProtein = 0;
            for (Object object : foodItems) {
                DiaryFoodItem item = (DiaryFoodItem) object;
                totalCalories = totalCalories + item.getCalories();
                totalFat = totalFat + item.getFat();
                totalCarb = totalCarb + item.getCarb();
                totalProtein = totalProtein + item.getProtein();
            }
            // Totals are shown with one decimal place.
            TextViewUtils.setOneDecimal(caloriesView, totalCalories);
            TextViewUtils.setOneDecimal(fatView, totalFat);
            TextViewUtils.setOneDecimal(carbView, totalCarb);
            TextViewUtils.setOneDecimal(proteinView, totalProtein);

            emptyState.hide();
        }
        activityNameView.setText(selectedActivity.getActivityName());
        // Minutes of the selected activity needed to burn the meal's calories
        float perMinCalories = selectedActivity.getCaloriesBurnedPer100Minutes();
        // The rate is calories burned per 100 minutes, so minutes equal 100 × meal calories ÷
        // rate; for example, 500 kcal at 250 per 100 minutes gives 200 minutes.
        float totalTime = 100 * totalCalories / perMinCalories;
        // Minutes are split into hours and remaining minutes, truncating fractions, so 200 minutes
        // displays as "03 : 20".
        timeTakenView.setText(String.format(Locale.getDefault(), "%02d", (int) (totalTime / 60)) + " : " + String.format(
            Locale.getDefault(), "%02d", (int) (totalTime % 60)));
    }

    @Override
    public void onItemRemove(View view, int position) {
        // The list and the adapter are updated with the same index so the row disappears in step
        // with the data; the totals are then recalculated.
        foodItems.remove(position);
        foodAdapter.notifyItemRemoved(position);
        updateSummary();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored, and the summary is left
        // unchanged.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 1) {
                DiaryFoodItem foodItem = data.getParcelableExtra("intent_item");
                foodItems.add(foodItem);
                // The whole list is refreshed after appending, and the summary update below adds
                // the new item's nutrients to the totals.
                foodAdapter.notifyDataSetChanged();
            } else if (requestCode == 3) {
                selectedActivity = data.getParcelableExtra("intent_item");
            }
            updateSummary();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handled in priority order: close the tutorial sheet, close the drawer, leave
        // directly when no foods are listed, otherwise ask to discard.
        if (sheet != null && sheet.isShowing()) {
            sheet.dismiss(false);
        } else if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawers();
        } else if (foodItems == null || foodItems.size() == 0) {
            super.onBackPressed();
        } else {
            showDiscardDialog(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Calls the parent's back handling directly, so this override and its discard
                    // prompt are not entered again.
                    AddCreatedMealActivity.super.onBackPressed();
                }
            });
        }
    }

    /**
     * Opens the tag selection dialog with the current chips preselected, then replaces both the
     * chips and mealTags with the chosen set, so the save path and saved state use the new tags.
     */
    private void openFoodChooser() {
        TagChips.showSelectTagDialog(AddCreatedMealActivity.this, R.id.navigation_foods,
            chipLayout.getChips(), new TagChips.OnTagsSelectedListener() {
                @Override
                public void onTagsSelected(ArrayList list) {
                    // INVISIBLE rather than GONE keeps the chip area's space in the layout when no
                    // tags are selected.
                    if (list.size() > 0) {
                        chipLayout.setVisibility(View.VISIBLE);
                    } else {
                        chipLayout.setVisibility(View.INVISIBLE);
                    }
                    chipLayout.clearChips();
                    for (Object item : list) { chipLayout.addChip((ChipItem) item); }
                    mealTags = list;
                    chipLayout.layoutChips();
                }
            });
    }
}
