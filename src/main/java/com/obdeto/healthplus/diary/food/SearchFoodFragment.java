/*
 * Searches foods page by page and lists the user's recent diary foods in the same screen. loadData
 * shows recent foods through RecentFoodsTask. Submitting a query or tapping a suggestion resets
 * paging and runs performSearch, which switches to the results list and starts SearchFoodTask when
 * the host's currentPage is 0 and the network is up. The task fetches one page through
 * BasicNutritionalInformationPuller in the background, then appends items with positive calories
 * to searchItems and refreshes the adapter. Scrolling near the end bumps page and searches again
 * until a later page comes back empty, while the static searching flag keeps requests from
 * overlapping.
 */
package com.obdeto.healthplus.diary.food;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.speech.RecognizerIntent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.droidinfinity.commonutilities.widgets.advanced.SearchView;
import com.android.droidinfinity.commonutilities.widgets.layout.EmptyStateLayout;
import com.android.droidinfinity.commonutilities.widgets.progress.ProgressView;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.diary.food.helper.BasicNutritionalInformationPuller;
import com.obdeto.healthplus.model.DiaryFoodItem;

import adapter.FoodItemAdapter;

import base.AnalyticsLogger;

import base.BaseActivity;

import base.BaseFragment;

import app.database.DiaryFoodTable;

import listener.ItemClickAdapter;

import app.util.AppUtils;

import app.util.NetworkUtils;

import app.util.TextViewUtils;

import decoration.SpacingItemDecoration;


