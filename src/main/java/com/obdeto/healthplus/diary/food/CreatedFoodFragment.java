/*
 * Lists the foods the user has created and lets them be picked, deleted or added. Each onResume
 * wires the add button and calls loadData, which hides the list and starts LoadCreatedFoodsTask.
 * The task reads every created food on a background thread. Back on the UI thread it builds a
 * FoodListAdapter over that list, shows the list and toggles the empty state. Picking or creating
 * a food starts another activity for a result; an OK result makes the host activity return the
 * same result and finish.
 */
package com.obdeto.healthplus.diary.food;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.droidinfinity.commonutilities.widgets.basic.FloatingActionButton;
import com.android.droidinfinity.commonutilities.widgets.layout.EmptyStateLayout;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.CreatedFoodItem;

import adapter.FoodListAdapter;

import base.BaseFragment;

import app.database.CreatedFoodDao;

import app.dialog.SimpleDialogBuilder;

import app.util.AppUtils;

import decoration.SpacingItemDecoration;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CreatedFoodFragment extends BaseFragment {

	/**
	 * Replaced on every load with the list the task read, the same list the adapter's positions
	 * index into.
	 */
	List foods;
	EmptyStateLayout emptyState;
	RecyclerView recyclerView;
	SearchFoodAndMealActivity activity;
	FloatingActionButton addButton;
	View rootView;

	public static CreatedFoodFragment newInstance( int sectionNumber) {
		CreatedFoodFragment fragment = new CreatedFoodFragment();
		Bundle args = new Bundle();
		args.putInt("position", sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 106 comes from the add button and request 1 from tapping an item; either one
		// returning OK closes the host with that result.
		switch (requestCode) {
			case 106:
			case 1:
				if (resultCode == Activity.RESULT_OK) {
					requireActivity().setResult(resultCode);
					requireActivity().finish();
				}
				break;
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.initialize(savedInstanceState, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.layout_recycler_view_with_button, container, false);
		initViews();
		setHasOptionsMenu(false);
		return rootView;
	}

	@Override
	public void setListeners() {
		super.setListeners();

		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick( View v) {
				// The date comes from the host's "intent_date" extra and falls back to the current
				// time; "meal_type" is passed on, with -1 when the host has none.
				Intent intent = new Intent(getBaseActivity(), CreateFoodActivity.class);
				Calendar dateTime = (Calendar) getBaseActivity().getIntent().getSerializableExtra("intent_date");
				if (dateTime == null) {
					dateTime = Calendar.getInstance();
				}
				intent.putExtra("intent_date", dateTime);
				intent.putExtra("meal_type", getBaseActivity().getIntent().getIntExtra("meal_type", -1));
				startActivityForResult(intent, 106);
			}
		});
	}

	/**
	 * Runs every time the fragment resumes, so returning from a create or delete screen shows
	 * fresh data; setOnClickListener replaces the earlier listener, so repeated calls do not
	 * stack.
	 */
	public void onResume() {
		super.onResume();
		setListeners();
		loadData();
	}

	@Override
	public void initViews() {
		super.initViews();
		activity = (SearchFoodAndMealActivity) getBaseActivity();
		addButton = (FloatingActionButton) rootView.findViewById(R.id.add_record);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.list_view);
		emptyState = (EmptyStateLayout) rootView.findViewById(R.id.empty_state);
		emptyState.setState(R.drawable.ic_empty_state_1, R.string.error_no_food_created);

		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
		recyclerView.addItemDecoration(new SpacingItemDecoration(getBaseActivity(), R.dimen.utils_layout_recycler_view_margin));
	}

	@Override
	public void loadData() {
		super.loadData();
		// Stays invisible until showFoods has set the new adapter.
		recyclerView.setVisibility(View.INVISIBLE);
		new LoadCreatedFoodsTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Static, holding the fragment only weakly, so a running load does not keep a closed fragment
	 * alive.
	 */
	private static class LoadCreatedFoodsTask extends AsyncTask<Void, Void, Boolean> {

		WeakReference fragmentRef;
		ArrayList foods;

		LoadCreatedFoodsTask( BaseFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		protected Boolean doInBackground( Void... voids) {
			foods = CreatedFoodDao.getAllCreatedFoods();
			return null;
		}

		@Override
		protected void onPostExecute( Boolean aBoolean) {
			showFoods(aBoolean);
		}

		protected void showFoods(Boolean aBoolean) {

			// If the fragment is gone by the time the load finishes, nothing is shown.
			if(!AppUtils.isReferenceAlive(fragmentRef)){
				return;
			}

			CreatedFoodFragment fragment = (CreatedFoodFragment) fragmentRef.get();

			FoodListAdapter adapter = new FoodListAdapter(foods, new FoodListAdapter.ItemClickListener() {
				@Override
				public void onDeleteClick( View view, int position) {
					fragment.getBaseActivity().dialog = SimpleDialogBuilder.confirmDelete(fragment.getBaseActivity(), new View.OnClickListener() {
						@Override
						public void onClick( View v) {
							try {
								// The position indexes the list this task loaded; loadData then
								// starts a fresh task whose adapter replaces this one.
								CreatedFoodDao.deleteCreatedFood(((CreatedFoodItem) foods.get(position)).getId());
								fragment.loadData();
								fragment.getBaseActivity().dialog.dismiss();
							} catch (Exception e) {
							}
						}
					});
				}

				@Override
				public void onItemClick( View view, int position) {
					if (fragment == null) {
						return ;
					}
					Intent intent = new Intent(fragment.requireActivity(), AddCreatedFoodActivity.class);
					fragment.getBaseActivity().getIntent().getSerializableExtra("intent_date");
					intent.putExtra("intent_date", (Serializable) fragment.getBaseActivity().getIntent().getSerializableExtra("intent_date"));
					intent.putExtra("intent_item", (Parcelable) foods.get(position));
					intent.putExtra("meal_type", fragment.requireActivity().getIntent().getIntExtra("meal_type", -1));
					fragment.startActivityForResult(intent, 1);
				}
			});
			fragment.recyclerView.setAdapter(adapter);
			fragment.recyclerView.setVisibility(View.VISIBLE);
			fragment.foods = foods;
			// The list itself stays visible; only the empty-state layout is toggled on the item
			// count.
			if (fragment.foods.size() == 0) {
				fragment.emptyState.show();
			} else {
				fragment.emptyState.hide();
			}
		}

	}

}
