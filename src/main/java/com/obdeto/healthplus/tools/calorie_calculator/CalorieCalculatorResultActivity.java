/*
 * Shows a list of activities handed in by the launching screen, lets the user search it, and opens
 * the chosen one through SearchActivityActivity.openActivityChoice. The fields items, searching
 * and searchQuery are shared by all listeners: searching decides whether a tapped position refers
 * to items or to the filtered list rebuilt from searchQuery. onCreate binds the views and then
 * loads the list, and onStart attaches the listeners. When a screen opened from here returns
 * RESULT_OK, this screen also finishes with RESULT_OK, so the result reaches the caller.
 */
package com.obdeto.healthplus.tools.calorie_calculator;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.droidinfinity.commonutilities.widgets.advanced.SearchView;
import com.android.droidinfinity.commonutilities.widgets.basic.FloatingActionButton;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.diary.activity.SearchActivityActivity;
import com.obdeto.healthplus.model.ActivityItem;

import adapter.ActivityListAdapter;

import base.AnalyticsLogger;
import base.BaseActivity;

import decoration.SpacingItemDecoration;

import layout.LayoutHelper;

import listener.ItemClickAdapter;

import app.util.TextViewUtils;


import java.util.ArrayList;
import java.util.Calendar;

public class CalorieCalculatorResultActivity extends BaseActivity {
    RecyclerView activityList;
    /**
     * Full list from the "intent_items" extra. Searches build filtered adapters from it but never
     * change it.
     */
    ArrayList<ActivityItem> items;
    /**
     * True while the list shows filtered results. Taps then index into the filter of searchQuery
     * instead of into items.
     */
    boolean searching;
    /**
     * Last submitted or chosen query. It is only read while searching is true.
     */
    String searchQuery;
    SearchView searchView;
    FloatingActionButton createActivityButton;

    // Index of the item whose name matches, ignoring case and surrounding spaces; -1 if none.
    private int indexOfActivityName(String activity) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getActivityName().trim().equalsIgnoreCase(activity.trim())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void initListeners() {
        super.initListeners();
        searchView.setSearchListener(new SearchView.SearchListener() {
            @Override
            public boolean onQueryChanged(String s) {
                return false;
            }

            @Override
            public boolean onQuerySubmitted(String s) {
                // A blank submit restores the full list and clears searching, so positions index
                // items again.
                if (TextViewUtils.isBlank(s)) {
                    searching = false;
                    activityList.setAdapter(new ActivityListAdapter(items));
                } else {
                    searchQuery = s;
                    searching = true;
                    activityList.setAdapter(new ActivityListAdapter(SearchActivityActivity.filterActivities(items, s)));
                }
                return false;
            }
        });

        searchView.setOnSuggestionClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                TextView tv_str = (TextView) view.findViewById(R.id.tv_str);
                searchQuery = TextViewUtils.getTextString(tv_str);
                // Only a suggestion with no exact name match switches the list to filtered results
                // and logs a search; an exact match clears searching and opens that activity.
                int index = indexOfActivityName(searchQuery);
                searchView.closeSearch();
                if (index == -1) {
                    searching = true;
                    activityList.setAdapter(new ActivityListAdapter(SearchActivityActivity.filterActivities(items, searchQuery)));
                    AnalyticsLogger.logEvent("Search_Item", "Activity", "");
                } else {
                    searching = false;
                    SearchActivityActivity.openActivityChoice(getBaseActivity(), items.get(index), Calendar.getInstance());
                }
            }
        });
        // The position comes from the adapter currently set, so the list it is looked up in must
        // match that adapter.
        activityList.addOnItemTouchListener(new ItemClickAdapter(this, new ItemClickAdapter.ItemClickCallback() {
            @Override
            public boolean onItemClick(View view, int position) {
                // Re-runs the filter with searchQuery to rebuild the list the adapter shows.
                // Position 2 then means the third filtered item, not items.get(2). This relies on
                // filterActivities returning the same order for the same query.
                if (searching) {
                    SearchActivityActivity.openActivityChoice(getBaseActivity(), (ActivityItem) SearchActivityActivity.filterActivities(items, searchQuery).get(position), Calendar.getInstance());
                } else {

                    SearchActivityActivity.openActivityChoice(getBaseActivity(), items.get(position), Calendar.getInstance());
                }
                return true;
            }
        }));
    }

    @Override
    public void bindViews() {
        super.bindViews();
        searchView = (SearchView) findViewById(R.id.search_view);
        activityList = (RecyclerView) findViewById(R.id.activity_list);
        createActivityButton = (FloatingActionButton) findViewById(R.id.create_activity);
        activityList.setHasFixedSize(true);
        activityList.addItemDecoration(new SpacingItemDecoration(getBaseActivity(), R.dimen.utils_layout_recycler_view_margin));
        // The search layout includes a create button, which this screen hides.
        createActivityButton.setVisibility(View.GONE);
    }

    @Override
    public void initViews() {
        super.initViews();
        searching = false;
        // The launching screen must supply this extra, since every search and lookup reads items.
        items = getIntent().getParcelableArrayListExtra("intent_items");
        searchView.setVoiceEnabled(false);
        searchView.setSuggestionThreshold(3);
        activityList.setLayoutManager(new LinearLayoutManager(this));
        activityList.setAdapter(new ActivityListAdapter(items));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result ends this screen. A cancelled child leaves the list open.
        if (resultCode == RESULT_OK) {
            // Request code 5 is passed back as intent_type 5 in the result data. Any other code
            // returns OK with no data.
            if (requestCode == 5) {
                Intent intent = new Intent();
                intent.putExtra("intent_type", 5);
                setResult(RESULT_OK, intent);
            } else {
                setResult(RESULT_OK);
            }
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open search first and leaves the screen only on a second press.
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
        setContentView(R.layout.layout_search_activity);
        setupToolbar(R.id.app_toolbar, R.string.title_calorie_calculator, true);
        getBaseActivity().setScreenName("Calorie Calculator Result");
        // bindViews must run before initViews, which uses the bound searchView and activityList.
        bindViews();
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_search) {
            // Opening search resets the full list and clears searching, so taps map to items until
            // a query narrows the list.
            searching = false;
            activityList.setAdapter(new ActivityListAdapter(items));
            searchView.openSearch();
        }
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
        // Listeners are attached here rather than in onCreate, after bindViews has set the views
        // they use.
        initListeners();
    }
}
