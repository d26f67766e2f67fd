/*
 * Lists the user's saved meals, lets them delete one or open one to add, and offers a button to
 * create a new meal. Loading runs in PopulateAndInitializeList. It reads every meal from
 * DiaryMealTable, decodes each meal's stored JSON food list and tags for display, and installs an
 * adapter whose callbacks act on the raw meal records. Deleting a meal reloads the whole list
 * through refresh. When the create or add screen returns RESULT_OK, the host activity is given
 * that result code and closed.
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

import com.android.droidinfinity.commonutilities.model.ChipItem;
import com.android.droidinfinity.commonutilities.widgets.basic.FloatingActionButton;
import com.android.droidinfinity.commonutilities.widgets.layout.EmptyStateLayout;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.DiaryFoodItem;
import com.obdeto.healthplus.model.DiaryMealItem;
import com.obdeto.healthplus.model.view_holder.DiaryMealTypeItem;
import com.google.gson.reflect.TypeToken;

import adapter.MealListAdapter;
import base.AnalyticsLogger;
import base.BaseFragment;
import app.database.DiaryMealTable;
import decoration.SpacingItemDecoration;
import app.dialog.SimpleDialogBuilder;
import com.google.gson.Gson;
import layout.LayoutHelper;
import app.util.AppUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class SearchMealFragment extends BaseFragment {
    View rootView;
    FloatingActionButton addButton;
    RecyclerView recyclerView;
    EmptyStateLayout emptyState;
    /**
     * The raw meal records from the last load, in the same order as the displayed rows.
     */
    List meals;
    SearchFoodAndMealActivity searchActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
    }

    /**
     * Stores the given tab position under "position" in the fragment arguments.
     */
    public static SearchMealFragment newInstance(int sectionNumber) {
        SearchMealFragment fragment = new SearchMealFragment();
        Bundle args = new Bundle();
        args.putInt("position", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_recycler_view_with_button, container, false);
        initViews();
        loadMeals();
        return rootView;
    }

    /**
     * Called from onResume, so the button's listener is set again on each resume.
     * setOnClickListener replaces the earlier one.
     */
    @Override
    public void setupListeners() {
        super.setupListeners();
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent addFoodI = new Intent(getBaseActivity(), CreateMealActivity.class);
                // Date and meal type come from the host activity's intent. A missing date falls
                // back to the current time, and a missing meal type is passed on as -1.
                Calendar date = (Calendar) getActivity().getIntent().getSerializableExtra("intent_date");
                if (date == null)
                    date = Calendar.getInstance();
                addFoodI.putExtra("intent_date", date);
                addFoodI.putExtra("meal_type", getBaseActivity().getIntent().getIntExtra("meal_type", -1));
                // Request code 105 is handled together with request 1 in onActivityResult.
                startActivityForResult(addFoodI, 105);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        setupListeners();
    }

    @Override
    public void initViews() {
        super.initViews();
        // The cast requires the host to be a SearchFoodAndMealActivity; any other host throws
        // ClassCastException here.
        searchActivity = (SearchFoodAndMealActivity) getBaseActivity();
        addButton = (FloatingActionButton) rootView.findViewById(R.id.add_record);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list_view);
        emptyState = (EmptyStateLayout) rootView.findViewById(R.id.empty_state);
        // Set up now, but shown only by the load task when no meals exist.
        emptyState.setState(R.drawable.ic_empty_state_1, R.string.error_no_meal_created);

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingItemDecoration(getBaseActivity(), R.dimen.utils_layout_recycler_view_margin));
    }

    public void loadMeals() {
        // The list stays invisible until the load task installs a new adapter, so old rows are not
        // shown during a reload.
        recyclerView.setVisibility(RecyclerView.INVISIBLE);
        PopulateAndInitializeList task = new PopulateAndInitializeList(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Builds display rows on a pool thread and attaches the adapter on the main thread. items and
     * mealList are filled in the same loop order, one row per meal, so a row position can index
     * mealList directly in the callbacks.
     */
    private static class PopulateAndInitializeList extends AsyncTask<Void, Void, Boolean> {
        List items, mealList;
        WeakReference<BaseFragment> fragmentRef;

        PopulateAndInitializeList(BaseFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            items = new ArrayList();
            mealList = DiaryMealTable.getAll();
            Gson jsonConverter = new Gson();
            // The type tokens keep the generic element types, so Gson returns lists of
            // DiaryFoodItem and ChipItem rather than untyped maps.
            Type foodListType = new TypeToken<List<DiaryFoodItem>>() {}.getType();
            Type stringListType = new TypeToken<List<ChipItem>>() {}.getType();

            for (Iterator iterator = mealList.iterator(); iterator.hasNext(); ) {
                DiaryMealItem item = (DiaryMealItem) iterator.next();
                // Each meal stores its foods and tags as JSON strings. They are decoded here only
                // for the row view, while mealList keeps the original records.
                ArrayList<DiaryFoodItem> mealFoods = jsonConverter.fromJson(item.getMealFoodList(), foodListType);
                ArrayList<ChipItem> mealTags = jsonConverter.fromJson(item.getTags(), stringListType);
                DiaryMealTypeItem mealTypeItem = new DiaryMealTypeItem(item.getMealName(),
                        item.getCalories(), mealFoods, mealTags);
                items.add(mealTypeItem);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean aVoid) {
            // If the fragment has been collected, the loaded rows are discarded and nothing is
            // shown.
            if (!AppUtils.isReferenceAlive(fragmentRef))
                return;

            final SearchMealFragment fragment = (SearchMealFragment) fragmentRef.get();
            MealListAdapter adapter = new MealListAdapter(fragment.getBaseActivity(), items, new MealListAdapter.MealCallback() {
                @Override
                public void onDeleteRequested(View v, final int pos) {
                    // The dialog is stored on the activity so the confirm handler can dismiss it
                    // after deleting.
                    fragment.getBaseActivity().dialog = SimpleDialogBuilder.confirmDelete(fragment.getBaseActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // pos indexes mealList, whose order matches the rows. The record is
                            // deleted by its id, and refresh then reloads every meal rather than
                            // removing one row.
                            DiaryMealTable.deleteById(((DiaryMealItem) mealList.get(pos)).getId());
                            fragment.refresh();
                            if (fragment.getBaseActivity().dialog != null)
                                fragment.getBaseActivity().dialog.dismiss();
                            AnalyticsLogger.logEvent("Delete_Item", "Meal", "");
                        }
                    });
                }

                @Override
                public void onItemClick(View v, int pos) {
                    Intent createMealI = new Intent(fragment.getBaseActivity(), AddCreatedMealActivity.class);
                    createMealI.putExtra("intent_date", (Serializable) fragment.getBaseActivity().getIntent().getSerializableExtra("intent_date"));
                    // Sends the stored meal record itself, not the decoded row, along with the
                    // host's date and meal type.
                    createMealI.putExtra("intent_item", (Parcelable) mealList.get(pos));
                    createMealI.putExtra("meal_type", fragment.getBaseActivity().getIntent().getIntExtra("meal_type", -1));
                    fragment.startActivityForResult(createMealI, 1);
                }
            });

            fragment.recyclerView.setAdapter(adapter);
            fragment.recyclerView.setVisibility(RecyclerView.VISIBLE);
            fragment.meals = mealList;

            if (fragment.meals.size() == 0) {
                fragment.emptyState.show();
                return;
            } else
                fragment.emptyState.hide();
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        // Scrolls to the top before reloading, so the view starts at the first meal of the new
        // list.
        recyclerView.scrollToPosition(0);
        LayoutHelper.show(getBaseActivity(), true);
        loadMeals();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
            case 105:
                if (resultCode == Activity.RESULT_OK) {
                    // Only the result code is forwarded; the returned intent's data is not passed
                    // on.
                    getActivity().setResult(resultCode);
                    getActivity().finish();
                }
                break;
        }
    }
}
