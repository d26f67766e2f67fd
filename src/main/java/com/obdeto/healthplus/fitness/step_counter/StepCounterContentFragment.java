/*
 * Shows one day's step record: the day comes from the "intent_date" millis argument, and
 * `loadData` (run from `onStart` and the sync button) picks the source. For today it reads live
 * counts from preferences when "step_goal_set" is true, and otherwise the stored database row; for
 * any other day it reads the stored row. It then fills the progress arc, summary fields and chart,
 * or shows the empty state. `renderChart` turns the row's JSON hour list into 24 bars, and the
 * `needsRefresh` flag makes only the first render after `onCreate` animate.
 */
package com.obdeto.healthplus.fitness.step_counter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import base.BaseFragment;
import steps.StepDistanceConverter;
import app.chart.ChartStyler;
import app.chart.MarkerViewBase;
import app.chart.ZeroValueFormatter;
import app.database.StepCounterDao;
import defaults.GoalDefaults;
import layout.LayoutHelper;
import preferences.PreferenceStore;
import app.util.DateTimeUtils;
import app.util.TextViewUtils;
import app.util.ThemeUtils;

import com.android.droidinfinity.commonutilities.widgets.basic.LabelInputView;
import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;
import com.android.droidinfinity.commonutilities.widgets.layout.EmptyStateLayout;
import com.android.droidinfinity.commonutilities.widgets.progress.ArcProgressView;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.StepCounterItem;
import com.obdeto.healthplus.model.sub_model.StepCounterHourItem;
import com.github.mikephil.charting.charts.BarChart;
import com.google.gson.reflect.TypeToken;

