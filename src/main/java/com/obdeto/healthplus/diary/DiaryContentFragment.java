/*
 * Shows one day of the diary as a list: a summary header, a water card, four meal cards and an
 * activity card. newInstance stores the date in the arguments, and onCreateView hides the list and
 * starts PopulateAndInitializeList. That task reads the goals, foods, activities and water for the
 * day off the main thread, totals them, and builds the card items and a DiaryAdapter, which it
 * attaches in onPostExecute. DiaryAdapter wires card clicks to search and edit screens, and their
 * results come back through onActivityResult, which calls reloadData to load again and refresh the
 * home widget.
 */
package com.obdeto.healthplus.diary;

import app.dialog.ProFeatureDialog;
import app.dialog.SocialShareDialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.droidinfinity.commonutilities.widgets.layout.EmptyStateLayout;
import com.android.droidinfinity.commonutilities.widgets.selection.FloatingActionMenu;
import com.obdeto.healthplus.HealthAndFitnessActivity;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.app_widgets.DiaryWidgetProvider;
import com.obdeto.healthplus.diary.activity.SearchActivityActivity;
import com.obdeto.healthplus.diary.activity.UpdateActivityActivity;
import com.obdeto.healthplus.diary.activity.UpdateUserActivityActivity;
import com.obdeto.healthplus.diary.food.SearchFoodAndMealActivity;
import com.obdeto.healthplus.diary.food.UpdateCreatedFoodActivity;
import com.obdeto.healthplus.diary.food.UpdateFoodActivity;
import com.obdeto.healthplus.diary.water.AddUpdateWaterActivity;
import com.obdeto.healthplus.model.ActivityItem;
import com.obdeto.healthplus.model.DiaryFoodItem;
import com.obdeto.healthplus.model.GoalsItem;
import com.obdeto.healthplus.model.WaterTrackerItem;
import com.obdeto.healthplus.model.sub_model.MacroGoalItem;
import com.obdeto.healthplus.model.sub_model.WaterGoalItem;
import com.obdeto.healthplus.model.view_holder.DiaryActivityTypeItem;
import com.obdeto.healthplus.model.view_holder.DiaryFoodTypeItem;
import com.obdeto.healthplus.model.view_holder.DiaryHeaderTypeItem;
import com.obdeto.healthplus.model.view_holder.DiaryItem;
import com.obdeto.healthplus.model.view_holder.DiaryWaterTypeItem;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.reflect.TypeToken;

import app.database.ActivityDao;
import app.database.DiaryFoodTable;
import app.database.GoalsTable;
import app.database.WaterTrackerDao;

import app.ui.viewholder.DiaryActivityHolder;
import app.ui.viewholder.DiaryFoodHolder;
import app.ui.viewholder.DiaryHeaderHolder;
import app.ui.viewholder.DiaryItemHolder;
import app.ui.viewholder.DiaryWaterHolder;

import app.util.AppUtils;
import app.util.DateTimeUtils;
import app.util.ShareIntents;
import app.util.TextViewUtils;

import app.util2.UnitConverter;

import preferences.PreferenceStore;

import com.google.gson.Gson;

import layout.LayoutHelper;

import defaults.GoalDefaults;

import base.AnalyticsLogger;
import base.BaseFragment;

