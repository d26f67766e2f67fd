/*
 * Shows the weight records as a RecyclerView list in the order given in the arguments (the parent
 * passes a reversed copy). Tapping a row opens UpdateWeightActivity for that record with request
 * code 2, started from the parent fragment, so the parent's onActivityResult gets the result and
 * reloads.
 */
package com.obdeto.healthplus.health.weight;

import adapter.WeightListAdapter;
import base.BaseFragment;
import decoration.SpacingItemDecoration;
import preferences.PreferenceStore;
import listener.ItemClickAdapter;
import app.util.AppUtils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obdeto.healthplus.R;

import java.util.ArrayList;
import java.util.List;

public class WeightListFragment extends BaseFragment {
    View rootView;
    RecyclerView recyclerView;
    WeightListAdapter adapter;
    /**
     * Records in display order, so row position i is items[i]; the field stays null when the
     * fragment has no arguments.
     */
    List items;

    public WeightListFragment() {

    }

    public static WeightListFragment newInstance(int position, ArrayList items) {
        WeightListFragment fragment = new WeightListFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putParcelableArrayList("intent_item", items);
        fragment.setArguments(args);
        return fragment;
    }

    /*
        Basic Fragment Overrides
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
        if(getArguments() != null){
            items = getArguments().getParcelableArrayList("intent_item");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_recycler_view, container, false);
        initViews();
        loadData();
        return rootView;
    }


    /*
        Listeners
     */

    @Override
    public void setListeners() {
        super.setListeners();
        // A tap at position p sends items[p] as a Parcelable extra, so each element must implement
        // Parcelable.
        recyclerView.addOnItemTouchListener(new ItemClickAdapter(requireActivity(),
                new ItemClickAdapter.ItemClickCallback() {
                    @Override
                    public boolean onItemClick(View view, int position) {
                        // When getParentFragment() is null, the click is still consumed but nothing opens.
                        if (getParentFragment() == null) {
                            return true;
                        }
                        Intent intent = new Intent(requireActivity(), UpdateWeightActivity.class);
                        intent.putExtra("intent_item", (Parcelable) items.get(position));
                        // Started through the parent so that request code 2 reaches the parent's
                        // onActivityResult instead of this fragment's.
                        getParentFragment().startActivityForResult(intent, 2);
                        return true;
                    }
                }));
    }

    @Override
    public void onResume() {
        super.onResume();
        setListeners();
    }

    @Override
    public void initViews() {
        super.initViews();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpacingItemDecoration(getBaseActivity(),R.dimen.utils_layout_recycler_view_margin));
    }

    /*
        Display functions
     */

    @Override
    public void loadData() {
        super.loadData();
        int unit = PreferenceStore.getInt("default_weight_unit", 0);
        // AppUtils picks the layout manager from the item count.
        recyclerView.setLayoutManager(AppUtils.createLayoutManagerForMode(getBaseActivity(), items.size()));
        // The preferred weight unit goes to the adapter; the weights themselves were already
        // converted to it when the parent loaded them.
        adapter = new WeightListAdapter(getBaseActivity(), items, unit);
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(View.VISIBLE);
    }

}
