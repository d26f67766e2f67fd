/*
 * Shows the sleep entries passed in through newInstance's arguments, with spacing between rows and
 * a layout manager chosen by how many there are. A tap hands the whole entry to the edit screen
 * through the parent fragment, with request code 1, so the result goes to the parent and not to
 * this page.
 */
package com.obdeto.healthplus.health.sleep;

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

import adapter.SleepAdapter;
import app.util.AppUtils;
import base.BaseFragment;
import decoration.SpacingItemDecoration;
import listener.ItemClickAdapter;

/**
 * The history page of the sleep screen: the nights handed to newInstance, newest first, in
 * SleepAdapter's rows. A tap opens the night in UpdateSleepActivity for the sleep screen, which
 * reloads when it answers RESULT_OK.
 */
public class SleepListFragment extends BaseFragment {

    View rootView;
    RecyclerView recyclerView;
    /**
     * An untyped list from the arguments; each element is handed on as a Parcelable when tapped.
     */
    List items;

    public static SleepListFragment newInstance(int position, ArrayList items) {
        SleepListFragment fragment = new SleepListFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        // Kept in the arguments so the page can be recreated with the same entries.
        args.putParcelableArrayList("intent_item", items);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
        items = getArguments().getParcelableArrayList("intent_item");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_recycler_view, container, false);
        recyclerView = rootView.findViewById(R.id.list_view);
        recyclerView.addItemDecoration(new SpacingItemDecoration(getBaseActivity(), R.dimen.utils_layout_recycler_view_margin));
        // The layout is chosen once from the count here; a different count needs a new page.
        recyclerView.setLayoutManager(AppUtils.createLayoutManagerForMode(getBaseActivity(), items.size()));
        recyclerView.setAdapter(new SleepAdapter(getBaseActivity(), items));
        recyclerView.addOnItemTouchListener(new ItemClickAdapter(requireActivity(), new ItemClickAdapter.ItemClickCallback() {
            @Override
            public boolean onItemClick(View view, int position) {
                Intent intent = new Intent(requireActivity(), UpdateSleepActivity.class);
                // The entry itself is sent, not an id, so the edit screen starts from this copy.
                intent.putExtra("intent_item", (Parcelable) items.get(position));
                // The parent receives the result; this fragment gets no onActivityResult for it.
                getParentFragment().startActivityForResult(intent, 1);
                return true;
            }
        }));
        return rootView;
    }
}
