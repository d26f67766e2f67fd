/*
 * Shows a list of pill course records, passed in as fragment arguments, in a RecyclerView, and
 * lets the user reset the recorded action of a tapped entry. onCreate reads the list, and
 * onCreateView runs initViews and then loadData to bind an adapter over it. setupListeners runs on
 * every onResume and attaches a tap handler. For entries whose action is not 0, the handler asks
 * for confirmation, sets the action to 0, writes the entry back through PillCourseReminderTable,
 * reloads the list from the table and tells the adapter to redraw.
 */
package com.obdeto.healthplus.tools.pill_reminder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import adapter.PillReminderAdapter;
import base.BaseFragment;
import app.database.PillCourseReminderTable;
import decoration.SpacingItemDecoration;
import app.dialog.SimpleDialogBuilder;
import listener.ItemClickAdapter;
import app.util.AppUtils;

import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.PillCourseReminderItem;

import java.util.ArrayList;

public class PillCourseListFragment extends BaseFragment {

    View rootView;

    RecyclerView recyclerView;
    /**
     * Starts as the argument list and is replaced by the full table contents after a confirmed
     * reset.
     */
    ArrayList items;

    /**
     * The list is stored under "intent_item", which onCreate reads back, so the fragment must be
     * built through this factory.
     */
    public static PillCourseListFragment newInstance(int position, ArrayList medicines) {
        PillCourseListFragment fragment = new PillCourseListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putParcelableArrayList("intent_item", medicines);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);

        // getArguments() is null unless arguments were set, as newInstance does, so this line
        // needs the fragment to come from newInstance.
        items = getArguments().getParcelableArrayList("intent_item");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_recycler_view, container, false);
        initViews();
        loadData();
        return rootView;
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        recyclerView.addOnItemTouchListener(new ItemClickAdapter(requireActivity(), new ItemClickAdapter.ItemClickCallback() {
            @Override
            public boolean onItemClick(View v, int position) {
                final PillCourseReminderItem item = (PillCourseReminderItem) items.get(position);
                // Entries already at action 0 have nothing to reset, so the tap is taken without a
                // dialog.
                if (item.getActionTaken() == 0) {
                    return true;
                }
                // The dialog is kept on the activity's field so that the confirm handler below can
                // dismiss it.
                getBaseActivity().dialog = SimpleDialogBuilder.confirm(getBaseActivity(),
                        getString(R.string.info_change_pill_action),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                item.setActionTaken(0);
                                PillCourseReminderTable.update(item);
                                // Reloads every record from the table rather than only the one
                                // changed.
                                items = PillCourseReminderTable.getAll();
                                // Redraws through the adapter created in loadData.
                                recyclerView.getAdapter().notifyDataSetChanged();
                                getBaseActivity().dialog.dismiss();
                            }
                        });
                return true;
            }
        }));
    }

    @Override
    public void onResume() {
        super.onResume();
        setupListeners();
    }

    @Override
    public void initViews() {
        super.initViews();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list_view);
        recyclerView.setHasFixedSize(true);

        // add margin for the recyclerview
        recyclerView.addItemDecoration(new SpacingItemDecoration(
                getBaseActivity(),
                R.dimen.utils_layout_recycler_view_margin));

        rootView.findViewById(R.id.recycler_placeholder).setVisibility(View.VISIBLE);
    }

    @Override
    public void loadData() {
        super.loadData();
        PillReminderAdapter adapter = new PillReminderAdapter(requireActivity(), items, true);
        // The layout manager is chosen by AppUtils from the number of items.
        recyclerView.setLayoutManager(AppUtils.createLayoutManagerForMode(getBaseActivity(), items.size()));
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(View.VISIBLE);
    }

}