import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SearchFoodFragment extends BaseFragment {

	/**
	 * Both lists share one area: performSearch shows searchResults and hides recentFoodList, and
	 * loadData does the reverse.
	 */
	RecyclerView searchResults, recentFoodList;
	ProgressView progressView, moreResultsProgress;
	EmptyStateLayout emptyState;
	/**
	 * searchItems is the list reference handed to both the adapter and each SearchFoodTask, which
	 * clears it for page 1 and appends to it; it is also saved and restored across recreation.
	 */
	ArrayList searchItems, recentFoods;
	SearchFoodAndMealActivity activity;
	SearchView searchView;
	String query;
	/**
	 * One-based; set back to 1 for each new query and raised by one per scroll-triggered load.
	 */
	int page = 1;
	FoodItemAdapter searchAdapter;
	View rootView;
	boolean listenersAdded;
	/**
	 * Set by the task when a page after the first yields nothing, which stops scroll paging until
	 * the next query resets it.
	 */
	boolean endReached;

	public static SearchFoodFragment newInstance( int sectionNumber) {
		SearchFoodFragment fragment = new SearchFoodFragment();
		Bundle args = new Bundle();
		args.putInt("position", sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	static void reload( SearchFoodFragment fragment) {
		fragment.performSearch();
	}

	private void performSearch() {
		recentFoodList.setVisibility(View.GONE);
		searchResults.setVisibility(View.VISIBLE);
		emptyState.hide();
		// When the host's currentPage is anything but 0, no search starts; the flag and spinners
		// are still reset so later paging is not blocked.
		if (activity.currentPage != 0) {
			SearchFoodTask.searching = false;
			progressView.hide();
			moreResultsProgress.hide();
		} else {
			if (!NetworkUtils.isNetworkConnected()) {
				SearchFoodTask.searching = false;
				progressView.hide();
				moreResultsProgress.hide();
				// Retry calls reload, which reruns this method with the same query and page.
				emptyState.setActionText(getString(R.string.label_retry));
				emptyState.setOnActionClickListener(new View.OnClickListener() {
					@Override
					public void onClick( View v) {
						reload(SearchFoodFragment.this);
					}
				});
				emptyState.showState(R.drawable.ic_no_internet, R.string.error_no_internet);
			} else {
				emptyState.hide();
				// Every search that actually starts is logged as an analytics event.
				new SearchFoodTask(this, rootView, searchResults, searchItems, query, page).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

				AnalyticsLogger.logEvent("Search_Item", "Food", "");
			}
		}
	}

	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 1:
				if (resultCode == Activity.RESULT_OK) {
					getBaseActivity().setResult(resultCode);
					getBaseActivity().finish();
				}
				break;
			case 42:
				if (resultCode == Activity.RESULT_OK && data != null) {
					// Request 42 carries speech recognizer results; the first recognized phrase is
					// put into the search view.
					ArrayList<String> textResultArray = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
					searchView.setQuery(textResultArray.get(0), true);
				}
				break;
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.initialize(savedInstanceState, this);
	}

	@Override
	public void onCreateOptionsMenu( Menu menu,  MenuInflater  inflater) {
		inflater.inflate(R.menu.menu_search, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.layout_search_food, container, false);
		// Restored before initViews so it keeps these items instead of creating an empty list.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("ss.key.content_items")) {
				searchItems = savedInstanceState.getParcelableArrayList("ss.key.content_items");
			}
		}
		initViews();
		loadData();
		setHasOptionsMenu(true);
		return rootView;
	}

	public void onDestroyView() {
		// Cleared here so a search still running does not block the next view created for this
		// fragment.
		SearchFoodTask.searching = false;
		super.onDestroyView();
	}

	public boolean onOptionsItemSelected( MenuItem item) {
		// While a search runs, menu taps only show a message; otherwise the search action opens
		// the search view.
		if (SearchFoodTask.searching) {
			getBaseActivity().showMessage(getString(R.string.info_processing));
		} else {
			switch (item.getItemId()) {
				case R.id.action_search:
					searchView.openSearch();
					break;
				default:
					break;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	public void onSaveInstanceState( Bundle outState) {
		outState.putParcelableArrayList("ss.key.content_items", searchItems);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void setListeners() {
		super.setListeners();

		searchResults.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled( RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Paging only starts once at least 10 results are shown.
				if (searchItems.size() < 10) {
					return;
				}
				// Load the next page when close to the end of the list
				int visibleThreshold = 5;
				// Example: with 20 items and the threshold of 5, the next page is requested once
				// the last visible position reaches 15, since 20 <= 15 + 5; tall screens wait
				// until position 18.
				if (AppUtils.isTallScreen(getBaseActivity())) {
					visibleThreshold = 2;
				}
				LinearLayoutManager layoutManager = (LinearLayoutManager) searchResults.getLayoutManager();
				int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

				// onScrolled fires many times per gesture, so the searching and endReached checks
				// keep it from queuing duplicate page loads.
				if ((!SearchFoodTask.searching) && (!endReached) && (searchItems.size() <= (lastVisibleItem + visibleThreshold))) {
					page++;
					moreResultsProgress.show();
					reload(SearchFoodFragment.this);
				}
			}
		});

		searchResults.addOnItemTouchListener(new ItemClickAdapter(requireActivity(), new ItemClickAdapter.ItemClickCallback() {
			@Override
			public boolean onItemClick( View view, int position) {
				// A touch that lands outside any row gives a negative position.
				if (position < 0) {
					return true;
				}
				if (searchItems.size() == 0) {
					return true;
				}
				Intent intent = new Intent(requireActivity(), AddFoodActivity.class);
				Calendar dateTime = (Calendar) getBaseActivity().getIntent().getSerializableExtra("intent_date");
				if (dateTime == null) {
					dateTime = Calendar.getInstance();
				}
				((DiaryFoodItem) searchItems.get(position)).setDateTime(dateTime.getTimeInMillis());
				intent.putExtra("intent_type", 5620);
				intent.putExtra("intent_item", (Parcelable) searchItems.get(position));
				intent.putExtra("meal_type", getBaseActivity().getIntent().getIntExtra("meal_type", -1));
				startActivityForResult(intent, 1);
				return true;

			}
		}));

		recentFoodList.addOnItemTouchListener(new ItemClickAdapter(requireActivity(), new ItemClickAdapter.ItemClickCallback() {
			@Override
			public boolean onItemClick( View view, int position) {
				// Same flow as a search result, but for an entry of the recent-foods list.
				if (recentFoods.size() == 0) {
					return true;
				}
				Intent intent = new Intent(requireActivity(), AddFoodActivity.class);
				Calendar dateTime = (Calendar) getBaseActivity().getIntent().getSerializableExtra("intent_date");
				if (dateTime == null) {
					dateTime = Calendar.getInstance();
				}
				((DiaryFoodItem) recentFoods.get(position)).setDateTime(dateTime.getTimeInMillis());
				intent.putExtra("intent_type", 5620);
				intent.putExtra("intent_item", (Parcelable) recentFoods.get(position));
				intent.putExtra("meal_type", getBaseActivity().getIntent().getIntExtra("meal_type", -1));
				startActivityForResult(intent, 1);
				return true;

			}
		}));

		searchView.setSearchListener(new SearchView.SearchListener() {
			@Override
			public boolean onQuerySubmitted( String q) {
				// A new query always restarts from page 1 with paging re-enabled.
				query = q;
				progressView.show();
				page = 1;
				endReached = false;
				reload(SearchFoodFragment.this);
				return false;
			}

			@Override
			public boolean onQueryChanged( String s) {
				return false;
			}
		});

		searchView.setOnSuggestionClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick( AdapterView<?> arg0,  View arg1, int position, long arg3) {
				TextView textView = (TextView) arg1.findViewById(R.id.tv_str);
				query = TextViewUtils.getTextString(textView);
				searchView.closeSearch();
				progressView.show();
				page = 1;
				endReached = false;
				reload(SearchFoodFragment.this);
			}
		});

	}

	public void onResume() {
		super.onResume();
		// addOn... listeners accumulate, so they are attached only once per view; initViews resets
		// the flag so a recreated view gets its own listeners.
		if (!listenersAdded) {
			setListeners();
			listenersAdded = true;
		}
	}

	@Override
	public void initViews() {
		super.initViews();
		activity = (SearchFoodAndMealActivity) getBaseActivity();
		searchView = activity.searchView;
		searchView.setBarcodeEnabled(false, null);
		progressView = (ProgressView) getBaseActivity().findViewById(R.id.progress_view);
		progressView.setVisibility(View.INVISIBLE);
		emptyState = (EmptyStateLayout) rootView.findViewById(R.id.empty_state);
		searchResults = (RecyclerView) rootView.findViewById(R.id.search_results);
		recentFoodList = (RecyclerView) rootView.findViewById(R.id.recent_food_list);
		moreResultsProgress = (ProgressView) rootView.findViewById(R.id.more_results_progress);
		moreResultsProgress.setVisibility(View.INVISIBLE);

		searchResults.setLayoutManager(new LinearLayoutManager(requireActivity()));
		recentFoodList.setLayoutManager(new LinearLayoutManager(requireActivity()));

		searchResults.addItemDecoration(new SpacingItemDecoration(getBaseActivity(), R.dimen.utils_layout_recycler_view_margin));
		recentFoodList.addItemDecoration(new SpacingItemDecoration(getBaseActivity(), R.dimen.utils_layout_recycler_view_margin));

		// A new view starts out not searching.
		SearchFoodTask.searching = false;
		listenersAdded = false;
		if (searchItems == null) {
			searchItems = new ArrayList();
		}
		searchAdapter = new FoodItemAdapter(getBaseActivity(), searchItems, true);
		searchResults.setAdapter(searchAdapter);
	}

	@Override
	public void loadData() {
		super.loadData();
		searchResults.setVisibility(View.GONE);
		recentFoodList.setVisibility(View.VISIBLE);
		new RecentFoodsTask(this,recentFoodList, emptyState).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private static class SearchFoodTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Static, so it is shared by every task and fragment; set in onPreExecute and cleared when
		 * results arrive, on cancel and when the view is destroyed.
		 */
		static boolean searching = false;
		WeakReference fragmentRef, viewRef, listRef;
		String query;
		List results;
		int page, status = 0;
		int resultCount;
		ArrayList items;

		SearchFoodTask( BaseFragment fragment, View view, RecyclerView listView, ArrayList items, String query, int page) {
			this.fragmentRef = new WeakReference<BaseFragment>(fragment);
			this.viewRef = new WeakReference<View>(view);
			this.listRef = new WeakReference<RecyclerView>(listView);
			this.items = items;
			this.query = query;
			this.page = page;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			searching = true;
			// Only a new query (page 1) clears old results; later pages append to them.
			if (page == 1) {
				items.clear();
			}
		}

		@Override
		protected Void doInBackground( Void... params) {
			try {

				BaseActivity activity=((BaseFragment)fragmentRef.get()).getBaseActivity();
				BasicNutritionalInformationPuller puller =
						new BasicNutritionalInformationPuller(query, page);

				results = puller.toDiaryFoodItems(activity,query);
				resultCount = results.size();
				// status stays 0 when results arrive, becomes 1 when a page is empty and 2 when
				// the fetch throws.
				if (resultCount == 0) {
					status = 1;
				}

			} catch (Exception e) {
				status = 2;
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			searching = false;
		}

		@Override
		protected void onPostExecute( Void aVoid) {
			showResults(aVoid);
		}

		protected void showResults(Void aVoid) {

			if(!AppUtils.isReferenceAlive(fragmentRef)){
				return;
			}

			try {

				View view = (View) viewRef.get();
				BaseActivity activity=((BaseFragment)fragmentRef.get()).getBaseActivity();

				if (activity == null) {
					return;
				}

				ProgressView progressView = (ProgressView) activity.findViewById(R.id.progress_view);
				ProgressView moreResultsProgress = (ProgressView) view.findViewById(R.id.more_results_progress);
				EmptyStateLayout emptyState = (EmptyStateLayout) view.findViewById(R.id.empty_state);
				RecyclerView listView = (RecyclerView) listRef.get();

				if (status > 0) {
					searching = false;
					progressView.hide();
					moreResultsProgress.hide();

					// On a later page, an empty or failed fetch means the end of the results:
					// paging stops, a message is shown and the rows already loaded stay.
					if (page > 1) {
						((SearchFoodFragment) fragmentRef.get()).endReached = true;
						activity.showMessage(R.string.error_no_more_records);
						return;
					}

					if (status == 2) {
						// Only a failed first page hides the list; an empty one leaves it visible
						// under the empty state.
						listView.setVisibility(View.GONE);
					}

					// The server-down state wins when serverStatus is 1; the upgrade state is
					// shown when serverStatus is 2 and requiredVersion is above the installed
					// versionCode; otherwise the no-results state follows.
					if (AnalyticsLogger.serverStatus == 1) {
						emptyState.showState(R.drawable.ic_server_down, R.string.error_food_server_down);
						emptyState.hideAction();
						return;

					} else {
						try {
							PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
							int versionCode = pInfo.versionCode;

							if (AnalyticsLogger.serverStatus == 2 && AnalyticsLogger.requiredVersion > versionCode) {
								emptyState.showState(R.drawable.ic_upgrade, R.string.info_update_version_foods);
								emptyState.hideAction();
								return;
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
					emptyState.showState(R.drawable.ic_empty_state_1, R.string.error_no_search_results);
					emptyState.hideAction();

				} else {
					// Only items with calories above zero are kept, so a page can add fewer rows
					// than it returned; for example, 10 results with 3 at zero calories add 7.
					for (DiaryFoodItem dfi : (List<DiaryFoodItem>) results) {
						if (dfi.getCalories() > 0)
							items.add(dfi);
					}
					((SearchFoodFragment) fragmentRef.get()).searchItems = items;
					((SearchFoodFragment) fragmentRef.get()).searchAdapter.notifyDataSetChanged();
					searching = false;
					progressView.hide();
					moreResultsProgress.hide();
				}
			} catch (Exception e) {
			}
		}

	}

	private static class RecentFoodsTask extends AsyncTask<Void, Void, Boolean> {

		ArrayList recentFoods;
		WeakReference fragmentRef, layoutRef, recyclerRef;

		RecentFoodsTask( SearchFoodFragment fragment, RecyclerView recyclerView,EmptyStateLayout layout) {
			fragmentRef = new WeakReference<SearchFoodFragment>(fragment);
			recyclerRef = new WeakReference<RecyclerView>(recyclerView);
			layoutRef = new WeakReference<EmptyStateLayout>(layout);
		}

		@Override
		protected Boolean doInBackground( Void... voids) {
			recentFoods = DiaryFoodTable.getRecentFoods();
			return null;
		}

		@Override
		protected void onPostExecute( Boolean aBoolean) {
			showRecentFoods(aBoolean);
		}

		protected void showRecentFoods(Boolean aBoolean) {

			// Only the RecyclerView reference is checked before the fragment and empty-state
			// references are used.
			if(!AppUtils.isReferenceAlive(recyclerRef)){
				return;
			}

			EmptyStateLayout emptyState=((EmptyStateLayout) layoutRef.get());
			RecyclerView recyclerView=((RecyclerView) recyclerRef.get());

			((SearchFoodFragment) fragmentRef.get()).recentFoods = recentFoods;
			// No recent foods shows the empty state; otherwise a new adapter is built over the
			// freshly read list on every load.
			if (recentFoods.size() == 0) {
				emptyState.showState(R.drawable.ic_empty_state_2, R.string.info_no_recent_foods);
			} else {
				emptyState.hide();
				FoodItemAdapter adapter = new FoodItemAdapter((recyclerView).getContext(),recentFoods,true,null);
				recyclerView.setAdapter(adapter);
				recyclerView.setVisibility(View.VISIBLE);
			}
		}

	}

}
