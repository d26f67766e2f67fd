/*
 * Shows the sleep-tracking screen, loading every stored sleep record on a background thread and
 * then building either a two-page pager or an empty state. onCreateView inflates the layout and a
 * trends card, then loadData hides both content and empty state and starts
 * PopulateAndInitializeList. That task parses each record's JSON tags into chip items and hands a
 * reversed copy to the history page and the loaded order to the trends page. The options menu is
 * inflated into the host activity's ActionMenuView and routed back to onOptionsItemSelected for
 * settings and the tutorial. A RESULT_OK from a launched activity reloads everything.
 */
package com.obdeto.healthplus.health.sleep;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.ActionMenuView;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.droidinfinity.commonutilities.model.ChipItem;
import com.android.droidinfinity.commonutilities.widgets.layout.EmptyStateLayout;
import com.android.droidinfinity.commonutilities.widgets.view_pager.PagerTabStrip;
import com.obdeto.healthplus.HealthAndFitnessActivity;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.SleepTrackerItem;
import com.obdeto.healthplus.settings.SleepSettingsFragment;
import com.google.gson.reflect.TypeToken;

import layout.LayoutHelper;
import base.AnalyticsLogger;
import base.BaseFragment;
import app.database.SleepDao;
import dialog.DialogBuilder;
import tutorial.TutorialHelper;
import com.google.gson.Gson;
import app.ui.TipBuilder;
import tutorial.TutorialDialogs;
import app.util.AppUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SleepFragment extends BaseFragment {
    /**
     * Set in onCreateView and read by loadData and by the task's onPostExecute, so neither may run
     * before onCreateView.
     */
    View rootView;
    ViewGroup collapsingContainer;

    /**
     * Static with a WeakReference so a running task does not keep a closed fragment reachable;
     * doInBackground fills both lists off the main thread and onPostExecute touches views on it.
     */
    private static class PopulateAndInitializeList extends AsyncTask<Void, Void, Boolean> {
        WeakReference fragmentRef;
        ArrayList<SleepTrackerItem> items;
        ArrayList<SleepTrackerItem> reversedItems;

        PopulateAndInitializeList(BaseFragment fragment) {
            fragmentRef = new WeakReference(fragment);
        }


        @Override
        protected Boolean doInBackground(Void... arg0) {
            // reversedItems is built from this list by ArrayList's copy constructor, so both lists
            // hold the same item objects and setChipItems below affects both.
            items = SleepDao.getAll();
            Gson jsonConverter = new Gson();
            // The anonymous TypeToken subclass keeps the generic List<ChipItem> type, which
            // erasure would otherwise lose, so Gson builds ChipItem elements.
            Type ChipItemType = new TypeToken<List<ChipItem>>() {
            }.getType();
            for (SleepTrackerItem item : items) {
                // Records without tags get null chip items, not an empty list, so pages reading
                // them must handle null.
                if (item.getTags() != null) {
                    item.setChipItems(jsonConverter.fromJson(item.getTags(), ChipItemType));
                } else {
                    item.setChipItems(null);
                }
            }
            reversedItems = new ArrayList<>(items);
            Collections.reverse(reversedItems);
            return null;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Views are only touched if the fragment still exists and is attached; otherwise the
            // loaded lists are dropped.
            if (AppUtils.isReferenceAlive(fragmentRef) && ((BaseFragment) fragmentRef.get()).isAdded()) {
                final SleepFragment fragment = (SleepFragment) fragmentRef.get();
                final EmptyStateLayout emptyStateLayout = (EmptyStateLayout) fragment.rootView.findViewById(R.id.empty_state);
                final ViewPager viewPager = (ViewPager) fragment.rootView.findViewById(R.id.sliding_pager);

                emptyStateLayout.setMessage(fragment.getString(R.string.label_info));
                // An empty result shows the empty state instead of a pager, so the list and trends
                // pages are never given zero items.
                if (items.size() > 0) {
                    viewPager.setAdapter(new FragmentStatePagerAdapter(fragment.getChildFragmentManager()) {
                        @Override
                        public int getCount() {
                            // Exactly two pages: 0 is history, 1 is trends.
                            return 2;
                        }

                        @Override
                        public CharSequence getPageTitle(int position) {
                            switch (position) {
                                case 0:
                                    return fragment.getString(R.string.title_history);
                                case 1:
                                    return fragment.getString(R.string.title_trends);
                            }
                            // Any position outside 0 and 1 gets an empty title.
                            return "";
                        }

                        @Override
                        public BaseFragment getItem(int position) {
                            // This local shadows the outer SleepFragment named fragment, so inside
                            // this method fragment means the page being built.
                            BaseFragment fragment = null;
                            switch (position) {
                                case 0: {
                                    fragment = SleepListFragment.newInstance(position, reversedItems);
                                    break;
                                }
                                case 1: {
                                    fragment = SleepTrendsFragment.newInstance(position, items);
                                    break;
                                }
                            }
                            return fragment;
                        }
                    });

                    // getCount() is 2, one past the last index 1; ViewPager clamps it to 1, so the
                    // trends page is selected first.
                    viewPager.setCurrentItem(viewPager.getAdapter().getCount());
                    PagerTabStrip pagerTabStrip = (PagerTabStrip) fragment.rootView.findViewById(R.id.viewpager_pager_strip);
                    // The tab strip is bound only after the adapter is set, so it can read the two
                    // page titles.
                    pagerTabStrip.setViewPager(viewPager);

                    fragment.rootView.findViewById(R.id.coordinator_layout).setVisibility(View.VISIBLE);
                    emptyStateLayout.hide();
                } else {
                    // INVISIBLE keeps the coordinator layout's space while the empty state is
                    // shown over it.
                    fragment.rootView.findViewById(R.id.coordinator_layout).setVisibility(View.INVISIBLE);
                    emptyStateLayout.show();
                    emptyStateLayout.setOnActionClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the same tutorial as showTutorial, but skips its null check
                            // and analytics event.
                            fragment.getHealthActivity().dialog = TutorialDialogs
                                    .show(
                                            fragment.getHealthActivity(),
                                            R.drawable.ic_tutorial_sleep, 1,
                                            R.string.tutorial_sleep_title_1,
                                            R.string.tutorial_sleep_content_1,
                                            R.string.tutorial_sleep_title_2,
                                            R.string.tutorial_sleep_content_2
                                    );
                        }
                    });
                }
            }
        }
    }

    /**
     * Static entry point used by the tip listener in showMoreInfoTip to reach the private
     * showTutorial.
     */
    static void showTutorialFor(SleepFragment fragment) {
        fragment.showTutorial();
    }

    private void showTutorial() {
        // Without a host activity there is nowhere to show the dialog.
        if (getHealthActivity() == null) {
            return;
        }

        // The dialog is kept on the activity so the activity holds the open tutorial.
        getHealthActivity().dialog = TutorialDialogs
                .show(
                        getHealthActivity(),
                        R.drawable.ic_tutorial_sleep, 1,
                        R.string.tutorial_sleep_title_1,
                        R.string.tutorial_sleep_content_1,
                        R.string.tutorial_sleep_title_2,
                        R.string.tutorial_sleep_content_2
                );

        AnalyticsLogger.logEvent("Sleep_Tracking", "Tutorial", "");
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reloads; a cancelled result leaves the shown data as it is.
        if (resultCode == Activity.RESULT_OK) {
            reloadData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
        // Without this, onCreateOptionsMenu would not be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        final ActionMenuView actionMenuView = (ActionMenuView) getHealthActivity().findViewById(R.id.action_view);
        // Clearing first stops repeated calls from adding the tutorial and settings items twice
        // and removes items another screen left in the shared action view.
        actionMenuView.getMenu().clear();
        inflater.inflate(R.menu.menu_tutorial, actionMenuView.getMenu());
        inflater.inflate(R.menu.menu_settings, actionMenuView.getMenu());
        // Items live in the activity's ActionMenuView, not in the passed menu, so their clicks are
        // forwarded by hand to onOptionsItemSelected.
        actionMenuView.setOnMenuItemClickListener(new ActionMenuView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                return onOptionsItemSelected(menuItem);
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_sliding_view_pager, container, false);
        getHealthActivity().setToolbarTitle(R.string.title_sleep);
        getHealthActivity().setScreenName("Sleep");

        // The card must be added while rootView is fresh and before loadData starts the task that
        // fills the pager.
        addTrendsCard();
        loadData();
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        if (itemId == R.id.action_settings) {
            try {
                // Settings open as a full-screen dialog hosting SleepSettingsFragment; any
                // exception while building or showing it is only printed.
                getHealthActivity().fullScreenDialog = new DialogBuilder.Builder(getHealthActivity())
                        .setTitle(R.string.title_settings)
                        .setFragment(SleepSettingsFragment.class, new Bundle())
                        .build();
                getHealthActivity().fullScreenDialog.show(getHealthActivity().getSupportFragmentManager(), "FullScreen");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (itemId == R.id.action_help) {
            showTutorial();
        }
        // The base class still gets every item, including the two handled above.
        return super.onOptionsItemSelected(item);
    }

    public void addTrendsCard() {
        collapsingContainer = rootView.findViewById(R.id.collapsing_container);
        // Passing the container as parent attaches the inflated card to it directly.
        LayoutInflater.from(getContext())
                .inflate(R.layout.card_sleep_trends, collapsingContainer);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Both states are hidden while loading; onPostExecute later shows exactly one of them.
        rootView.findViewById(R.id.empty_state).setVisibility(View.GONE);
        rootView.findViewById(R.id.coordinator_layout).setVisibility(View.INVISIBLE);
        // The thread pool executor lets this task run in parallel instead of waiting behind other
        // tasks on the default serial executor.
        new PopulateAndInitializeList(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void reloadData() {
        LayoutHelper.show(getHealthActivity(), true);
        // Runs the same hide-then-load sequence as the first load, replacing the pager adapter
        // when data exists.
        loadData();
    }

    @Override
    protected void showMoreInfoTip() {
        super.showMoreInfoTip();
        try {
            // The tip is skipped while the navigation drawer is opening, and any failure building
            // it is silently ignored.
            if (!HealthAndFitnessActivity.isDrawerOpening) {
                ((HealthAndFitnessActivity) getHealthActivity()).tutorialHelper = TutorialHelper.show(
                        getHealthActivity(),
                        TipBuilder.forView(
                                getHealthActivity().findViewById(R.id.action_help),
                                getString(R.string.label_more_info),
                                getString(R.string.tip_more_info)
                        ),
                        "tap_more_info",
                        new TutorialHelper.TutorialListener() {
                            @Override
                            public void onTargetClick(TutorialHelper tutorialHelper) {
                                super.onTargetClick(tutorialHelper);
                                // Tapping the highlighted help action opens the sleep tutorial.
                                showTutorialFor(SleepFragment.this);
                            }
                        });
            }
        } catch (Exception ignored) {
        }
    }
}
