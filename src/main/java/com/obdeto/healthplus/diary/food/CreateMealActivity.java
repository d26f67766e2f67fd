/*
 * Builds a named meal from food items the user picks in SearchFoodForMealActivity, keeps running
 * calorie and macro totals with an estimate of how long an activity takes to burn them, and on
 * confirmation stores the meal and optionally logs each food into the diary. The foodItems list is
 * shared by the recycler adapter, updateTotals and the save handler, so every change to it is
 * followed by an adapter notification and a call to updateTotals. onCreate restores saved food and
 * tag lists before initializeViews and initializeData run, and listeners are attached in onStart.
 * The launching intent is expected to carry an "intent_date" Calendar, and it may carry a
 * "meal_type" position.
 */
package com.obdeto.healthplus.diary.food;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.droidinfinity.commonutilities.model.ChipItem;
import com.android.droidinfinity.commonutilities.widgets.basic.FloatingActionButton;
import com.android.droidinfinity.commonutilities.widgets.basic.InputText;
import com.android.droidinfinity.commonutilities.widgets.basic.LabelInputView;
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

import adapter.FoodItemAdapter;
import badge.BadgeIcon;
import base.AnalyticsLogger;
import base.BaseActivity;
import app.database.DiaryFoodTable;
import app.database.DiaryMealTable;
import decoration.SpacingItemDecoration;
import app.dialog.ProFeatureDialog;
import app.food.FoodTypeUtils;
import layout.LayoutHelper;
import preferences.PreferenceStore;
import app.googlefit.GoogleFitSync;
import app.tags2.TagChips;
import app.ui.TipBuilder;
import tutorial.TutorialHelper;
import app.util.TextViewUtils;
import app.util.ValidationUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CreateMealActivity extends BaseActivity implements FoodItemAdapter.OnItemRemoveListener {

    DrawerLayout drawerLayout;
    InputText mealNameInput;
    Spinner foodTypeSpinner;
    LabelInputView caloriesView, fatView, carbView, proteinView;
    FloatingActionButton createMealButton;
    EmptyStateLayout emptyStateView;
    CheckBox saveToMealCheckBox;
    LabelInputView timeTakenView, activityNameView;
    DateTimeLayout dateTimeView;
    ChipLayout chipLayout;
    ImageView searchResultsImage;

    /**
     * Raw list of DiaryFoodItem objects; restored from saved state in onCreate, otherwise created
     * empty in initializeViews, and cast back to DiaryFoodItem wherever it is read.
     */
    ArrayList foodItems;
    FoodItemAdapter foodAdapter;
    /**
     * Sum of item calories, recomputed by updateTotals and read when the meal is saved, so it must
     * be refreshed after any list change.
     */
    float totalCalories = 0.0f;

    TutorialHelper helpTip;
    BadgeIcon notificationTip;
    /**
     * Selected tag chips, kept so they survive recreation through onSaveInstanceState; null until
     * tags are picked or restored.
     */
    ArrayList tagItems;
    /**
     * Activity used for the burn-time estimate; defaults to walking in initializeData and is
     * replaced by a result for request code 3.
     */
    ActivityItem activityItem;

    @Override
    public void initializeListeners() {
        super.initializeListeners();
        createMealButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order (name present, at least one food, name not already used by a
                // stored meal), and any failure returns before anything is written.
                if (!ValidationUtils.validateNotEmpty(getBaseActivity(), mealNameInput))
                    return;
                if (foodItems.size() <= 0) {
                    showMessage(R.string.error_min_one_food);
                    return;
                }
                if (DiaryMealTable.existsByName(TextViewUtils.getTextString(mealNameInput))) {
                    mealNameInput.setError(getString(R.string.error_meal_exists));
                    return;
                }

                // Stays null when no chips are selected, so both the meal and the diary items get
                // null tags rather than an empty JSON array.
                String tagsData = null;
                if (chipLayout.getChips().size() > 0) {
                    Type type = new TypeToken<List<ChipItem>>() {
                    }.getType();
                    tagsData = new Gson().toJson(chipLayout.getChips(), type);
                }

                DiaryMealItem diaryMealItem = new DiaryMealItem();
                diaryMealItem.setMealName(TextViewUtils.getTextString(mealNameInput));
                diaryMealItem.setCalories(totalCalories);
                diaryMealItem.setTags(tagsData);
                // The TypeToken keeps the list's element type for Gson. The JSON is written here,
                // before the loop below changes the items, so the tags, date and food type set
                // later go only into diary rows and not into the stored meal list.
                Type type = new TypeToken<List<DiaryFoodItem>>() {
                }.getType();
                diaryMealItem.setMealFoodList(new GsonBuilder().create().toJson(foodItems, type));
                DiaryMealTable.insert(diaryMealItem);


                if (saveToMealCheckBox.isChecked()) {
                    // Each food is stamped with the chosen date/time and meal type, then merged
                    // into a diary row that matches on name, brand, time, type and serving size,
                    // or inserted as a new row.
                    for (Object object : foodItems) {
                        DiaryFoodItem item = (DiaryFoodItem) object;
                        item.setTags(tagsData);
                        item.setDateTime(dateTimeView.getSelectedDateTime().getTimeInMillis());
                        item.setFoodType(foodTypeSpinner.getSelectedPosition());
                        DiaryFoodItem existingItem = DiaryFoodTable.findFoodMatch(item.getFoodName(), item.getBrandName(), item.getDateTime(), item.getFoodType(), item.getServingsSize());
                        if (existingItem == null) {
                            DiaryFoodTable.insert(item);
                        } else {
                            // Merging adds amounts: an existing row of 1 serving and 100 calories
                            // plus a new item of 2 servings and 200 calories becomes 3 servings
                            // and 300 calories, with fat, carb and protein summed the same way.
                            existingItem.setServings(existingItem.getServings() + item.getServings());
                            existingItem.setCalories(existingItem.getCalories() + item.getCalories());
                            existingItem.setCarb(existingItem.getCarb() + item.getCarb());
                            existingItem.setFat(existingItem.getFat() + item.getFat());
                            existingItem.setProtein(existingItem.getProtein() + item.getProtein());
                            existingItem.setComments(existingItem.getComments());
                            // Tags and nutritional facts on the existing row are overwritten only
                            // when the new values are non-empty, so an empty value never clears
                            // stored data.
                            if ((tagsData != null) && (tagsData.length() > 0))
                                existingItem.setTags(tagsData);
                            if ((item.getNutritionalFacts() != null) && (item.getNutritionalFacts().length() > 0))
                                existingItem.setNutritionalFacts(item.getNutritionalFacts());
                            DiaryFoodTable.update(existingItem);
                        }
                    }

                    GoogleFitSync.syncFoodList(getBaseActivity(), foodItems);
                    AnalyticsLogger.logEvent("Add_Item", "Food_Meal", FoodTypeUtils.getFoodTypeName(foodTypeSpinner.getSelectedPosition()));
                }
                AnalyticsLogger.logEvent("Create_Item", "Meal", "");
                AnalyticsLogger.logEvent("Add_Item", "Meal", FoodTypeUtils.getFoodTypeName(foodTypeSpinner.getSelectedPosition()));
                // The caller can tell the cases apart: RESULT_OK means foods were also logged to
                // the diary, and result code 1 means only the meal was created.
                if (saveToMealCheckBox.isChecked()) {
                    setResult(RESULT_OK);
                } else {
                    setResult(1);
                }
                finish();
            }
        });
        findViewById(R.id.action_add_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getBaseActivity(), SearchFoodForMealActivity.class);
                startActivityForResult(intent, 1);
            }
        });
        findViewById(R.id.notification_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(GravityCompat.END);
            }
        });

        // The "app_value_1" preference flag (default false) gates this button: when set, it opens
        // activity search with request code 3, and when not set, it shows the pro-feature dialog
        // instead.
        searchResultsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PreferenceStore.getBoolean("app_value_1", false)) {
                    Intent intent = new Intent(getBaseActivity(), SearchActivityActivity.class);
                    intent.putExtra("intent_type", 1);
                    startActivityForResult(intent, 3);
                } else {
                    ProFeatureDialog.showProFeatureInfo(getBaseActivity(), getString(R.string.info_pro_burn_calories));
                }
            }
        });


        // The placeholder and the chip layout both open the same tag picker, so tags can be chosen
        // whether or not chips are visible.
        findViewById(R.id.placeholder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTags();
            }
        });
        chipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTags();
            }
        });

        // The meal type and date only matter when foods are logged to the diary, so they are shown
        // only while the box is checked.
        saveToMealCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    foodTypeSpinner.setVisibility(View.VISIBLE);
                    dateTimeView.setVisibility(View.VISIBLE);
                } else {
                    foodTypeSpinner.setVisibility(View.GONE);
                    dateTimeView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void initializeViews() {
        super.initializeViews();
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mealNameInput = (InputText) findViewById(R.id.meal_name);
        foodTypeSpinner = (Spinner) findViewById(R.id.food_type);
        caloriesView = (LabelInputView) findViewById(R.id.calories);
        fatView = (LabelInputView) findViewById(R.id.fat);
        carbView = (LabelInputView) findViewById(R.id.carb);
        proteinView = (LabelInputView) findViewById(R.id.protein);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.food_list);
        emptyStateView = (EmptyStateLayout) findViewById(R.id.empty_state);
        saveToMealCheckBox = (CheckBox) findViewById(R.id.save_to_meal);
        dateTimeView = (DateTimeLayout) findViewById(R.id.date_time);
        dateTimeView.setDialogs(getBaseActivity());
        timeTakenView = (LabelInputView) findViewById(R.id.time_taken);
        activityNameView = (LabelInputView) findViewById(R.id.activity_name);
        searchResultsImage = (ImageView) findViewById(R.id.search_results);
        chipLayout = (ChipLayout) findViewById(R.id.chip_view);
        // INVISIBLE rather than GONE keeps the chip area's space in the layout when there are no
        // tags.
        chipLayout.setVisibility(View.INVISIBLE);
        saveToMealCheckBox.setText(getString(R.string.label_add_meal_to_diary));
        // The box is checked before its listener is attached in onStart, so the listener does not
        // fire here; visibility is set explicitly at the end of this method to match.
        saveToMealCheckBox.setChecked(true);
        createMealButton = (FloatingActionButton) findViewById(R.id.create_meal);
        // Only creates an empty list when onCreate did not restore one, so saved foods survive
        // recreation.
        if (foodItems == null)
            foodItems = new ArrayList();

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.food_type, R.layout.row_simple_spinner_item);
        foodTypeSpinner.setAdapter(adapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpacingItemDecoration(getBaseActivity(), R.dimen.utils_layout_recycler_view_margin));
        foodAdapter = new FoodItemAdapter(this, foodItems, true, this);
        recyclerView.setAdapter(foodAdapter);

        // The badge on the notification icon shows the item count; updateTotals keeps it current.
        notificationTip = BadgeIcon.create(this)
                .setText(0)
                .attachTo(findViewById(R.id.notification_icon));
        caloriesView.setLabel(getString(R.string.label_calories) + " (" + getString(R.string.label_calorie_unit) + ")");
        fatView.setLabel(getString(R.string.label_fat) + " (" + getString(R.string.label_macro_unit) + ")");
        carbView.setLabel(getString(R.string.label_carb) + " (" + getString(R.string.label_macro_unit) + ")");
        proteinView.setLabel(getString(R.string.label_protein) + " (" + getString(R.string.label_macro_unit) + ")");

        // The same preference flag as the click handler picks the icon, so the image reflects what
        // a tap will do.
        boolean proMode = PreferenceStore.getBoolean("app_value_1", false);
        if (proMode) {
            searchResultsImage.setImageResource(R.drawable.ic_search);
        } else {
            searchResultsImage.setImageResource(R.drawable.ic_go_pro);
        }
        foodTypeSpinner.setVisibility(View.VISIBLE);
        dateTimeView.setVisibility(View.VISIBLE);
    }

    @Override
    public void initializeData() {
        super.initializeData();
        // activityItem must be set before updateTotals, which reads its name and burn rate.
        activityItem = SearchActivityActivity.createDefaultWalkingItem(getBaseActivity());
        updateTotals();
        Calendar calendar = (Calendar) getIntent().getSerializableExtra("intent_date");
        dateTimeView.setDateTimeMillis(calendar.getTimeInMillis());
        int mealTime = getIntent().getIntExtra("meal_type", -1);
        // -1 is the default when no "meal_type" extra is passed, which leaves the spinner on its
        // default selection.
        if (mealTime > -1) {
            foodTypeSpinner.selectPosition(mealTime);
        }
        // On creation tagItems is set only from saved state; it is rebuilt into chips here.
        if (tagItems != null) {
            for (Object item : tagItems) {
                chipLayout.addChip((ChipItem) item);
            }
            chipLayout.layoutChips();
            chipLayout.setVisibility(View.VISIBLE);
        } else {
            chipLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onItemRemove(View view, int position) {
        foodItems.remove(position);
        foodAdapter.notifyItemRemoved(position);
        updateTotals();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((resultCode == RESULT_OK) && (data != null)) {
            // Request code 1 adds a food picked by SearchFoodForMealActivity, and request code 3
            // replaces the activity used for the burn estimate; both then refresh the totals.
            if (requestCode == 1) {
                DiaryFoodItem item = data.getParcelableExtra("intent_item");
                foodItems.add(item);
                foodAdapter.notifyDataSetChanged();
                // When the first food is added, the drawer is opened; posting the call runs it
                // after the current layout pass.
                if (foodItems.size() == 1) {
                    drawerLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            drawerLayout.openDrawer(GravityCompat.END, true);
                        }
                    });
                }
            } else if (requestCode == 3) {
                activityItem = data.getParcelableExtra("intent_item");
            }
            updateTotals();
        }
    }

    @Override
    public void onBackPressed() {
        if (helpTip != null && helpTip.isShowing()) {
            helpTip.dismiss(false);
        } else if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawers();
        } else if (TextViewUtils.isEmpty(mealNameInput) &&
                (foodItems.size() == 0) &&
                (chipLayout.getChildCount() == 0)) {
            super.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
        setContentView(R.layout.layout_create_add_meal);
        setupToolbar(R.id.app_toolbar, R.string.title_create_meal, true);
        getBaseActivity().setScreenName("Create Meal");

        // Both lists are restored before initializeViews and initializeData so they are displayed
        // instead of starting empty.
        if ((savedInstanceState != null) && (savedInstanceState.containsKey("ss.key.content_items")))
            foodItems = savedInstanceState.getParcelableArrayList("ss.key.content_items");

        if ((savedInstanceState != null) && (savedInstanceState.containsKey("ss.key.tags")))
            tagItems = savedInstanceState.getParcelableArrayList("ss.key.tags");

        initializeViews();
        initializeData();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        LayoutHelper.show(getBaseActivity(), true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys match the ones read in onCreate; tagItems may be null when no tags were
        // chosen.
        outState.putParcelableArrayList("ss.key.content_items", foodItems);
        outState.putParcelableArrayList("ss.key.tags", tagItems);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listeners are attached on every start; each setter replaces the previous listener
        // instead of adding another one.
        initializeListeners();
        // The tutorial tip on the add-food button is shown after a one-second delay; any exception
        // while showing it is discarded, and tapping its target opens food search with request
        // code 1, just like the button.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    helpTip = TutorialHelper.show(getBaseActivity(),
                            TipBuilder.forView(findViewById(R.id.action_add_list),
                                    getString(R.string.title_add_food),
                                    getString(R.string.tip_add_food)),
                            "tap_add_food_list",
                            new TutorialHelper.TutorialListener() {
                                @Override
                                public void onDismissed(TutorialHelper tutorialHelper) {
                                    super.onDismissed(tutorialHelper);
                                    helpTip = null;
                                }

                                @Override
                                public void onTargetClick(TutorialHelper tutorialHelper) {
                                    super.onTargetClick(tutorialHelper);
                                    Intent intent = new Intent(getBaseActivity(), SearchFoodForMealActivity.class);
                                    startActivityForResult(intent, 1);
                                }
                            });
                } catch (Exception e) {
                }
            }
        }, 1000);
    }

    /**
     * With an empty list, the totals show placeholders and totalCalories is reset to 0. Otherwise,
     * all four totals are summed from the items and shown to one decimal place.
     */
    private void updateTotals() {
        notificationTip.setText(foodItems.size());

        if (foodItems.size() <= 0) {
            totalCalories = 0.0f;
            emptyStateView.show();
            caloriesView.setText(R.string.string_placeholder);
            fatView.setText(R.string.string_placeholder);
            carbView.setText(R.string.string_placeholder);
            proteinView.setText(R.string.string_placeholder);
        } else {
            float totalFat = 0.0f;
            float totalCarb = 0.0f;
            float totalProtein = 0.0f;
            totalCalories = 0.0f;
            for (Object object : foodItems) {
                DiaryFoodItem diaryFoodItem = (DiaryFoodItem) object;
                totalCalories += diaryFoodItem.getCalories();
                totalFat += diaryFoodItem.getFat();
                totalCarb += diaryFoodItem.getCarb();
                totalProtein += diaryFoodItem.getProtein();
            }
            TextViewUtils.setOneDecimal(caloriesView, totalCalories);
            TextViewUtils.setOneDecimal(fatView, totalFat);
            TextViewUtils.setOneDecimal(carbView, totalCarb);
            TextViewUtils.setOneDecimal(proteinView, totalProtein);
            emptyStateView.hide();
        }

        activityNameView.setText(activityItem.getActivityName());
        // Minutes needed = calories × 100 / calories burned per 100 minutes. For example, 300
        // calories at 400 per 100 minutes gives 75 minutes, shown as "01 : 15" (hours as 75/60
        // truncated to 1, minutes as 75 % 60 = 15).
        float heightInMinutes = totalCalories * 100.0f / activityItem.getCaloriesBurnedPer100Minutes();
        timeTakenView.setText(new StringBuilder()
                .append(String.format(Locale.getDefault(), "%02d", (int) (heightInMinutes / 60.0f))).append(" : ")
                .append(String.format(Locale.getDefault(), "%02d", (int) (heightInMinutes % 60.0f))).toString());

    }

    private void pickTags() {
        // The current chips are passed to the dialog as the starting selection. On confirm, the
        // chips are rebuilt from the returned list and tagItems is replaced so the selection is
        // saved with instance state.
        TagChips.showSelectTagDialog(this, R.id.navigation_foods, chipLayout.getChips(), new TagChips.OnTagsSelectedListener() {
            @Override
            public void onTagsSelected(ArrayList itemList) {
                if (itemList.size() > 0) {
                    chipLayout.setVisibility(View.VISIBLE);
                } else {
                    chipLayout.setVisibility(View.INVISIBLE);
                }
                chipLayout.clearChips();
                tagItems = itemList;
                for (Object item : itemList) {
                    chipLayout.addChip((ChipItem) item);
                }
                chipLayout.layoutChips();
            }
        });
    }
}