import com.google.gson.Gson;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class StepCounterContentFragment extends BaseFragment {
	View rootView;

	Calendar date;
	StepCounterItem counterItem;
	/**
	 * Set in `onCreate` and cleared by the first `renderChart`, so only that first render animates
	 * and later reloads just redraw.
	 */
	boolean needsRefresh = false;

	ArcProgressView progressView;
	LabelInputView goalView, caloriesView, distanceView, averageView;
	ImageView saveImage;

	EmptyStateLayout emptyState;
	BarChart chart;

	/**
	 * Hold the values for the current `loadData` pass; the summary fields, progress arc and
	 * average are all computed from them.
	 */
	int steps, goalSteps;

	/**
	 * The millis go under "intent_date", which `onCreate` reads back with `getLong` to build
	 * `date`.
	 */
	public static StepCounterContentFragment newInstance(long millis) {
		StepCounterContentFragment fragment = new StepCounterContentFragment();
		Bundle b = new Bundle();
		b.putLong("intent_date", millis);
		fragment.setArguments(b);
		return fragment;
	}

	private void renderChart() {
		final List<StepCounterHourItem> item = new ArrayList<>();
		List<BarEntry> entry = new ArrayList<>();
		List dataSets = new ArrayList<>();

		Type type = new TypeToken<ArrayList<StepCounterHourItem>>() {
		}.getType();

		// Parses the JSON hour list into records of hour and steps; for today's live data this
		// JSON comes from the "step_hour_delta" preference.
		List<StepCounterHourItem> list = new Gson().fromJson(counterItem.getHourItemList(), type);

		// one bar per hour of the day; hours without a record get zero steps
		int j = 0;
		// Records are consumed in list order, so one is matched only when its hour equals the slot
		// reached. A null list or an exhausted index throws inside the try and falls to the
		// zero-steps branch, as does a mismatch. Every one of the 24 slots therefore gets exactly
		// one entry.
		for (int i = 0; i < 24; i++) {
			try {
				if (i == list.get(j).getHour()) {
					entry.add(new BarEntry(i, list.get(j).getSteps()));
					item.add(new StepCounterHourItem(i, list.get(j).getSteps()));
					j++;
				} else
					throw new Exception();
			} catch (Exception e) {
				entry.add(new BarEntry(i, 0));
				item.add(new StepCounterHourItem(i, 0));
			}
		}

		BarDataSet set = new BarDataSet(entry, getString(R.string.label_steps));
		set = ChartStyler.styleBarDataSet(getBaseActivity(), set, ChartStyler.colors[0]);
		set.setHighlightEnabled(true);
		set.setHighLightAlpha(0);
		dataSets.add(set);

		BarData data = new BarData(dataSets);
		data.setValueFormatter(new IValueFormatter() {
			@Override
			public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
				// Bar labels: zero shows nothing, 1500 shows "1K+", and exactly 1000 shows "1000"
				// because the test is strictly greater.
				if (value == 0)
					return "";
				if (value > 1000)
					return ((int) (value / 1000)) + "K+";

				return String.valueOf((int) value);
			}
		});
		chart.setData(data);
		chart = ChartStyler.styleBarChart(chart);
		chart.setDrawMarkers(true);
		chart.setVisibleXRange(0, 24);
		chart.setScaleEnabled(false);
		chart.setDragEnabled(false);
		ChartStyler.styleXAxis(chart);
		ChartStyler.styleYAxes(chart);
		chart.getAxisLeft().setDrawLabels(false);
		chart.getAxisLeft().setDrawAxisLine(false);
		chart.getAxisLeft().setAxisMinimum(1f);
		ChartStyler.styleLegend(chart);

		chart.getXAxis().setValueFormatter(new ZeroValueFormatter() {
			@Override
			public String getFormattedValue(float value, AxisBase axis) {
				// Axis labels read the hour from `item`, so x value 7 becomes "07:00". Values
				// outside the list's index range get no label.
				if (value < 0 || value >= item.size())
					return "";
				// With exactly two items only the first bar is labelled.
				if (item.size() == 2) {
					if (value == 0)
						return String.format(Locale.getDefault(), "%02d", item.get(0).getHour()) + ":" + String.format(Locale.getDefault(), "%02d", 0);
					else
						return "";

				} else
					return String.format(Locale.getDefault(), "%02d", item.get((int) value).getHour()) + ":" + String.format(Locale.getDefault(), "%02d", 0);
			}
		});

		chart.setMarker(new MarkerViewBase(getBaseActivity()) {
			@Override
			public void refreshContent(Entry e, Highlight highlight) {
				super.refreshContent(e, highlight);
				// The marker looks up the highlighted bar's steps by its x value, which equals its
				// index in `item`.
				TextViewUtils.setDecimal(getMarkerTextView(), item.get((int) e.getX()).getSteps(), true);
			}
		});

		// Scrolls to the last hour; with a visible range of 24, the whole day fits in view.
		chart.moveViewToX(item.size() - 1);
		chart.setVisibility(View.VISIBLE);
		if (needsRefresh) {
			needsRefresh = false;
			ChartStyler.animate(chart);
		} else {
			chart.invalidate();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Leaves `date` null when there are no arguments; `loadData` reads `date` without a null
		// check.
		super.initialize(savedInstanceState, this);
		if (getArguments() == null) return;
		long time = getArguments().getLong("intent_date");
		date = Calendar.getInstance();
		date.setTimeInMillis(time);
		needsRefresh = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.layout_step_counter_content, container, false);
		initViews();
		initListeners();
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Data is reloaded each time the fragment starts, so returning to the page shows fresh
		// counts.
		loadData();
	}

	@Override
	public void initListeners() {
		super.initListeners();
		saveImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChartStyler.saveChartImage(chart, getString(R.string.label_steps));
				getBaseActivity().showMessage(R.string.info_image_saved_to_gallery);
			}
		});

		rootView.findViewById(R.id.sync_steps).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sync button reruns the same `loadData` path, re-reading the live preference
				// values for today.
				LayoutHelper.show(getBaseActivity(), true);
				loadData();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void initViews() {
		super.initViews();
		progressView = rootView.findViewById(R.id.steps);
		goalView = rootView.findViewById(R.id.goal_steps);
		caloriesView = rootView.findViewById(R.id.calories_burned);
		averageView = rootView.findViewById(R.id.average_steps);
		distanceView = rootView.findViewById(R.id.distance);
		emptyState = rootView.findViewById(R.id.empty_state);
		chart = rootView.findViewById(R.id.month_chart);
		saveImage = rootView.findViewById(R.id.save_to_gallery);

		averageView.setLabel(getString(R.string.label_average_steps) + " / " + getString(R.string.label_hour).toLowerCase());

		progressView.setProgressColor(ThemeUtils.getColorIcon(getBaseActivity()));
		((TitleView) rootView.findViewById(R.id.title_view)).setText(getString(R.string.label_steps) + " / " + getString(R.string.label_hour));
	}

	@Override
	public void loadData() {
		super.loadData();
		// Both indicators are hidden first and re-shown only by the branch that applies to today.
		rootView.findViewById(R.id.sync_steps).setVisibility(View.INVISIBLE);
		rootView.findViewById(R.id.step_counter_error).setVisibility(View.GONE);

		if (DateTimeUtils.isToday(date.getTimeInMillis())) {
			// "step_goal_set" selects live counts kept in preferences; only in this case is the
			// sync button offered.
			if (PreferenceStore.getBoolean("step_goal_set", false)) {
				steps = PreferenceStore.getInt("step_delta", 0);
				goalSteps = PreferenceStore.getInt("step_goal_delta", GoalDefaults.getDefaultStepGoal());

				counterItem = new StepCounterItem();
				counterItem.setSteps(steps);
				counterItem.setGoalSteps(goalSteps);
				counterItem.setHourItemList(PreferenceStore.getString("step_hour_delta", ""));

				rootView.findViewById(R.id.sync_steps).setVisibility(View.VISIBLE);
			} else {
				// Without live counting, today's stored row is used, but its goal is replaced by
				// the current goal preference. The error view is shown in this case.
				counterItem = StepCounterDao.getByDate(System.currentTimeMillis());
				if (counterItem == null) {
					steps = 0;
					goalSteps = GoalDefaults.getDefaultStepGoal();
				} else {
					counterItem.setGoalSteps(PreferenceStore.getInt("step_goal_delta", GoalDefaults.getDefaultStepGoal()));
					steps = counterItem.getSteps();
					goalSteps = counterItem.getGoalSteps();
				}

				rootView.findViewById(R.id.step_counter_error).setVisibility(View.VISIBLE);
			}
			rootView.findViewById(R.id.beta_warning).setVisibility(View.VISIBLE);
		} else {
			counterItem = StepCounterDao.getByDate(date.getTimeInMillis());
			if (counterItem == null) {
				steps = 0;
				goalSteps = GoalDefaults.getDefaultStepGoal();
			} else {
				steps = counterItem.getSteps();
				goalSteps = counterItem.getGoalSteps();
			}
			rootView.findViewById(R.id.beta_warning).setVisibility(View.GONE);
		}


		// A stored row with zero steps is treated the same as no row and shows the empty state.
		if (counterItem != null && steps > 0) {
			rootView.findViewById(R.id.root_scroll_view).setVisibility(View.VISIBLE);
			emptyState.hide();

			renderChart();
			int distanceUnit = PreferenceStore.getInt("default_distance_unit", 0);
			TextViewUtils.setIntText(goalView, goalSteps);
			// Calories are steps divided by 20, so 4000 steps show 200.0.
			TextViewUtils.setOneDecimal(caloriesView, ((float) steps / 20));

			goalView.setText(goalView.getText() + " " + getString(R.string.label_steps));
			caloriesView.setText(caloriesView.getText() + " " + getString(R.string.label_calorie_unit));

			progressView.setMax(goalSteps);
			progressView.setProgress(steps);
			progressView.setLabel(getString(R.string.label_steps));

			long average = 0;
			// For today the average is taken over hours elapsed so far. At 15:xx with 3000 steps
			// this gives 200. Hour 0 is raised to 1 to avoid dividing by zero. Past days divide by
			// 24, and both use integer division.
			if (DateTimeUtils.isToday(date.getTimeInMillis())) {
				int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
				if (hour == 0) hour = 1;
				average = (steps / hour);
			} else {
				average = steps / 24;
			}


			float distance = StepDistanceConverter.stepsToDistance(steps, distanceUnit);
			TextViewUtils.setDecimal(distanceView, distance, true);
			// The same preference index selects both the conversion unit and its label from the
			// `distance_unit` array.
			distanceView.setText(distanceView.getText().toString() + " " + getResources().getStringArray(R.array.distance_unit)[distanceUnit]);
			TextViewUtils.setIntText(averageView, (int) average);

		} else {
			rootView.findViewById(R.id.root_scroll_view).setVisibility(View.INVISIBLE);
			// The "disabled" message appears only for today when live counting is off; every other
			// empty case shows "no records".
			if (!PreferenceStore.getBoolean("step_goal_set", false)
					&& DateTimeUtils.isToday(date.getTimeInMillis())
			)
				emptyState.show(R.string.error_step_counter_disabled);
			else
				emptyState.show(R.string.error_no_records_date);
		}

	}
}
