/*
 * Shows the diary one day per page: a ViewPager whose positions map to dates through
 * DateUtils.getDayOffset and getDateAtOffset, with selectedDate tracking the page in view. The
 * arrow buttons, the date picker on the title and swiping all move the pager, and the page
 * listener then rewrites selectedDate and the title. The floating menu and the quick calories
 * dialog add entries for selectedDate. Activity results, update broadcasts and saves reach the
 * visible day through the adapter's cached fragment at the current offset. A date passed in the
 * arguments in onCreate takes the place of the default of today set in initViews.
 */
package com.obdeto.healthplus.diary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.ActionMenuView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.ui.adapters.ClassLoaderFragmentPagerAdapter;
import broadcast.BroadcastHelper;
import app.database.DiaryFoodTable;
import app.util2.DateUtils;
import listeners.OnMenuItemSelectedListener;
import app.ui.TipBuilder;
import app.util.DateTimeUtils;
import app.util.TextViewUtils;
import app.util.ValidationUtils;

import com.android.droidinfinity.commonutilities.widgets.basic.FlatButton;
import com.android.droidinfinity.commonutilities.widgets.basic.InputText;
import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;
import com.android.droidinfinity.commonutilities.widgets.pickers.date.DatePickerDialog;
import com.android.droidinfinity.commonutilities.widgets.selection.FloatingActionMenu;
import com.android.droidinfinity.commonutilities.widgets.selection.Spinner;
import com.obdeto.healthplus.HealthAndFitnessActivity;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.diary.activity.SearchActivityActivity;
import com.obdeto.healthplus.diary.food.SearchFoodAndMealActivity;
import com.obdeto.healthplus.diary.water.AddUpdateWaterActivity;
import com.obdeto.healthplus.model.DiaryFoodItem;

import tutorial.TutorialHelper;

import base.BaseActivity;
import base.BaseFragment;

import java.util.Calendar;

public class DiaryFragment extends BaseFragment {


    ImageView previousDateButton;

    ImageView nextDateButton;

    TitleView dateTitle;

    ViewPager pager;

    FloatingActionMenu fabMenu;

