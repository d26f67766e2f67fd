/*
 * Lets the user pick a food to add to a meal, either from foods they created or from a paged
 * search. On creation the created foods are loaded into the recent list. Submitting a query or
 * picking a suggestion restarts at page 1 and runs SearchFoodTask, and scrolling near the end of
 * the results asks for the next page. The activity and each task share one result list, which the
 * task fills in place and the adapter displays, and a static loading flag stops a page from being
 * requested twice. Choosing any item opens AddFoodForMealActivity, and a successful result from it
 * is passed back to this activity's caller.
 */
package com.obdeto.healthplus.diary.food;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.speech.RecognizerIntent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.droidinfinity.commonutilities.widgets.advanced.SearchView;
import com.android.droidinfinity.commonutilities.widgets.layout.EmptyStateLayout;
import com.android.droidinfinity.commonutilities.widgets.progress.ProgressView;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.diary.food.helper.BasicNutritionalInformationPuller;
import com.obdeto.healthplus.model.CreatedFoodItem;
import com.obdeto.healthplus.model.DiaryFoodItem;

import adapter.FoodItemAdapter;
import adapter.FoodListAdapter;
import base.AnalyticsLogger;
import base.BaseActivity;
import app.database.CreatedFoodDao;
import decoration.SpacingItemDecoration;
import listener.ItemClickAdapter;
import layout.LayoutHelper;
import app.util.AppUtils;
import app.util.NetworkUtils;
import app.util.TextViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SearchFoodForMealActivity extends BaseActivity {
    /**
     * Page number for the next search task. It is reset to 1 for each new query and incremented by
     * the scroll listener.
     */
    int page = 1;
    /**
     * Set when a page after the first fails or comes back empty, and cleared by a new query. While
     * it is set, scrolling requests no more pages.
     */
    boolean endReached;
    /**
     * This one instance is given to both the results adapter and each SearchFoodTask, which clear
     * it and append to it in place. A different list assigned here would not reach the adapter,
     * which keeps showing the old one.
     */
    ArrayList foodItems;
    String searchQuery;
    /**
     * Set by CreatedFoodsTask once the created foods have been read.
     */
    ArrayList createdFoods;

    SearchView searchView;
    RecyclerView resultsList, recentFoodList;
    ProgressView progressView, moreResultsProgress;
    FoodItemAdapter adapter;
    EmptyStateLayout emptyState;

    /**
     * Runs one page of the food search off the main thread and writes the outcome into the shared
     * display list. errorCode is 0 on success, 1 when the page is empty and 2 when the lookup
     * throws, and onPostExecute picks the screen state from it.
     */
    private static class SearchFoodTask extends AsyncTask<Void, Void, Void> {
        int errorCode = 0, resultCount;
        int pageNumber;
        WeakReference<Context> contextRef;
        WeakReference<RecyclerView> viewRef;
        List<DiaryFoodItem> results;
        ArrayList foodList;
        String query;
        /**
         * Static, so one flag covers every task and activity instance. It is set when a search
         * starts and cleared when the search finishes, fails or is cancelled. onDestroy and
         * initViews also clear it.
         */
        static boolean loading;

        /**
         * The activity and list are held weakly, so a pending search does not keep a closed screen
         * in memory. displayList is held strongly and is the activity's foodItems.
         */
        SearchFoodTask(Context context, RecyclerView view, ArrayList displayList, String searchQuery, int page) {
            this.contextRef = new WeakReference<>(context);
            this.viewRef = new WeakReference<>(view);
            this.foodList = displayList;
            this.query = searchQuery;
            pageNumber = page;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = true;
            // A new query starts on page 1, so old rows are removed before loading. Later pages
            // append to the rows already shown.
            if (pageNumber == 1) {
                foodList.clear();
                ((SearchFoodForMealActivity) contextRef.get()).adapter.notifyDataSetChanged();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Context context = contextRef.get();
                results = new BasicNutritionalInformationPuller(query, pageNumber).toDiaryFoodItems(context, query);
                resultCount = results.size();
                if (resultCount == 0)
                    errorCode = 1;
            } catch (Exception ex) {
                // Any exception is reported as code 2. It leads to the same screens as an empty
                // first page, except that the results list is also hidden.
                errorCode = 2;
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            loading = false;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Returns before clearing loading when the activity is gone. The flag then stays set
            // until onDestroy or initViews resets it.
            if (!AppUtils.isReferenceAlive(contextRef))
                return;

            SearchFoodForMealActivity activity = (SearchFoodForMealActivity) contextRef.get();
            ProgressView progressView = (ProgressView) activity.findViewById(R.id.progress_view);
            ProgressView moreResultsProgress = (ProgressView) activity.findViewById(R.id.more_results_progress);
            EmptyStateLayout emptyState = (EmptyStateLayout) activity.findViewById(R.id.empty_state);
            RecyclerView recyclerView = viewRef.get();
            if (errorCode > 0) {
                loading = false;
                progressView.hide();
                moreResultsProgress.hide();
                // On a later page, a failure or an empty page is treated as the end of the
                // results: paging stops and the rows already shown are kept. For example, if page
                // 3 returns nothing, endReached is set and scrolling no longer calls
                // triggerSearch.
                if (pageNumber > 1) {
                    activity.endReached = true;
                    activity.showMessage(R.string.error_no_more_records);
                    return;
                }

                // Only a thrown error hides the list. An empty first page leaves the list visible,
                // already cleared in onPreExecute.
                if (errorCode == 2)
                    recyclerView.setVisibility(View.GONE);

                // The first-page error screen is chosen in this order: server status 1 shows
                // server down; status 2 with a required version above the installed one shows an
                // upgrade prompt; anything else shows no results. For example, status 2 with
                // required version 40 and installed 38 gives the upgrade screen, while installed
                // 41 falls through to no results.
                if (AnalyticsLogger.serverStatus == 1) {
                    emptyState.showState(R.drawable.ic_server_down, R.string.error_food_server_down);
                    emptyState.hideAction();
                    return;
                }

                try {
                    int versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
                    if (AnalyticsLogger.serverStatus == 2 && AnalyticsLogger.requiredVersion > versionCode) {
                        emptyState.showState(R.drawable.ic_upgrade, R.string.info_update_version_foods);
                        emptyState.hideAction();
                        return;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                emptyState.showState(R.drawable.ic_empty_state_1, R.string.error_no_search_results);
                emptyState.hideAction();
                return;
            }

            // Only items with more than zero calories are added, so a page can add fewer rows than
            // it returned. A page whose items all have zero calories adds none but still counts as
            // a success.
            for (DiaryFoodItem item : results) {
                if (item.getCalories() > 0)
                    foodList.add(item);
            }

            recyclerView.setVisibility(View.VISIBLE);
            // foodList is the activity's own list, so this keeps the same instance the adapter
            // holds.
            activity.foodItems = foodList;
            activity.adapter.notifyDataSetChanged();
            loading = false;
            progressView.hide();
            moreResultsProgress.hide();
        }
    }

    /**
     * Reads the user's created foods off the main thread. When there are any, it shows them in the
     * recent list with a click handler that opens the chosen food for adding.
     */
    private static class CreatedFoodsTask extends AsyncTask<Void, Void, Boolean> {
        WeakReference<BaseActivity> activityRef;
        WeakReference<RecyclerView> listRef;
        WeakReference<EmptyStateLayout> layoutRef;
        ArrayList createdFoods;

        CreatedFoodsTask(BaseActivity activity,
                         RecyclerView view,
                         EmptyStateLayout layout) {
            this.activityRef = new WeakReference<>(activity);
            this.listRef = new WeakReference<>(view);
            this.layoutRef = new WeakReference<>(layout);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            createdFoods = CreatedFoodDao.getAllCreatedFoods();
            return null;
        }

        @Override
        protected void onPostExecute(Boolean aVoid) {
            // Only the list reference is checked here. The activity and the empty-state layout are
            // then read from their own weak references.
            if (!AppUtils.isReferenceAlive(listRef))
                return;
            EmptyStateLayout layout = layoutRef.get();
            RecyclerView view = listRef.get();
            final SearchFoodForMealActivity activity = (SearchFoodForMealActivity) activityRef.get();
            activity.createdFoods = createdFoods;

            if (createdFoods.size() == 0) {
                layout.showState(R.drawable.ic_empty_state_1, R.string.error_no_food_created);
                return;
            }

            layout.hide();
            FoodListAdapter adapter = new FoodListAdapter(createdFoods, null);
            view.setAdapter(adapter);
            view.setVisibility(View.VISIBLE);
            // Positions index createdFoods directly, because the adapter was built from that same
            // list.
            view.addOnItemTouchListener(new ItemClickAdapter(activity, new ItemClickAdapter.ItemClickCallback() {
                public boolean onItemClick(View view, int position) {
                    Intent addFoodI = new Intent(activity, AddFoodForMealActivity.class);
                    CreatedFoodItem createdFoodItem = (CreatedFoodItem) createdFoods.get(position);

                    // The created food is copied into a new DiaryFoodItem stamped with the current
                    // time and flagged as user-created.
                    DiaryFoodItem itemToBeSent = new DiaryFoodItem();
                    itemToBeSent.setFoodName(createdFoodItem.getFoodName());
                    itemToBeSent.setBrandName(createdFoodItem.getBrandName());
                    itemToBeSent.setServings(createdFoodItem.getServings());
                    itemToBeSent.setServingsSize(createdFoodItem.getServingsSize());
                    itemToBeSent.setCalories(createdFoodItem.getCalories());
                    itemToBeSent.setDateTime(System.currentTimeMillis());
                    itemToBeSent.setFat(createdFoodItem.getFat());
                    itemToBeSent.setCarb(createdFoodItem.getCarb());
                    itemToBeSent.setProtein(createdFoodItem.getProtein());
                    itemToBeSent.setUserCreatedFood(true);
                    itemToBeSent.setComments(createdFoodItem.getComments());

                    addFoodI.putExtra("intent_item", itemToBeSent);
                    // Type 1 marks a created food, while search results are sent with type 0.
                    // Request code 1 lets onActivityResult forward a successful result and close
                    // this screen.
                    addFoodI.putExtra("intent_type", 1);
                    activity.startActivityForResult(addFoodI, 1);
                    return true;
                }
            }));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
        setContentView(R.layout.layout_search_food_for_meal);
        setupToolbar(R.id.app_toolbar, R.string.title_search_food, true);
        // Views must be found before setupListeners attaches handlers to them and before
        // loadRecentFoods hands the recent list and empty state to its task.
        initViews();
        setupListeners();
        loadRecentFoods();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While a search page is loading, the search action is ignored and the search bar is not
        // opened.
        if (SearchFoodTask.loading)
            return super.onOptionsItemSelected(item);

        int id = item.getItemId();
        if (id == R.id.action_search) {
            searchView.openSearch();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        LayoutHelper.show(getBaseActivity(), true);
    }

    @Override
    public void onDestroy() {
        // Clears the static flag, because a task whose activity is gone returns from onPostExecute
        // without resetting it.
        SearchFoodTask.loading = false;
        super.onDestroy();
    }

    /**
     * Shared entry point for the query, suggestion, scroll and retry handlers. It searches with
     * the current searchQuery and page.
     */
    static void triggerSearch(SearchFoodForMealActivity activity) {
        activity.searchFoods();
    }

    private void searchFoods() {
        // Without a connection no task runs. The progress indicators are hidden, and the empty
        // state offers a retry that calls triggerSearch again with the same query and page.
        if (!NetworkUtils.isNetworkConnected()) {
            SearchFoodTask.loading = false;
            progressView.hide();
            moreResultsProgress.hide();
            emptyState.showState(R.drawable.ic_no_internet, R.string.error_no_internet);
            emptyState.setActionText(getString(R.string.label_retry));
            emptyState.setOnActionClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    triggerSearch(SearchFoodForMealActivity.this);
                }
            });
            return;
        }

        emptyState.hide();
        // Once a search starts, the recent-foods list is hidden, and nothing in this activity
        // shows it again.
        recentFoodList.setVisibility(View.GONE);
        SearchFoodTask task = new SearchFoodTask(this, resultsList, foodItems, searchQuery, page);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Logged for every page started, so loading a further page also counts as a search event.
        AnalyticsLogger.logEvent("Search_Item", "Food", "");
    }

    @Override
    public void setupListeners() {
        super.setupListeners();

        searchView.setSearchListener(new SearchView.SearchListener() {
            @Override
            public boolean onQueryChanged(String s) {
                return false;
            }

            @Override
            public boolean onQuerySubmitted(String s) {
                // Each new query restarts at page 1 and turns paging back on.
                searchQuery = s;
                progressView.show();
                page = 1;
                endReached = false;
                triggerSearch(SearchFoodForMealActivity.this);
                return false;
            }
        });

        searchView.setOnSuggestionClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The suggestion text is read from the row's tv_str TextView rather than from an
                // adapter.
                TextView suggestedString = (TextView) view.findViewById(R.id.tv_str);
                searchQuery = TextViewUtils.getTextString(suggestedString);
                searchView.closeSearch();
                progressView.show();
                page = 1;
                endReached = false;
                triggerSearch(SearchFoodForMealActivity.this);
            }
        });

        resultsList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Paging begins only once at least ten results are shown, so a shorter first page
                // never requests more.
                if (foodItems.size() < 10)
                    return;
                // Example: with 20 rows and a cushion of 5, the next page is requested once
                // lastVisibleItem reaches 15. Tall screens use a cushion of 2.
                int cushion = 5;
                if (AppUtils.isTallScreen(getBaseActivity()))
                    cushion = 2;

                // Load the next page once the list is scrolled close to its end
                int lastVisibleItem = ((LinearLayoutManager) resultsList.getLayoutManager()).findLastVisibleItemPosition();
                // The loading check stops repeated scroll events from starting a second request
                // before the current page finishes.
                if (!SearchFoodTask.loading && !endReached && foodItems.size() <= (lastVisibleItem + cushion)) {
                    page += 1;
                    moreResultsProgress.show();
                    triggerSearch(SearchFoodForMealActivity.this);
                }
            }
        });

        resultsList.addOnItemTouchListener(new ItemClickAdapter(this, new ItemClickAdapter.ItemClickCallback() {
            @Override
            public boolean onItemClick(View view, int position) {
                Intent addFoodI = new Intent(getBaseActivity(), AddFoodForMealActivity.class);
                // position indexes foodItems, the list the adapter displays. Each item must be
                // Parcelable to be placed in the intent.
                Parcelable itemToBeSent = (Parcelable) foodItems.get(position);
                addFoodI.putExtra("intent_item", itemToBeSent);
                addFoodI.putExtra("intent_type", 0);
                startActivityForResult(addFoodI, 1);
                return true;
            }
        }));
    }

    @Override
    public void initViews() {
        super.initViews();
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setBarcodeEnabled(false, null);

        progressView = (ProgressView) findViewById(R.id.progress_view);
        progressView.setVisibility(View.INVISIBLE);

        emptyState = (EmptyStateLayout) findViewById(R.id.empty_state);

        resultsList = (RecyclerView) findViewById(R.id.search_results);
        recentFoodList = (RecyclerView) findViewById(R.id.recent_food_list);

        moreResultsProgress = (ProgressView) findViewById(R.id.more_results_progress);
        moreResultsProgress.setVisibility(View.INVISIBLE);

        searchView.setHistoryType(1);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        resultsList.setLayoutManager(layoutManager);
        resultsList.addItemDecoration(new SpacingItemDecoration(getBaseActivity(), R.dimen.utils_layout_recycler_view_margin));

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getBaseActivity());
        recentFoodList.setLayoutManager(layoutManager2);
        recentFoodList.addItemDecoration(new SpacingItemDecoration(getBaseActivity(), R.dimen.utils_layout_recycler_view_margin));

        // Created before the adapter, so the adapter and every later SearchFoodTask share this one
        // instance.
        foodItems = new ArrayList();
        SearchFoodTask.loading = false;
        adapter = new FoodItemAdapter(this, foodItems, true);
        resultsList.setAdapter(adapter);
    }

    public void loadRecentFoods() {
        CreatedFoodsTask task = new CreatedFoodsTask(this, recentFoodList, emptyState);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 comes from the add-food screen. On success, this screen passes that result to
        // its own caller and closes. Request 42 carries speech recognizer results, and the first
        // recognized phrase is put into the search view.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    setResult(resultCode, data);
                    finish();
                }
                break;
            case 42:
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<String> result = data.getStringArrayListExtra(
                            RecognizerIntent.EXTRA_RESULTS);
                    searchView.setQuery(result.get(0), true);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search bar. Only a second press leaves the screen.
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
            return;
        }
        super.onBackPressed();
    }
}