import listeners.DiaryCardListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DiaryContentFragment extends BaseFragment {

	View rootView;
	RecyclerView recyclerView;
	FloatingActionMenu floatingActionMenu;
	EmptyStateLayout emptyStateLayout;
	/**
	 * The day being shown. The load task receives this same object and rewrites its time of day,
	 * so the field changes after each load.
	 */
	Calendar calendar;
	boolean forceReload = false;

	/**
	 * The date travels in the arguments bundle, so onCreate can rebuild the calendar when the
	 * system recreates the fragment. Creating the fragment any other way leaves getArguments null
	 * in onCreate.
	 */
	public static DiaryContentFragment newInstance(long timeInMillis) {
		DiaryContentFragment diaryContentFragment = new DiaryContentFragment();
		Bundle bundle = new Bundle();
		bundle.putLong("intent_date", timeInMillis);
		diaryContentFragment.setArguments(bundle);
		return diaryContentFragment;
	}

	@Override
	public void onCreate(Bundle savedOpenState) {
		super.initialize(savedOpenState, this);
		long timeInMillis = getArguments().getLong("intent_date");
		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeInMillis);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.layout_diary_content, viewGroup, false);
		initializeViews();
		loadData();
		return rootView;
	}

	@Override
	public void initializeListeners() {
		super.initializeListeners();
		emptyStateLayout.setOnActionClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProFeatureDialog.openPurchaseDetail(getBaseActivity());
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		initializeListeners();
	}

	@Override
	public void initializeViews() {
		super.initializeViews();
		// The parent must be a DiaryFragment, or this cast throws. The menu is shared with the
		// parent, not owned here.
		floatingActionMenu = ((DiaryFragment) getParentFragment()).fabMenu;
		emptyStateLayout = (EmptyStateLayout) rootView.findViewById(R.id.empty_state);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.diary_list);
		// The layout manager is set before loadData runs, so the adapter the task attaches later
		// can lay out at once.
		recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
	}

	@Override
	public void loadData() {
		super.loadData();
		recyclerView.setVisibility(View.INVISIBLE);
		// Each call starts a new task on the serial executor, so loads run one after another and
		// the latest load sets the adapter last. The list is hidden until a successful load shows it.
		new PopulateAndInitializeList(this, calendar, recyclerView, emptyStateLayout, forceReload)
				.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 8001 is the request code the water card's add click uses. That result reloads whatever
		// the result code is, while every other request reloads only on RESULT_OK.
		if (requestCode == 8001) {
			reloadData();
			return;
		}

		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		reloadData();

	}

	@Override
	public void reloadData() {
		super.reloadData();
		// The flag is never reset, so every later load passes it on.
		forceReload = true;
		loadData();
		// The layout helper is shown only when the rate dialog is not due, so the two never appear
		// together.
		if(!SocialShareDialogs.shouldShowRateDialog(getBaseActivity())) {
			LayoutHelper.show(getBaseActivity(), true);
		}
		DiaryWidgetProvider.refreshWidget(getContext());
	}

	/**
	 * Holds only weak references to the fragment and its views, so a slow load does not keep a
	 * closed screen in memory. doInBackground fills items and adapter, and onPostExecute hands
	 * them to the RecyclerView on the main thread.
	 */
	private static class PopulateAndInitializeList extends AsyncTask<Void, Void, Boolean> {

		WeakReference<BaseFragment> fragmentRef;
		WeakReference<Calendar> calendarRef;
		WeakReference<RecyclerView> recyclerRef;
		WeakReference<EmptyStateLayout> layoutRef;
		List<DiaryItem> items;
		DiaryAdapter adapter;
		boolean isToday;

		PopulateAndInitializeList(BaseFragment fragment, Calendar calendar,
								  RecyclerView recyclerView, EmptyStateLayout emptyStateLayout,
								  boolean forceReload) {
			fragmentRef = new WeakReference<>(fragment);
			calendarRef = new WeakReference<>(calendar);
			recyclerRef = new WeakReference<>(recyclerView);
			layoutRef = new WeakReference<>(emptyStateLayout);
			this.items = new ArrayList<>();
			// The isToday flag starts false and is set to true further down when the date is
			// today.
			isToday = false;
		}

		@Override
		protected void onPreExecute() {
			// Resets the list on the main thread before the background work starts, so each run
			// begins with no cards.
			items = new ArrayList<>();
		}

		@Override
		protected Boolean doInBackground(Void... voids) {
			return loadDiaryInBackground(voids);
		}

		private Boolean loadDiaryInBackground(Void... voids) {

			Calendar calendar = calendarRef.get();
			BaseFragment baseFragment = fragmentRef.get();

			if (calendar == null) {
				return false;
			}

			// Today keeps the current time. Any other day is moved to 23:59:00.000 of that day, so
			// every time-based lookup below uses the end of that day. For example, a stored time
			// of 08:15 on a past date becomes 23:59 on the same date.
			if (DateTimeUtils.isToday(calendar.getTimeInMillis())) {
				calendar.setTimeInMillis(System.currentTimeMillis());
			}
			else {
				calendar.set(Calendar.HOUR_OF_DAY, 23);
				calendar.set(Calendar.MINUTE, 59);
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);
			}

			// A detached fragment reports success with no adapter built. populateList then decides
			// whether the list is still alive before touching it.
			if (!baseFragment.isAdded()) {
				return true;
			}

			try {
				DiaryItem diaryItem;

				// This stored unit picks both the conversion direction and the label from the
				// water_unit string array, so it must be a valid index into that array.
				int waterUnit = PreferenceStore.getInt("default_water_unit", 0);

				GoalsItem waterGoalItem = GoalsTable.getLatestGoal(GoalsItem.WATER_INTAKE, calendar.getTimeInMillis());
				WaterGoalItem waterGoal;
				if (waterGoalItem != null) {
					// The goal is stored as JSON text inside the GoalsItem. Gson rebuilds a
					// WaterGoalItem from it through this type token.
					Type waterGoalItemType = new TypeToken<WaterGoalItem>()
					{
					}.getType();

					Gson jsonConverter = new Gson();
					waterGoal = jsonConverter.fromJson(waterGoalItem.getGoalTypeItem(), waterGoalItemType);
					// A goal saved in the other unit is converted to the current one. Unit 0 is
					// the target when converting from fluid ounces to liters, so 0 is treated as
					// liters here.
					if(waterUnit != waterGoal.getWaterIntakeUnit()) {
						if (waterUnit == 0) {
							waterGoal.setWaterIntake(UnitConverter.fluidOuncesToLiters(waterGoal.getWaterIntake()));
						} else {
							waterGoal.setWaterIntake(UnitConverter.litersToFluidOunces(waterGoal.getWaterIntake()));
						}
						waterGoal.setWaterIntakeUnit(waterUnit);
					}
				}
				else {
					// With no stored goal for the day, a default goal for that date is used, so
					// waterGoal is never null below.
					waterGoal = GoalDefaults.getDefaultWaterGoal(calendar.getTimeInMillis());
				}

				float waterIntakeGoal = waterGoal.getWaterIntake();

				// The macro goal follows the same JSON path. Its calorie total sets the suggested
				// range on each meal card.
				GoalsItem macroGoalItem = GoalsTable.getLatestGoal(GoalsItem.MACRO, calendar.getTimeInMillis());
				MacroGoalItem macroGoal;
				if (macroGoalItem != null) {
					Type macroGoalItemType = new TypeToken<MacroGoalItem>()
					{
					}.getType();

					Gson jsonConverter = new Gson();
					macroGoal = jsonConverter.fromJson(macroGoalItem.getGoalTypeItem(), macroGoalItemType);
				}
				else {
					macroGoal = GoalDefaults.getDefaultMacroGoal(calendar.getTimeInMillis());
				}

				int calorieIntakeGoal = macroGoal.getCalories();

				List<DiaryFoodItem> diaryFoodItemList = DiaryFoodTable.getFoodsForDay(calendar.getTimeInMillis());
				List<ActivityItem> activityItemList = ActivityDao.getActivitiesForDay(calendar.getTimeInMillis());
				WaterTrackerItem waterTrackerItem = WaterTrackerDao.getByDate(calendar.getTimeInMillis());

				List<DiaryFoodItem> breakfastItems = new ArrayList<>();
				List<DiaryFoodItem> lunchItems = new ArrayList<>();
				List<DiaryFoodItem> dinnerItems = new ArrayList<>();
				List<DiaryFoodItem> snackItems = new ArrayList<>();

				float caloriesConsumed = 0;
				float carbsConsumed = 0;
				float proteinConsumed = 0;
				float fatConsumed = 0;
				float caloriesFromBreakfast = 0;
				float caloriesFromLunch = 0;
				float caloriesFromDinner = 0;
				float caloriesFromSnacks = 0;

				// Every food counts toward the day's calories and macros. Only types 0 to 3 are
				// also filed under breakfast, lunch, snacks or dinner. A food of type 5 with 200
				// calories raises caloriesConsumed by 200 but appears on no meal card.
				for (int i = 0; i < diaryFoodItemList.size(); i++) {
					DiaryFoodItem diaryFoodItem = diaryFoodItemList.get(i);
					caloriesConsumed += diaryFoodItem.getCalories();
					fatConsumed += diaryFoodItem.getFat();
					carbsConsumed += diaryFoodItem.getCarb();
					proteinConsumed += diaryFoodItem.getProtein();
					if (diaryFoodItem.getFoodType() == 0) {
						caloriesFromBreakfast += diaryFoodItem.getCalories();
						breakfastItems.add(diaryFoodItem);
					}
					else if (diaryFoodItem.getFoodType() == 1) {
						caloriesFromLunch += diaryFoodItem.getCalories();
						lunchItems.add(diaryFoodItem);
					}
					else if (diaryFoodItem.getFoodType() == 2) {
						caloriesFromSnacks += diaryFoodItem.getCalories();
						snackItems.add(diaryFoodItem);
					}
					else if (diaryFoodItem.getFoodType() == 3) {
						caloriesFromDinner += diaryFoodItem.getCalories();
						dinnerItems.add(diaryFoodItem);
					}
				}

				String breakfastShare = null;
				String lunchShare = null;
				String snacksShare = null;
				String dinnerShare = null;

				String diaryDate = DateTimeUtils.formatDateShort(calendar).toLowerCase();

				// A share text is built only for a meal with calories above zero. Otherwise it
				// stays null for that card.
				if (caloriesFromBreakfast > 0) {
					String calorieUnit = TextViewUtils.formatOneDecimal(caloriesFromBreakfast) + " " + baseFragment.getString(R.string.label_calorie_unit);
					breakfastShare = baseFragment.getString(R.string.info_share_breakfast,
							diaryDate, calorieUnit
					) + baseFragment.getString(R.string.play_store_link);
				}

				if (caloriesFromLunch > 0) {
					String calorieUnit = TextViewUtils.formatOneDecimal(caloriesFromLunch) + " " + baseFragment.getString(R.string.label_calorie_unit);
					lunchShare = baseFragment.getString(R.string.info_share_lunch,
							diaryDate, calorieUnit
					) + baseFragment.getString(R.string.play_store_link);
				}

				if (caloriesFromSnacks > 0) {
					String calorieUnit = TextViewUtils.formatOneDecimal(caloriesFromSnacks) + " " + baseFragment.getString(R.string.label_calorie_unit);
					snacksShare = baseFragment.getString(R.string.info_share_snacks,
							diaryDate, calorieUnit
					) + baseFragment.getString(R.string.play_store_link);
				}

				if (caloriesFromDinner > 0) {
					String calorieUnit = TextViewUtils.formatOneDecimal(caloriesFromDinner) + " " + baseFragment.getString(R.string.label_calorie_unit);
					dinnerShare = baseFragment.getString(R.string.info_share_dinner,
							diaryDate, calorieUnit
					) + baseFragment.getString(R.string.play_store_link);
				}

				float caloriesBurned = 0;
				// Sums the burned calories of every activity for the day. An empty list leaves 0,
				// and then no activity share text is built.
				for (ActivityItem activityItem : activityItemList) {
					caloriesBurned += activityItem.getCaloriesBurned();
				}

				String activityShare = null;
				if (caloriesBurned > 0) {
					String calorieUnit = TextViewUtils.formatOneDecimal(caloriesBurned) + " " + baseFragment.getString(R.string.label_calorie_unit);
					activityShare = baseFragment.getString(R.string.info_share_activity,
							diaryDate, calorieUnit
					) + baseFragment.getString(R.string.play_store_link);
				}

				float waterIntake = 0;
				float waterRemaining = 0;
				String waterShare = null;

				String[] waterUnits = baseFragment.getResources().getStringArray(R.array.water_unit);
				if (waterTrackerItem != null) {
					// Logged water is converted when it was saved in a different unit from the
					// current preference, so intake and goal are compared in one unit.
					if (waterUnit == waterTrackerItem.getWaterUnit()) {
						waterIntake = waterTrackerItem.getWaterIntake();
					}
					else {
						if (waterUnit == 0) {
							waterIntake = UnitConverter.fluidOuncesToLiters(waterTrackerItem.getWaterIntake());
						}
						else {
							waterIntake = UnitConverter.litersToFluidOunces(waterTrackerItem.getWaterIntake());
						}
					}

					String waterIntakeString = TextViewUtils.formatTwoDecimals(waterIntake) + " " + waterUnits[waterUnit];
					String waterGoalString = TextViewUtils.formatTwoDecimals(waterIntakeGoal) + " " + waterUnits[waterUnit];

					waterShare = baseFragment.getString(R.string.info_share_water_intake,
							diaryDate,
							waterIntakeString, waterGoalString
					) + baseFragment.getString(R.string.play_store_link);
				}

				// When intake meets or passes the goal, the share text becomes the goal-reached
				// message and the remainder is clamped to 0. For example, a goal of 2.0 and an
				// intake of 2.5 gives -0.5, which is reported as 0. With no water logged and a
				// positive goal, waterShare stays null.
				waterRemaining = waterIntakeGoal - waterIntake;
				if (waterRemaining <= 0) {
					waterShare = baseFragment.getString(R.string.info_share_water_intake_goal,
							diaryDate,
							TextViewUtils.formatTwoDecimals(waterIntake) + " " + waterUnits[waterUnit]
					) + baseFragment.getString(R.string.play_store_link);
					waterRemaining = 0;
				}

				if (DateTimeUtils.isToday(calendar.getTimeInMillis())) {
					isToday = true;
				}

				// Suggested calorie ranges are fixed fractions of the calorie goal, rounded to
				// whole numbers. A goal of 2000 gives breakfast 500 - 700, lunch 600 - 800, snacks
				// 0 - 400 and dinner 800 - 1100.
				String breakfastCalorieRange = Math.round(calorieIntakeGoal * 0.25f) + " - " + Math.round(calorieIntakeGoal * 0.35f) + " " + baseFragment.getString(R.string.label_calorie_unit);
				String lunchCalorieRange = Math.round(calorieIntakeGoal * 0.3f) + " - " + Math.round(calorieIntakeGoal * 0.4f) + " " + baseFragment.getString(R.string.label_calorie_unit);
				String snackCalorieRange = 0 + " - " + Math.round(calorieIntakeGoal * 0.20f) + " " + baseFragment.getString(R.string.label_calorie_unit);
				String dinnerCalorieRange = Math.round(calorieIntakeGoal * 0.40f) + " - " + Math.round(calorieIntakeGoal * 0.55f) + " " + baseFragment.getString(R.string.label_calorie_unit);

				// Header totals are cast to int, which truncates the fraction. For example, 1999.8
				// consumed shows as 1999.
				diaryItem = new DiaryHeaderTypeItem(
						(int) caloriesConsumed,
						(int) caloriesBurned,
						calorieIntakeGoal,
						fatConsumed,
						carbsConsumed,
						proteinConsumed,
						macroGoal
				);
				// Cards are added in a fixed order: header, water, breakfast, lunch, snacks,
				// dinner, activity. The position the click listeners receive indexes straight into
				// this list.
				items.add(diaryItem);

				diaryItem = new DiaryWaterTypeItem(
						waterIntake,
						waterUnit,
						waterRemaining,
						waterShare
				);
				items.add(diaryItem);

				diaryItem = new DiaryFoodTypeItem(
						0,
						caloriesFromBreakfast,
						breakfastItems,
						breakfastCalorieRange,
						R.drawable.ic_breakfast,
						isToday,
						breakfastShare
				);
				items.add(diaryItem);

				diaryItem = new DiaryFoodTypeItem(
						1,
						caloriesFromLunch,
						lunchItems,
						lunchCalorieRange,
						R.drawable.ic_lunch,
						isToday,
						lunchShare
				);
				items.add(diaryItem);

				diaryItem = new DiaryFoodTypeItem(
						2,
						caloriesFromSnacks,
						snackItems,
						snackCalorieRange,
						R.drawable.ic_snacks,
						isToday,
						snacksShare
				);
				items.add(diaryItem);

				diaryItem = new DiaryFoodTypeItem(
						3,
						caloriesFromDinner,
						dinnerItems,
						dinnerCalorieRange,
						R.drawable.ic_dinner,
						isToday,
						dinnerShare
				);
				items.add(diaryItem);

				diaryItem = new DiaryActivityTypeItem(
						caloriesBurned,
						activityItemList,
						isToday,
						activityShare
				);
				items.add(diaryItem);

				// The adapter is built here in the background and attached in populateList on the
				// main thread.
				adapter = new DiaryAdapter(baseFragment, items, calendar);

				return true;
			}
			catch (Exception e) {
				// Any failure while reading or building is logged, and the method returns false.
				// The list then stays invisible, because populateList only shows it on success.
				FirebaseCrashlytics.getInstance().log("Exception Handled. " + e.getMessage());
			}

			return false;
		}

		protected void populateList(Boolean result) {

			// Returns early when the check on the fragment reference fails, so no adapter is
			// attached to a screen that is gone.
			if (!AppUtils.isReferenceAlive(fragmentRef)) {
				return;
			}

			try {
				RecyclerView recyclerView = recyclerRef.get();
				if (result) {
					recyclerView.setNestedScrollingEnabled(true);
					recyclerView.setAdapter(adapter);
					recyclerView.setVisibility(View.VISIBLE);
					// Visibility is set again after the next layout pass, as well as right away.
					recyclerView.post(new Runnable() {
						@Override
						public void run() {
							recyclerView.setVisibility(View.VISIBLE);
						}
					});
				}
			}
			catch (Exception e) {
				// The view may already be gone; nothing to show then.
			}

		}

		@Override
		protected void onPostExecute(Boolean aBoolean) {
			populateList(aBoolean);
		}
	}

	private static class DiaryAdapter extends RecyclerView.Adapter<DiaryItemHolder> {

		BaseFragment fragment;
		List<DiaryItem> items;
		Calendar date;

		/**
		 * Builds its own Calendar, taking the date fields from the diary calendar and the time of
		 * day from now. Click handlers pass this object to other screens as the date, separate
		 * from the calendar the load task rewrites.
		 */
		DiaryAdapter(BaseFragment fragment, List<DiaryItem> items, Calendar dateToday) {
			this.fragment = fragment;
			this.items = items;
			this.date = Calendar.getInstance();
			date.set(Calendar.DAY_OF_YEAR, dateToday.get(Calendar.DAY_OF_YEAR));
			date.set(Calendar.MONTH, dateToday.get(Calendar.MONTH));
			date.set(Calendar.YEAR, dateToday.get(Calendar.YEAR));
		}

		@Override
		public int getItemViewType(int position) {
			return items.get(position).getDiaryType();
		}

		@Override
		public DiaryItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			DiaryItemHolder diaryItemHolder = null;

			// Each view type value gets its own holder class and card layout. A value outside 0 to
			// 3 matches no case and leaves the holder null.
			switch (viewType) {
				case 0:
					diaryItemHolder = new DiaryHeaderHolder(
							fragment.requireActivity(),
							LayoutInflater.from(parent.getContext())
									.inflate(R.layout.header_diary_list, parent, false),
							new DiaryCardListener() {
								@Override
								public void onAddClick(int position) {

								}

								@Override
								public void onItemClick(int containerPosition, int menuItemId) {

								}

								@Override
								public void onShareClick(int position) {

								}

								@Override
								public void onCardClick(int position) {
									// Clicking the summary card opens the statistics screen for
									// this day.
									Intent intent = new Intent(fragment.requireActivity(), DiaryStatisticsActivity.class);
									intent.putExtra("intent_date", date);
									fragment.startActivity(intent);
								}
							}
					);
					break;

				case 1:
					diaryItemHolder = new DiaryWaterHolder(
							fragment.requireActivity(),
							LayoutInflater.from(parent.getContext())
									.inflate(R.layout.card_diary_water_type, parent, false),
							new DiaryCardListener() {
								@Override
								public void onAddClick(int position) {
									Intent intent = new Intent(fragment.requireActivity(), AddUpdateWaterActivity.class);
									intent.putExtra("intent_date", date);
									// Request code 8001 makes onActivityResult reload even when
									// the water screen returns without RESULT_OK.
									fragment.startActivityForResult(intent, 8001);
								}

								@Override
								public void onItemClick(int containerPosition, int menuItemId) {

								}

								@Override
								public void onShareClick(int position) {
									// A negative position is ignored, since it cannot index the
									// item list.
									if (position < 0) {
										return;
									}

									String toShareText = items.get(position).getShareString();
									ShareIntents.shareText(fragment.getBaseActivity(), toShareText);
									AnalyticsLogger.logEvent("Water", "Share", "Diary");
								}

								@Override
								public void onCardClick(int position) {

								}
							});
					break;

				case 2:
					diaryItemHolder = new DiaryFoodHolder(
							fragment.requireActivity(),
							LayoutInflater.from(parent.getContext())
									.inflate(R.layout.card_diary_food_type, parent, false),
							new DiaryCardListener() {
								@Override
								public void onAddClick(int position) {
									if (position < 0) {
										return;
									}

									try {
										// The cast assumes the clicked position holds a meal card.
										// The meal type tells the search screen which meal to add
										// to.
										DiaryFoodTypeItem diaryFoodTypeItem = (DiaryFoodTypeItem) items.get(position);
										Intent intent = new Intent(fragment.requireActivity(), SearchFoodAndMealActivity.class);
										intent.putExtra("intent_date", date);
										intent.putExtra("meal_type", diaryFoodTypeItem.getMealType());
										fragment.startActivityForResult(intent, 1);
									}
									catch (Exception ex) {
										ex.printStackTrace();
									}
								}

								@Override
								public void onItemClick(int containerPosition, int menuItemId) {
									// containerPosition picks the meal card, and menuItemId picks
									// the food inside that card's own list.
									if (containerPosition < 0 || menuItemId < 0) {
										return;
									}
									DiaryFoodTypeItem diaryFoodTypeItem = (DiaryFoodTypeItem) items.get(containerPosition);
									DiaryFoodItem diaryFoodItem = (DiaryFoodItem) diaryFoodTypeItem.getDiaryItems().get(menuItemId);

									Intent intent;
									// Foods the user created open a different editor from other
									// foods. Both are started with request code 2, so a RESULT_OK
									// reloads the diary.
									if (diaryFoodItem.isUserCreatedFood()) {
										intent = new Intent(fragment.requireActivity(), UpdateCreatedFoodActivity.class);
									}
									else {
										intent = new Intent(fragment.requireActivity(), UpdateFoodActivity.class);
									}

									intent.putExtra("intent_item", diaryFoodItem);
									fragment.startActivityForResult(intent, 2);
								}

								@Override
								public void onShareClick(int position) {
									if (position < 0) {
										return;
									}

									String toShareText = items.get(position).getShareString();
									ShareIntents.shareText(fragment.getBaseActivity(), toShareText);
									AnalyticsLogger.logEvent("Food", "Share", "Diary");
								}

								@Override
								public void onCardClick(int position) {
									if (position < 0) {
										return;
									}
									// Tapping a meal card opens the same meal search as its add
									// button.
									DiaryFoodTypeItem diaryFoodTypeItem = (DiaryFoodTypeItem) items.get(position);
									Intent intent = new Intent(fragment.requireActivity(), SearchFoodAndMealActivity.class);
									intent.putExtra("intent_date", date);
									intent.putExtra("meal_type", diaryFoodTypeItem.getMealType());
									fragment.startActivityForResult(intent, 1);
								}
							}
					);
					break;

				case 3:
					diaryItemHolder = new DiaryActivityHolder(
							fragment.requireActivity(),
							LayoutInflater.from(parent.getContext())
									.inflate(R.layout.card_diary_activity_type, parent, false),
							new DiaryCardListener() {
								@Override
								public void onAddClick(int position) {
									try {
										Intent intent = new Intent(fragment.requireActivity(), SearchActivityActivity.class);
										intent.putExtra("intent_date", date);
										fragment.startActivityForResult(intent, 1);
									}
									catch (Exception ex) {
										ex.printStackTrace();
									}
								}

								@Override
								public void onItemClick(int containerPosition, int menuItemId) {
									if (containerPosition < 0 || menuItemId < 0) {
										return;
									}
									// containerPosition picks the activity card, and menuItemId
									// indexes its activity list.
									ActivityItem activityItem = (ActivityItem) ((DiaryActivityTypeItem) items.get(containerPosition)).getDiaryItems().get(menuItemId);
									Intent intent;
									if(activityItem.isUserCreatedActivity()) {
										intent = new Intent(fragment.requireActivity(), UpdateUserActivityActivity.class);
									}
									else if(activityItem.getActivityType() == ActivityItem.STEPS_TYPE){
										// Step entries switch the host activity to the step
										// counter screen with the date, instead of opening an
										// editor. No result comes back, hence the early return.
										HealthAndFitnessActivity healthAndFitnessActivity = (HealthAndFitnessActivity) fragment.getBaseActivity();
										Bundle bundle = new Bundle();
										bundle.putSerializable(
												"intent_date",
												date
										);

										healthAndFitnessActivity.navigateWithArguments(
												R.id.navigation_step_counter,
												bundle
										);
										return;
									}
									else {
										intent = new Intent(fragment.requireActivity(), UpdateActivityActivity.class);
									}
									intent.putExtra("intent_item", activityItem);
									// This editor is started from the parent fragment, so its
									// result arrives in the parent's onActivityResult rather than
									// this fragment's.
									fragment.getParentFragment().startActivityForResult(intent, 2);
								}

								@Override
								public void onShareClick(int position) {
									if (position < 0) {
										return;
									}

									String toShareText = items.get(position).getShareString();
									ShareIntents.shareText(fragment.getBaseActivity(), toShareText);
									AnalyticsLogger.logEvent("Activity", "Share", "Diary");
								}

								@Override
								public void onCardClick(int position) {
									// Tapping the activity card opens activity search for this
									// day, like its add button.
									Intent intent = new Intent(fragment.requireActivity(), SearchActivityActivity.class);
									intent.putExtra("intent_date", date);
									fragment.startActivityForResult(intent, 1);
								}
							}
					);
					break;
			}

			return diaryItemHolder;
		}

		void bindItem(DiaryItemHolder holder, int position) {
			// A negative position is skipped instead of being used to index items.
			if (position < 0) {
				return;
			}
			holder.bind(items.get(position));
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		@Override
		public void onBindViewHolder(DiaryItemHolder viewHolder, int position) {
			bindItem(viewHolder, position);
		}
	}
}