    View rootView;
    /**
     * Day shown in the pager; each handler reads it, and the page listener replaces it whenever
     * the pager settles on a new position.
     */
    Calendar selectedDate;
    DatePagerAdapter pagerAdapter;
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Listens for the "update_views" broadcast and reloads the visible page, but only while the
     * day in view is today; other days are left as they are.
     */
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!DateTimeUtils.isToday(selectedDate.getTimeInMillis())) return;
            refreshData();
        }
    };

    /*
    ==============================================
    System Related Methods
    ===============================================
    */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (pagerAdapter != null) {
            // Forwards the result to the content fragment of the visible day, found by turning
            // selectedDate back into a pager position; nothing happens before setupPager has run
            // or when that page is not cached.
            final DiaryContentFragment f = (DiaryContentFragment)pagerAdapter.getCachedFragment(DateUtils.getDayOffset(selectedDate));
            if (f != null) {
                f.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_quick_calories) {
            showQuickCaloriesDialog();
        } else if (id == R.id.action_trends) {
            Intent intent = new Intent(requireActivity(), DiaryStatisticsActivity.class);
            // Passes the day in view to the trends screen.
            intent.putExtra("intent_date", selectedDate);
            startActivity(intent);
        }
        // Both menu actions fall through to the superclass, so its return value is what the caller
        // gets.
        return super.onOptionsItemSelected(item);
    }

    /*
    ==============================================
    Basic Activity Lifecycle Methods
    ==============================================
    */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_diary, container, false);
        getBaseActivity().setToolbarTitle(R.string.title_diary);
        getBaseActivity().setScreenName("Diary");
        // initViews must come first, because it finds the pager and sets the default selectedDate
        // that setupPager needs to choose the first page.
        initViews();
        setupPager();
        // Registered as not exported, so the broadcast can only come from this app.
        getBaseActivity().registerReceiver(updateReceiver, new IntentFilter("update_views"), Context.RECEIVER_NOT_EXPORTED);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            // A date passed under "intent_date" is kept here; because onCreate runs before
            // onCreateView, initViews sees it is not null and keeps it instead of today.
            selectedDate = (Calendar) getArguments().getSerializable("intent_date");
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();
        if (pageChangeListener != null) pager.removeOnPageChangeListener(pageChangeListener);
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The position is the only source of truth for the date, so swipes, arrow taps and
                // picker choices all end up setting selectedDate here.
                selectedDate = DateUtils.getDateAtOffset(position);
                dateTitle.setText(DateTimeUtils.formatRelativeDay(getBaseActivity(), selectedDate));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        pager.addOnPageChangeListener(pageChangeListener);

        previousDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works on a copy of selectedDate before moving the pager; the page listener then
                // replaces it with the canonical date for the new position.
                Calendar target = (Calendar) selectedDate.clone();
                // Adding to DAY_OF_YEAR rolls over month and year boundaries, so 1 January minus
                // one day gives 31 December of the year before.
                target.add(Calendar.DAY_OF_YEAR, -1);
                pager.setCurrentItem(DateUtils.getDayOffset(target));
            }
        });

        nextDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar target = (Calendar) selectedDate.clone();
                target.add(Calendar.DAY_OF_YEAR, 1);
                pager.setCurrentItem(DateUtils.getDayOffset(target));
            }
        });

        dateTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.showDatePicker(getBaseActivity(), selectedDate, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
                        // selectedDate is changed first so the pager can be moved to its offset;
                        // onPageSelected then sets selectedDate again from that position.
                        selectedDate = DateTimeUtils.setDate(selectedDate, year, month, day);
                        pager.setCurrentItem(DateUtils.getDayOffset(selectedDate));
                    }
                });
            }
        });
        fabMenu.setOnMenuItemSelectedListener(new OnMenuItemSelectedListener() {
            @Override
            public boolean onMenuItemSelected(MenuItem item) {
                Calendar date;
                // For today the current moment is sent rather than selectedDate, whose default
                // time is 23:59, so new entries get the real time; past or future days are sent as
                // selectedDate.
                if (DateTimeUtils.isToday(selectedDate.getTimeInMillis())) {
                    date = Calendar.getInstance();
                } else {
                    date = selectedDate;
                }
                int id = item.getItemId();
                if (id == R.id.add_water) {
                    Intent intent = new Intent(requireActivity(), AddUpdateWaterActivity.class);
                    intent.putExtra("intent_date", date);
                    // Water uses request code 8001 and food and activity use 1; either way the
                    // result comes back through onActivityResult to the visible day.
                    startActivityForResult(intent, 8001);
                } else if (id == R.id.add_food) {
                    Intent intent = new Intent(requireActivity(), SearchFoodAndMealActivity.class);
                    intent.putExtra("intent_date", date);
                    startActivityForResult(intent, 1);
                } else if (id == R.id.add_activity) {
                    Intent intent = new Intent(requireActivity(), SearchActivityActivity.class);
                    intent.putExtra("intent_date", date);
                    startActivityForResult(intent, 1);
                }
                // Returning false leaves the event unconsumed.
                return false;
            }
        });
    }

    public void setupPager() {
        pagerAdapter = new DatePagerAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        // The pager stays invisible from initViews until the adapter is set and the position
        // points at selectedDate.
        pager.setCurrentItem(DateUtils.getDayOffset(selectedDate));
        pager.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        ActionMenuView actionMenuView = (ActionMenuView) getBaseActivity().findViewById(R.id.action_view);
        // The items go into the activity's own ActionMenuView rather than the given menu; clearing
        // first stops a second call from adding them twice.
        actionMenuView.getMenu().clear();
        inflater.inflate(R.menu.menu_quick_calories, actionMenuView.getMenu());
        actionMenuView.setOnMenuItemClickListener(new ActionMenuView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Clicks on that bar are routed through the same handler as the options menu.
                return onOptionsItemSelected(item);
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are attached again each time this runs; the click listeners replace the
        // earlier ones, and the page listener is removed before it is added again.
        initListeners();
    }

    @Override
    public void onDestroyView() {
        // The receiver is removed here, pairing with the registration made in onCreateView.
        BroadcastHelper.getInstance(getBaseActivity()).unregisterReceiver(updateReceiver);
        super.onDestroyView();
    }

    /*
    ==============================================
    Custom Methods
    ==============================================
    */

    @Override
    public void initViews() {
        super.initViews();
        previousDateButton = (ImageView) rootView.findViewById(R.id.previous_date);
        nextDateButton = (ImageView) rootView.findViewById(R.id.next_date);
        dateTitle = (TitleView) rootView.findViewById(R.id.date);
        pager = (ViewPager) rootView.findViewById(R.id.sliding_pager);
        pager.setVisibility(View.INVISIBLE);
        // With a limit of 1 the pages on either side of the current day are kept alive next to it.
        pager.setOffscreenPageLimit(1);
        if (selectedDate == null) {
            // With no date given the screen opens on today, set to 23:59:00.000.
            selectedDate = Calendar.getInstance();
            selectedDate.set(Calendar.HOUR_OF_DAY, 23);
            selectedDate.set(Calendar.MINUTE, 59);
            selectedDate.set(Calendar.SECOND, 0);
            selectedDate.set(Calendar.MILLISECOND, 0);
        }
        dateTitle.setText(DateTimeUtils.formatRelativeDay(getBaseActivity(), selectedDate));
        fabMenu = (FloatingActionMenu) rootView.findViewById(R.id.fab_menu);
    }

    @Override
    protected void showMoreInfoTip() {
        if (getBaseActivity() == null) return;
        try {
            // The tip is skipped while the drawer is opening; if anything fails, the exception is
            // ignored and no tip appears.
            if (!HealthAndFitnessActivity.isDrawerOpening) {
                ((HealthAndFitnessActivity) getBaseActivity()).tutorialHelper = TutorialHelper.show(getBaseActivity(), TipBuilder.forView(getBaseActivity().findViewById(R.id.action_quick_calories),
                        getString(R.string.title_quick_calories), getString(R.string.tip_quick_calories)), "tap_quick_calories", new TutorialHelper.TutorialListener() {
                    @Override
                    public void onTargetClick(TutorialHelper tutorialHelper) {
                        super.onTargetClick(tutorialHelper);
                        // Tapping the highlighted target opens the same dialog as the menu action.
                        openQuickCaloriesDialog(DiaryFragment.this);
                    }
                });
            }
        } catch (Exception e) {}
    }

    private void showQuickCaloriesDialog() {
        if (getBaseActivity() == null) return;
        try {
            View converterView = requireActivity().getLayoutInflater().inflate(R.layout.dialog_quick_calories, null);
            // The dialog is kept on the base activity so the save handler below can dismiss it.
            getBaseActivity().dialog = new AlertDialog.Builder(requireActivity())
                    .setView(converterView)
                    .create();
            getBaseActivity().dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            FlatButton addFoodButton = (FlatButton) converterView.findViewById(R.id.add_food);
            InputText caloriesInput = (InputText) converterView.findViewById(R.id.calories);
            Spinner foodTypeSpinner = (Spinner) converterView.findViewById(R.id.food_type);

            caloriesInput.setLabel(getString(R.string.label_calories) + " (" + getString(R.string.label_calorie_unit) + ")");

            foodTypeSpinner.setAdapter(ArrayAdapter.createFromResource(requireActivity(), R.array.food_type, R.layout.row_simple_spinner_item));
            // The date fields come from selectedDate while the hour and minute are left at the
            // current time, and that hour chooses the meal type below.
            final Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.DAY_OF_YEAR, selectedDate.get(Calendar.DAY_OF_YEAR));
            calendar.set(Calendar.MONTH, selectedDate.get(Calendar.MONTH));
            calendar.set(Calendar.YEAR, selectedDate.get(Calendar.YEAR));

            // Meal slots by hour: before 11 gives position 0, 11 to 15 gives 1, 16 to 18 gives 2
            // and 19 or later gives 3; at 17:30 the hour is 17, so the first two checks fail and
            // position 2 is chosen.
            if (calendar.get(Calendar.HOUR_OF_DAY) < 11) {
                foodTypeSpinner.selectPosition(0);
            } else if (calendar.get(Calendar.HOUR_OF_DAY) >= 11 && calendar.get(Calendar.HOUR_OF_DAY) < 16) {
                foodTypeSpinner.selectPosition(1);
            } else if (calendar.get(Calendar.HOUR_OF_DAY) >= 14 && calendar.get(Calendar.HOUR_OF_DAY) < 19) {
                foodTypeSpinner.selectPosition(2);
            } else {
                foodTypeSpinner.selectPosition(3);
            }

            addFoodButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getBaseActivity() == null) return;
                    // The entry is saved only when the calories field is filled and numeric.
                    if (!ValidationUtils.validateNotEmpty(requireActivity(), caloriesInput)) return;
                    if (!ValidationUtils.validateNumeric(requireActivity(), caloriesInput)) return;

                    DiaryFoodItem diaryFoodItem = new DiaryFoodItem();
                    diaryFoodItem.setFoodName(getString(R.string.title_quick_calories));
                    diaryFoodItem.setBrandName("");
                    diaryFoodItem.setServings(1);
                    diaryFoodItem.setServingsSize(getString(R.string.label_servings));
                    diaryFoodItem.setCalories(TextViewUtils.getFloatValue(caloriesInput));
                    diaryFoodItem.setFoodType(foodTypeSpinner.getSelectedPosition());
                    // The entry is a single serving with the typed calories and zero fat, carbs
                    // and protein.
                    diaryFoodItem.setDateTime(calendar.getTimeInMillis());

                    diaryFoodItem.setFat(0);
                    diaryFoodItem.setCarb(0);
                    diaryFoodItem.setProtein(0);
                    diaryFoodItem.setUserCreatedFood(true);

                    // Check if already exists
                    DiaryFoodItem mealItem = DiaryFoodTable.findUserCreatedFood(diaryFoodItem.getFoodName(),
                            diaryFoodItem.getDateTime(), diaryFoodItem.getFoodType());

                    // Entries are matched by name, time and meal type; a match is merged instead
                    // of duplicated, so an existing 200 calories with 1 serving plus a new 150
                    // becomes 350 with 2 servings.
                    if (mealItem == null) {
                        DiaryFoodTable.insert(diaryFoodItem);
                    } else {
                        mealItem.setServings(mealItem.getServings() + diaryFoodItem.getServings());
                        mealItem.setCalories(mealItem.getCalories() + diaryFoodItem.getCalories());
                        DiaryFoodTable.update(mealItem);
                    }

                    // Reloads the visible day so the new calories show without a broadcast.
                    final DiaryContentFragment f = (DiaryContentFragment) pagerAdapter.getCachedFragment(DateUtils.getDayOffset(selectedDate));
                    if (f != null) {
                        f.reloadData();
                    }
                    TextViewUtils.hideKeyboardFor(requireActivity(), caloriesInput);
                    getBaseActivity().dialog.dismiss();
                }
            });

            getBaseActivity().dialog.show();
        } catch (Exception e) {}
    }

    /**
     * Static entry point used by the tutorial listener to reach the private dialog method.
     */
    static void openQuickCaloriesDialog(DiaryFragment diaryFragment) {
        diaryFragment.showQuickCaloriesDialog();
    }

    @Override
    protected void refreshData() {
        super.refreshData();
        if (pagerAdapter != null) {
            // Reloads only the visible day; nothing happens before the adapter exists or when that
            // page is not cached.
            final DiaryContentFragment f = (DiaryContentFragment)pagerAdapter.getCachedFragment(DateUtils.getDayOffset(selectedDate));
            if (f != null) {
                f.reloadData();
            }
        }
    }

    /*
    ==============================================
    Extended Classes
    ==============================================
    */

    private static class DatePagerAdapter extends ClassLoaderFragmentPagerAdapter {

        DatePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // Number of pages is DateUtils.dayCount, which bounds the days reachable by swiping or
            // the arrows.
            return DateUtils.dayCount;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is built from the date at its position, the inverse of the getDayOffset
            // lookups used elsewhere in this class.
            return DiaryContentFragment.newInstance(DateUtils.getDateAtOffset(position).getTimeInMillis());
        }
    }

}
