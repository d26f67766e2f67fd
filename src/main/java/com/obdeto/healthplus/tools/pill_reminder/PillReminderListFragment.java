/*
 * Shows a list of pill tracker items in a RecyclerView, where tapping a row opens
 * UpdatePillReminderActivity to edit that pill. The list comes only from the fragment arguments,
 * so the fragment must be built through newInstance. onCreate reads the list, onCreateView
 * inflates the layout and binds the adapter, and onResume attaches the row tap listener once the
 * views exist. The edit screen is started through the parent fragment, so its result goes there
 * and not to this fragment.
 */
package com.obdeto.healthplus.tools.pill_reminder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import adapter.PillTrackerAdapter;
import base.BaseFragment;
import decoration.SpacingItemDecoration;
import listener.ItemClickAdapter;
import app.util.AppUtils;

import com.obdeto.healthplus.R;

import java.util.ArrayList;
import java.util.List;

public class PillReminderListFragment extends BaseFragment {

    RecyclerView recyclerView;
    List pillItems;
    View rootView;

    /**
     * Packs the list under "intent_item", the key onCreate reads back, so a fragment made without
     * this factory has no list.
     */
    public static PillReminderListFragment newInstance(int position, ArrayList itemList) {
        PillReminderListFragment myFragment = new PillReminderListFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putParcelableArrayList("intent_item", itemList);
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
        // The list is taken once here and shared by the adapter and the tap handler, so a tapped
        // position indexes the same rows the user sees.
        pillItems = getArguments().getParcelableArrayList("intent_item");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_recycler_view, container, false);
        // Views must come first because initializeData uses the recyclerView that initializeViews
        // looks up.
        initializeViews();
        initializeData();
        return rootView;
    }

    @Override
    public void initializeListeners() {
        super.initializeListeners();
        recyclerView.addOnItemTouchListener(new ItemClickAdapter(requireActivity(), new ItemClickAdapter.ItemClickCallback() {
            @Override
            public boolean onItemClick(View view, int position) {
                Intent newIntent = new Intent(requireActivity(), UpdatePillReminderActivity.class);
                // The tapped row's item is handed to the edit screen under the same "intent_item"
                // key that the screen reads in initializeData.
                newIntent.putExtra("intent_item", (Parcelable) pillItems.get(position));
                // Started from the parent fragment with request code 1, so this fragment must be
                // nested in another fragment and the parent handles the result.
                getParentFragment().startActivityForResult(newIntent, 1);
                return true;
            }
        }));
    }

    @Override
    public void onResume() {
        super.onResume();
        initializeListeners();
    }

    @Override
    public void initializeViews() {
        super.initializeViews();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list_view);
        recyclerView.addItemDecoration(new SpacingItemDecoration(getBaseActivity(), R.dimen.utils_layout_recycler_view_margin));
        rootView.findViewById(R.id.recycler_placeholder).setVisibility(View.VISIBLE);
        // Nested scrolling is turned off so the list scrolls with its parent instead of on its
        // own.
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);
    }

    public void initializeData() {
        PillTrackerAdapter pillTrackerAdapter = new PillTrackerAdapter(requireActivity(), pillItems);
        recyclerView.setHasFixedSize(true);
        // The layout manager is chosen by AppUtils from the number of items, so it is built after
        // the list is known.
        recyclerView.setLayoutManager(AppUtils.createLayoutManagerForMode(getBaseActivity(), pillItems.size()));
        recyclerView.setAdapter(pillTrackerAdapter);
        recyclerView.setVisibility(View.VISIBLE);
    }
}
