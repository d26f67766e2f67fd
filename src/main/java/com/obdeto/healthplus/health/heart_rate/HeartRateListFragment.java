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

/**
 * Shows the list of heart-rate items passed to newInstance; tapping one opens
 * UpdateHeartRateActivity.
 */
public class HeartRateListFragment extends BaseFragment {

    View rootView;
    RecyclerView recyclerView;
    List items;

    /**
     * The list is stored under "intent_item", the same key UpdateHeartRateActivity reads for a
     * single item.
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

    @Override
    public void setupAdapter() {
        super.setupAdapter();
        recyclerView.addOnItemTouchListener(new ItemClickAdapter(S(), new ItemClickAdapter.ItemClickCallback() {
            @Override
            public boolean onItemClick(View view, int position) {
                // When l0() returns null nothing is started, but the touch is still reported as
                // handled.
                if (l0() == null) {
                    return true;
                }
                Intent intent = new Intent(S(), UpdateHeartRateActivity.class);
                // The position indexes items directly because the adapter is built on the same
                // list.
                intent.putExtra("intent_item", (Parcelable) items.get(position));
                // Request code 2; the activity returns RESULT_OK after an update or a delete.
                l0().startActivityForResult(intent, 2);
                return true;
            }
        }));
    }

    @Override
    public void r1() {
        super.r1();
        setupAdapter();
    }

    @Override
    public void setupRecyclerView() {
        super.setupRecyclerView();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list_view);
        recyclerView.addItemDecoration(new SpacingItemDecoration(getHostContext(), R.dimen.utils_layout_recycler_view_margin));
    }

    @Override
    public void populateList() {
        super.populateList();
        // The layout manager is chosen from the item count; items is set only from arguments, so
        // the fragment must be created through newInstance.
        recyclerView.setLayoutManager(AppUtils.createLayoutManagerForMode(getHostContext(), items.size()));
        recyclerView.G1(true);
        HeartRateAdapter adapter = new HeartRateAdapter(getHostContext(), items);
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(View.VISIBLE);
    }
}
