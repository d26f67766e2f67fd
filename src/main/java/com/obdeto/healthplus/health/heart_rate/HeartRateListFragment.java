/*
 * Shows heart rate records handed in through the fragment arguments as a list, and opens the edit
 * screen for a tapped record. newInstance stores the list under "intent_item", onCreate reads it
 * back, and onCreateView binds the list view and fills it. onResume then attaches the tap handler.
 * The edit screen is started from the parent fragment with request code 2, so the parent fragment,
 * not this one, receives its result.
 */
package com.obdeto.healthplus.health.heart_rate;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import base.BaseFragment;
import decoration.SpacingItemDecoration;
import listener.ItemClickAdapter;
import app.util.AppUtils;
import adapter.HeartRateAdapter;

import com.obdeto.healthplus.R;

import java.util.ArrayList;
import java.util.List;

public class HeartRateListFragment extends BaseFragment {

    View rootView;
    RecyclerView recyclerView;
    /**
     * Record list read from the arguments in onCreate; populateList reads its size, so it must be
     * set before onCreateView runs.
     */
    List items;

    /**
     * Stores the list under "intent_item", the key onCreate reads back.
     */
    public static HeartRateListFragment newInstance(int position, ArrayList items) {
        HeartRateListFragment fragment = new HeartRateListFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putParcelableArrayList("intent_item", items);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
        if (getArguments() != null) {
            items = getArguments().getParcelableArrayList("intent_item");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_recycler_view, container, false);
        setupRecyclerView();
        populateList();
        return rootView;
    }

    public void setupAdapter() {
        recyclerView.addOnItemTouchListener(new ItemClickAdapter(requireActivity(), new ItemClickAdapter.ItemClickCallback() {
            @Override
            public boolean onItemClick(View view, int position) {
                // When getParentFragment() returns null nothing is started, but the touch is still reported as
                // handled.
                if (getParentFragment() == null) {
                    return true;
                }
                Intent intent = new Intent(requireActivity(), UpdateHeartRateActivity.class);
                // The record at the tapped adapter position is sent under "intent_item", the extra
                // UpdateHeartRateActivity reads in populateViews when it has no saved state.
                intent.putExtra("intent_item", (Parcelable) items.get(position));
                // Started through the parent so that its onActivityResult sees request code 2 and
                // the RESULT_OK that update or delete sets.
                getParentFragment().startActivityForResult(intent, 2);
                return true;
            }
        }));
    }

    @Override
    public void onResume() {
        super.onResume();
        setupAdapter();
    }

    public void setupRecyclerView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list_view);
        recyclerView.addItemDecoration(new SpacingItemDecoration(getBaseActivity(), R.dimen.utils_layout_recycler_view_margin));
    }

    public void populateList() {
        // The layout manager is chosen by AppUtils from the number of records.
        recyclerView.setLayoutManager(AppUtils.createLayoutManagerForMode(getBaseActivity(), items.size()));
        recyclerView.setHasFixedSize(true);
        HeartRateAdapter adapter = new HeartRateAdapter(getBaseActivity(), items);
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(View.VISIBLE);
    }
}
