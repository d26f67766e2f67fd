/*
 * Shows the user's reminders in a single-column list in portrait and a two-column grid otherwise.
 * refreshContent hides the list and posts a LoadRemindersTask, which gathers the reminders and
 * builds the adapter off the main thread, then shows either the list or the empty state. The add
 * button opens AddReminderActivity. A successful result, like each delete from the list, goes
 * through reloadReminders, which reloads the list and, inside HealthAndFitnessActivity, refreshes
 * its notifications.
 */
package com.obdeto.healthplus.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.droidinfinity.commonutilities.widgets.basic.FloatingActionButton;
import com.android.droidinfinity.commonutilities.widgets.layout.EmptyStateLayout;
import com.obdeto.healthplus.HealthAndFitnessActivity;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.ReminderItem;

import adapter.ReminderAdapter;

import app.database.ReminderDao;

import decoration.SpacingItemDecoration;

import layout.LayoutHelper;

import base.AnalyticsLogger;
import base.BaseFragment;

import app.util.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RemindersFragment extends BaseFragment {
    View rootView;
    EmptyStateLayout emptyState;
    RecyclerView recyclerView;
    FloatingActionButton addButton;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled add, leaves the list as it is.
        if (resultCode != Activity.RESULT_OK) return;

        reloadReminders();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_reminders, container, false);
        getBaseActivity().setScreenName("Reminder Settings");

        if (getBaseActivity() instanceof HealthAndFitnessActivity)
            getBaseActivity().setToolbarTitle(R.string.title_reminder);

        // setupListeners is not called here; onResume attaches the add-button listener, setting it
        // again each time the fragment resumes.
        bindViews();
        refreshContent();
        return rootView;
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), AddReminderActivity.class);
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        setupListeners();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        recyclerView = rootView.findViewById(R.id.list_view);
        emptyState = rootView.findViewById(R.id.empty_state);
        addButton = rootView.findViewById(R.id.add_record);

        // Orientation is read only here, when the views are bound.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        else
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));

        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpacingItemDecoration(getBaseActivity(),
                R.dimen.utils_layout_recycler_view_margin));
    }

    @Override
    public void refreshContent() {
        super.refreshContent();
        // The list stays hidden until the task finishes; if no reminders are found it stays
        // invisible and only the empty state shows.
        recyclerView.setVisibility(View.INVISIBLE);
        Handler handler = new Handler();
        // Even with a zero delay, the load is posted to this thread's message queue, so the task
        // starts after onCreateView has returned rather than inside it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new LoadRemindersTask(RemindersFragment.this, recyclerView, emptyState).execute();
            }
        }, 0);
    }

    /**
     * Called after a successful add result and after each delete. Inside HealthAndFitnessActivity
     * every call also logs the Add_Item event.
     */
    public void reloadReminders() {
        LayoutHelper.show(getBaseActivity(), true);
        refreshContent();
        if (getBaseActivity() instanceof HealthAndFitnessActivity) {
            ((HealthAndFitnessActivity) getBaseActivity()).refreshNotifications();
            AnalyticsLogger.logEvent("Add_Item", "Reminder", "Challenge");
        }
    }

    /**
     * Holds the fragment and views only through weak references, so a pending load does not keep a
     * destroyed screen in memory. updateView and the delete callback return early when
     * AppUtils.isReferenceAlive rejects the fragment reference.
     */
    private static class LoadRemindersTask extends AsyncTask<Void, Void, Boolean> {
        WeakReference recyclerRef, layoutRef, fragmentRef;
        List<ReminderItem> reminders;
        ReminderAdapter adapter;

        LoadRemindersTask(BaseFragment fragment, RecyclerView recyclerView,
                          EmptyStateLayout emptyState) {
            this.fragmentRef = new WeakReference(fragment);
            this.recyclerRef = new WeakReference(recyclerView);
            this.layoutRef = new WeakReference(emptyState);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Reminders are joined in a fixed order: weight, food, water with type id 1 only, then
            // challenges. The delete callback looks items up by their position in this list.
            reminders = new ArrayList<>();
            reminders.addAll(ReminderDao.getRemindersByType(ReminderItem.REMINDER_TYPE_WEIGHT));
            reminders.addAll(ReminderDao.getRemindersByType(ReminderItem.REMINDER_TYPE_FOOD));
            reminders.addAll(ReminderDao.getRemindersByTypeAndTypeId(ReminderItem.REMINDER_TYPE_WATER, 1));
            reminders.addAll(ReminderDao.getRemindersByType(ReminderItem.REMINDER_TYPE_CHALLENGES));

            // The adapter is built here in the background; only attaching it to the RecyclerView
            // waits for onPostExecute on the main thread.
            adapter = new ReminderAdapter(reminders, new ReminderAdapter.ReminderActionListener() {
                @Override
                public void onDeleteClick(View v, int position) {
                    if (!AppUtils.isReferenceAlive(fragmentRef)) return;
                    ReminderItem item = reminders.get(position);

                    // Water reminders are deleted by type with id -1; other types are deleted only
                    // for their own type id.
                    if (item.getReminderType() == ReminderItem.REMINDER_TYPE_WATER)
                        ReminderDao.deleteByType(ReminderItem.REMINDER_TYPE_WATER, -1);
                    else
                        ReminderDao.deleteByType(item.getReminderType(), item.getReminderTypeId());

                    // The analytics label is picked from the numeric type; a type outside 0 to 3
                    // is deleted without logging an event.
                    switch (item.getReminderType()) {
                        case 3:
                            AnalyticsLogger.logEvent("Delete_Item", "Reminder", "Challenge");
                            break;

                        case 2:
                            AnalyticsLogger.logEvent("Delete_Item", "Reminder", "Water");
                            break;

                        case 1:
                            AnalyticsLogger.logEvent("Delete_Item", "Reminder", "Food");
                            break;

                        case 0:
                            AnalyticsLogger.logEvent("Delete_Item", "Reminder", "Weight");
                            break;
                    }

                    ((RemindersFragment) fragmentRef.get()).reloadReminders();
                }
            });

            // Returning null does no harm here because updateView ignores its argument.
            return null;
        }

        @Override
        protected void onPostExecute(Boolean toAdd) {
            updateView(toAdd);
        }

        void updateView(Boolean toAdd) {
            if (!AppUtils.isReferenceAlive(fragmentRef)) return;

            RecyclerView recycler = (RecyclerView) recyclerRef.get();
            EmptyStateLayout emptyState = (EmptyStateLayout) layoutRef.get();

            // reminders and adapter were set in doInBackground, which always finishes before
            // onPostExecute runs.
            if (reminders.size() > 0) {
                recycler.setVisibility(View.VISIBLE);
                recycler.setAdapter(adapter);
                emptyState.hide();
            } else {
                emptyState.show();
            }
        }
    }

    @Override
    protected void updateViews() {
        super.updateViews();
    }
}
