/*
 * Shows stored notes in a staggered grid, with an empty-state view and an add button. On each
 * resume the fragment attaches listeners and reloads. loadNotes hides the list, and NotesLoadTask
 * then reads NotesTable off the main thread; if the fragment is still referenced, the task
 * installs a new adapter and stores the list in notes. Tapping a note opens AddUpdateNotesActivity
 * with the note and type 1 under request 2, and the add button opens it with type 0 under request
 * 1. Any RESULT_OK coming back calls onRefresh, which calls LayoutHelper.show and reloads.
 */
package app.notes;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import adapter.NotesAdapter;
import base.BaseFragment;
import app.database.NotesTable;
import decoration.SpacingItemDecoration;
import listener.ItemClickAdapter;
import layout.LayoutHelper;
import app.util.AppUtils;

import com.android.droidinfinity.commonutilities.widgets.basic.FloatingActionButton;
import com.android.droidinfinity.commonutilities.widgets.layout.EmptyStateLayout;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.tools.notes.AddUpdateNotesActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class NotesFragment extends BaseFragment {
    RecyclerView recyclerView;
    FloatingActionButton addButton;
    View rootView;
    /**
     * Holds the list last delivered by NotesLoadTask; it is null until the first load finishes and
     * is set together with the adapter, so click positions index into it.
     */
    ArrayList notes;
    EmptyStateLayout emptyState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initialize(savedInstanceState, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_notes, container, false);
        getBaseActivity().setToolbarTitle(R.string.title_notes);
        getBaseActivity().setScreenName("Notes");
        initViews();
        return rootView;
    }

    @Override
    public void setListeners() {
        super.setListeners();
        recyclerView.addOnItemTouchListener(
                new ItemClickAdapter(requireActivity(), new ItemClickAdapter.ItemClickCallback() {
                    @Override
                    public boolean onItemClick(View view, int position) {
                        Intent intent = new Intent(requireActivity(), AddUpdateNotesActivity.class);
                        // The position is used directly as an index into notes, and the element
                        // must be Parcelable for this extra.
                        intent.putExtra("intent_item", (Parcelable) notes.get(position));
                        intent.putExtra("intent_type", 1);
                        // onActivityResult ignores the request code, so edits and adds both reload
                        // on RESULT_OK.
                        startActivityForResult(intent, 2);
                        return true;
                    }
                })
        );
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(requireActivity(), AddUpdateNotesActivity.class);
                intent.putExtra("intent_type", 0);
                startActivityForResult(intent, 1);
            }
        });
    }

    // Loads the notes off the main thread, then shows them in the list
    private static class NotesLoadTask extends AsyncTask<Void, ArrayList, Boolean> {
        /**
         * Held weakly so a pending load does not keep a closed fragment alive; onPostExecute
         * checks it before touching any view.
         */
        WeakReference fragmentRef;
        ArrayList notes;
        NotesAdapter adapter;

        NotesLoadTask(BaseFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The list and its adapter are both built on the background thread. The null result is
            // not read by onPostExecute.
            notes = NotesTable.getAll();
            adapter = new NotesAdapter(notes);
            return null;
        }

        @Override
        protected void onPostExecute(Boolean updateFound) {
            if (!AppUtils.isReferenceAlive(fragmentRef)) {
                return;
            }
            NotesFragment fragment = (NotesFragment) fragmentRef.get();
            // Undoes the INVISIBLE state set by loadNotes.
            fragment.recyclerView.setVisibility(View.VISIBLE);
            fragment.recyclerView.setAdapter(adapter);
            if(notes.size() > 0) {
                fragment.emptyState.hide();
            } else {
                fragment.emptyState.show();
            }
            fragment.notes = notes;
            // Posted to run after the adapter swap. Invalidating span assignments clears the
            // grid's stored item-to-column mapping, so the next layout places items afresh.
            fragment.recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    StaggeredGridLayoutManager layoutManager =
                            (StaggeredGridLayoutManager)
                                    fragment.recyclerView.getLayoutManager();
                    layoutManager.invalidateSpanAssignments();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results leave the list as it is.
        if(resultCode == Activity.RESULT_OK) {
            onRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen always reloads from NotesTable.
        setListeners();
        loadNotes();
    }

    @Override
    public void initViews() {
        super.initViews();
        recyclerView = rootView.findViewById(R.id.list_view);
        addButton = rootView.findViewById(R.id.add_record);
        emptyState = rootView.findViewById(R.id.empty_state);
        recyclerView.setHasFixedSize(false);
        // Two columns in portrait and three in landscape. GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS
        // lets items move between columns to close gaps.
        StaggeredGridLayoutManager list = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        list.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        list.setAutoMeasureEnabled(true);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            list.setSpanCount(3);
        }
        recyclerView.setLayoutManager(list);
        recyclerView.addItemDecoration(new SpacingItemDecoration(getBaseActivity(), R.dimen.utils_layout_recycler_view_margin));
    }

    public void loadNotes() {
        emptyState.hide();
        recyclerView.setVisibility(View.INVISIBLE);
        // A zero delay still queues the task start behind the current main-thread work instead of
        // starting it within this call.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new NotesLoadTask(NotesFragment.this).execute();
            }
        }, 0);
    }

    public void onRefresh() {
        LayoutHelper.show(getBaseActivity(), true);
        loadNotes();
    }

    @Override
    protected void cleanUp() {
        super.cleanUp();
    }
}
