/*
 * Runs the weight tracker screen: it loads all weight records off the main thread, parses each
 * record's tags and converts its weights to the preferred unit, then builds a two-page pager with
 * a history list and a trends chart. The trends child writes its summary labels into
 * collapsingContainer, so initViews must inflate that card before the pager creates the child.
 * Adding a record (request 1) or updating one from the list child (request 2) returns here, and
 * any RESULT_OK reloads everything through refreshData.
 */
package com.obdeto.healthplus.health.weight;

import base.BaseFragment;
import app.util2.UnitConverter;
import app.database.WeightTrackerDao;
import app.dialog.SocialShareDialogs;
import layout.LayoutHelper;
import com.google.gson.Gson;
import preferences.PreferenceStore;
import app.util.AppUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.droidinfinity.commonutilities.model.ChipItem;
import com.android.droidinfinity.commonutilities.widgets.basic.FloatingActionButton;
import com.android.droidinfinity.commonutilities.widgets.layout.EmptyStateLayout;
import com.android.droidinfinity.commonutilities.widgets.view_pager.PagerTabStrip;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.WeightTrackerItem;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WeightTrackerFragment extends BaseFragment implements View.OnClickListener {
    View rootView;
    FloatingActionButton addRecordButton;
    /**
     * Holds the card_weight_trends layout; WeightChartFragment finds its minimum, maximum, average
     * and ideal-weight labels inside it.
     */
    ViewGroup collapsingContainer;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so results from both the add and the update activities
        // trigger a reload.
        if (resultCode == Activity.RESULT_OK) {
            refreshData();
        }
    }

    /*
        Basic Function Overrides
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_sliding_view_pager_with_button, container, false);
        getBaseActivity().setToolbarTitle(R.string.title_weight_tracker);
        getBaseActivity().setScreenName("Weight Tracker");
        initViews();
        loadData();
        return rootView;
    }

    /*
        Listeners
     */

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.add_record) {
            try {
                // Started from this fragment with request code 1 so that onActivityResult here
                // receives the result; any exception while starting it is caught and ignored.
                startActivityForResult(new Intent(requireActivity(), AddWeightActivity.class), 1);
            } catch (Exception e) {
            }
        }
    }

    /*
        Initialization Functions
     */

    @Override
    public void setListeners() {
        super.setListeners();
        addRecordButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        setListeners();

    }

    @Override
    public void initViews() {
        super.initViews();
        addRecordButton = (FloatingActionButton) rootView.findViewById(R.id.add_record);
        collapsingContainer = (ViewGroup) rootView.findViewById(R.id.collapsing_container);
        // Inflating the trends card here means its labels exist before a chart child looks them
        // up.
        LayoutInflater.from(requireActivity()).inflate(R.layout.card_weight_trends, collapsingContainer);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Content stays hidden until the background task decides whether there are records.
        rootView.findViewById(R.id.coordinator_layout).setVisibility(View.INVISIBLE);
        // THREAD_POOL_EXECUTOR lets this load run in parallel with other AsyncTasks instead of
        // waiting on the default serial executor.
        new PopulateAndInitializeList(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void refreshData() {
        // LayoutHelper.show is called only when shouldShowRateDialog returns false; the reload
        // happens either way.
        if (!SocialShareDialogs.shouldShowRateDialog(getBaseActivity())) {
            LayoutHelper.show(getBaseActivity(), true);
        }
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Loads and prepares the records on a background thread, then builds the pager on the main
     * thread. The fragment is held through a WeakReference so that a pending task does not keep it
     * alive, and onPostExecute casts it to WeightTrackerFragment.
     */
    private static class PopulateAndInitializeList extends AsyncTask<Void, Void, Boolean> {
        final WeakReference fragmentRef;
        ArrayList<WeightTrackerItem> items;
        ArrayList<WeightTrackerItem> reversedItems;

        public PopulateAndInitializeList(BaseFragment parentFragment) {
            fragmentRef = new WeakReference<>(parentFragment);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Records keep the order WeightTrackerDao.getAll returns; the chart child gets them in
            // that order and the list child gets a reversed copy.
            items = WeightTrackerDao.getAll();
            int unit = PreferenceStore.getInt("default_weight_unit", 0);

            Gson jsonConverter = new Gson();
            Type chipListType = new TypeToken<List<ChipItem>>() {
            }.getType();
            // Parse the stored tags and convert every weight to the preferred unit
            for (WeightTrackerItem item : items) {
                if (item.getTags() != null) {
                    item.setChipItems(jsonConverter.fromJson(item.getTags(), chipListType));
                } else {
                    item.setChipItems(null);
                }
                // Unit 0 is the kilogram side of the conversion. A record stored in another unit
                // gets lbToKg when the preference is 0 and kgToLb otherwise, for both the weight
                // and the previous weight, and is then relabelled with the preferred unit.
                if (unit != item.getWeightUnit()) {
                    if (unit == 0) {
                        item.setWeight(UnitConverter.lbToKg(item.getWeight()));
                        item.setPreviousWeight(UnitConverter.lbToKg(item.getPreviousWeight()));

                    } else {
                        item.setWeight(UnitConverter.kgToLb(item.getWeight()));
                        item.setPreviousWeight(UnitConverter.kgToLb(item.getPreviousWeight()));
                    }
                    item.setWeightUnit(unit);
                }
            }
            // A separate copy is reversed so that items keeps its order for the charts.
            reversedItems = new ArrayList<>(items);
            Collections.reverse(reversedItems);
            return null;
        }

        @Override
        protected void onPostExecute(Boolean res) {
            // Results are dropped unless the reference is still alive and isAdded() passes. Only then
            // is the fragment's rootView used.
            if (AppUtils.isReferenceAlive(fragmentRef) && ((BaseFragment) fragmentRef.get()).isAdded()) {
                final WeightTrackerFragment fragment = (WeightTrackerFragment) fragmentRef.get();
                EmptyStateLayout emptyStateLayout = (EmptyStateLayout) fragment.rootView.findViewById(R.id.empty_state);
                ViewPager slidingViewPager = (ViewPager) fragment.rootView.findViewById(R.id.sliding_pager);
                if (items.size() > 0) {
                    emptyStateLayout.hide();
                    PagerTabStrip pagerTabStrip;
                    // The child fragment manager makes each page's getParentFragment() return this
                    // fragment; the list's click handling and the chart's summary labels depend on
                    // that.
                    slidingViewPager.setAdapter(new FragmentStatePagerAdapter(fragment.getChildFragmentManager()) {
                        @Override
                        public int getCount() {
                            return 2;
                        }

                        @Override
                        public CharSequence getPageTitle(int position) {
                            switch (position) {
                                case 0:
                                    return fragment.getString(R.string.title_history);
                                case 1:
                                    return fragment.getString(R.string.title_trends);
                                default:
                                    return "";
                            }
                        }

                        @Override
                        public BaseFragment getItem(int position) {
                            BaseFragment f;
                            if (position == 0) {
                                // Page 0 is the history list with the reversed copy, and page 1 is
                                // the trends chart with items in loaded order.
                                f = WeightListFragment.newInstance(position, reversedItems);
                            } else {
                                f = WeightChartFragment.newInstance(position, items);
                            }
                            return f;
                        }
                    });
                    // A limit equal to the page count keeps both pages created, so the trends page
                    // fills the summary card even while the history page is shown.
                    slidingViewPager.setOffscreenPageLimit(slidingViewPager.getAdapter().getCount());
                    pagerTabStrip = (PagerTabStrip) fragment.rootView.findViewById(R.id.viewpager_pager_strip);
                    pagerTabStrip.setViewPager(slidingViewPager);
                    fragment.rootView.findViewById(R.id.coordinator_layout).setVisibility(View.VISIBLE);
                    emptyStateLayout.hide();
                } else {
                    // No records: the content stays hidden and the empty state is shown instead.
                    fragment.rootView.findViewById(R.id.coordinator_layout).setVisibility(View.INVISIBLE);
                    emptyStateLayout.show();
                }
            }

        }

    }


}
