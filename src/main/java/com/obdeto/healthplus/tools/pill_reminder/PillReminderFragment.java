/*
 * Shows the pill reminder screen. Creating the view hides the main content and starts a background
 * task. The task reads pill trackers, course history, the missed-dose count and today's due
 * reminders, then builds a pager of one to three tabs on the main thread. The task holds the
 * fragment only through a weak reference and touches views only while the fragment is still alive
 * and added. A successful result from the add screen reruns the whole load through reloadData.
 */
package com.obdeto.healthplus.tools.pill_reminder;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import base.BaseFragment;

import com.android.droidinfinity.commonutilities.widgets.basic.FloatingActionButton;
import com.android.droidinfinity.commonutilities.widgets.layout.EmptyStateLayout;
import com.android.droidinfinity.commonutilities.widgets.view_pager.PagerTabStrip;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.PillCourseReminderItem;
import com.obdeto.healthplus.model.PillTrackerItem;
import com.obdeto.healthplus.model.ReminderItem;
import com.obdeto.healthplus.model.sub_model.PillCourseItem;
import com.google.gson.reflect.TypeToken;

import app.database.PillCourseReminderTable;
import app.database.PillTrackerTable;
import app.database.ReminderDao;

import layout.LayoutHelper;

import com.google.gson.Gson;

import app.util.AppUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import reminder.ReminderScheduler;

public class PillReminderFragment extends BaseFragment {

    View rootView;
    FloatingActionButton addRecordButton;
    /**
     * Holds the last value returned by requestExactAlarmAccess; while it is false each onResume
     * calls it again, and once true it is never reset for this fragment instance.
     */
    private boolean exactAlarmAccessAsked;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave the current tabs as they are; the request code is not
        // checked, so any OK result from an activity started here triggers a reload.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        reloadData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be assigned before initViews and loadData, because both look up their
        // views on it.
        rootView = inflater.inflate(R.layout.layout_pill_reminder, container, false);
        getBaseActivity().setToolbarTitle(R.string.title_pills);
        getBaseActivity().setScreenName("Pill Reminder");
        initViews();
        loadData();
        return rootView;
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        addRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(requireActivity(), AddPillReminderActivity.class);
                startActivityForResult(i, 1);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are attached again on every resume; setOnClickListener replaces the previous
        // listener, so repeated resumes do not stack click handlers.
        setupListeners();
        // The system's screen for exact alarms opens once while this screen is shown, so coming
        // back from it without allowing them does not open it again.
        if (!exactAlarmAccessAsked) {
            exactAlarmAccessAsked = ReminderScheduler.requestExactAlarmAccess(requireContext());
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        addRecordButton = rootView.findViewById(R.id.add_record);
        addRecordButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadData() {
        super.loadData();
        // The content stays invisible until showResult makes it visible, and it remains invisible
        // if the load fails or there are no pills.
        rootView.findViewById(R.id.coordinator_layout).setVisibility(View.INVISIBLE);
        // Each load starts a fresh task instance, because tabCount is only ever increased and a
        // reused task would count tabs twice.
        new PopulateAndInitializeList(this).execute();
    }

    @Override
    protected void reloadData() {
        super.reloadData();
        LayoutHelper.show(getBaseActivity(), true);
        loadData();
    }

    @Override
    protected void updateViews() {
        super.updateViews();
    }

    /**
     * Static so it keeps no implicit reference to the fragment; results live in these fields
     * between doInBackground and onPostExecute, and the pager adapter later reads them directly.
     */
    private static class PopulateAndInitializeList extends AsyncTask<Void, Void, Boolean> {

        ArrayList historyItems;
        ArrayList pillTrackerItems;
        ArrayList upcomingReminders;
        int tabCount = 0;
        int missedPillCount = 0;
        WeakReference<BaseFragment> fragmentRef;

        public PopulateAndInitializeList(BaseFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                pillTrackerItems = PillTrackerTable.getAll();
                historyItems = PillCourseReminderTable.getAll();
                missedPillCount = MissedPillsReminderActivity.countMissedDoses();

                List<ReminderItem> reminders = ReminderDao.getUpcomingRemindersToday();
                upcomingReminders = new ArrayList<>();

                Calendar calendar = Calendar.getInstance();
                Type type = new TypeToken<List<PillCourseItem>>() {
                }.getType();
                for (ReminderItem reminderItem : reminders) {
                    // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so day runs 0 to 6
                    // with Sunday as 0; on a Wednesday it is 4 - 1 = 3.
                    int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                    if (!reminderItem.getRepeatingDay(day)) {
                        continue;
                    }
                    PillCourseReminderItem item = new PillCourseReminderItem();
                    // If the tracker cannot be read, the exception is caught below and the whole
                    // load fails rather than skipping this one reminder.
                    PillTrackerItem pillTrackerItem = PillTrackerTable.getById(reminderItem.getReminderTypeId());
                    item.setPillId(pillTrackerItem.getId());
                    item.setPillName(pillTrackerItem.getPillName());
                    item.setInstructions(pillTrackerItem.getInstructions());
                    item.setDoseUnit(pillTrackerItem.getDoseUnit());

                    item.setReminderId(reminderItem.getId());
                    item.setHour(reminderItem.getHour());
                    item.setMinute(reminderItem.getMinute());

                    Gson converter = new Gson();
                    // The course list is stored as a JSON array and the reminder's item id is
                    // 1-based, so id 1 selects index 0; an id of 0 or one past the list size
                    // throws and fails the whole load.
                    PillCourseItem courseItem = ((List<PillCourseItem>) converter.fromJson(pillTrackerItem.getCourseList(), type)).get(reminderItem.getReminderTypeItemId() - 1);
                    item.setCourseId(courseItem.getId());
                    item.setDosage(courseItem.getDosage());

                    // validation for course

                    if (System.currentTimeMillis() > pillTrackerItem.getStartDate()) {
                        if (pillTrackerItem.getNoOfDays() > 0) {
                            // separate calendar so the day-of-week check above keeps using today
                            Calendar endDate = Calendar.getInstance();
                            endDate.setTimeInMillis(pillTrackerItem.getStartDate());
                            // The end is the start plus noOfDays calendar days at the same clock
                            // time. For example, a course starting on the 1st at 8:00 with 5 days
                            // ends on the 6th at 8:00, so its reminders show for five days.
                            endDate.add(Calendar.DAY_OF_MONTH, (int) pillTrackerItem.getNoOfDays());
                            if (System.currentTimeMillis() < endDate.getTimeInMillis()) {
                                upcomingReminders.add(item);
                            }

                        } else {
                            // No end date, valid reminder
                            upcomingReminders.add(item);
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Returning false makes showResult do nothing, so the content stays invisible and
                // the empty state is not shown either.
                return false;
            }

            return true;
        }

        protected void showResult(Boolean isSuccessful) {
            // The isAdded check keeps the task from using the child fragment manager or resources
            // of a fragment that has already been detached.
            if (isSuccessful
                    && AppUtils.isReferenceAlive(fragmentRef)
                    && fragmentRef.get().isAdded()) {
                PillReminderFragment frag = (PillReminderFragment) fragmentRef.get();
                ViewPager viewPager = frag.rootView.findViewById(R.id.pill_pager);
                EmptyStateLayout emptyState = frag.rootView.findViewById(R.id.empty_state);

                // The empty state is decided only by pill trackers; history items alone are never
                // shown.
                if (pillTrackerItems.size() > 0) {
                    frag.rootView.findViewById(R.id.coordinator_layout).setVisibility(View.VISIBLE);
                    emptyState.hide();

                    // The Courses tab is always present, and each non-empty list adds one more
                    // tab. With upcoming reminders but no history the count is 2, giving Upcoming
                    // and Courses; with both lists filled it is 3.
                    tabCount = tabCount + 1;
                    if (upcomingReminders.size() > 0) tabCount = tabCount + 1;
                    if (historyItems.size() > 0) tabCount = tabCount + 1;

                    FragmentStatePagerAdapter adapter = new FragmentStatePagerAdapter(frag.getChildFragmentManager()) {
                        @Override
                        public int getCount() {
                            return tabCount;
                        }

                        @Override
                        public CharSequence getPageTitle(int position) {
                            // When tabCount is 2 exactly one of upcoming or history is non-empty,
                            // so the first two branches never overlap; the final branch covers the
                            // three-tab case.
                            if (tabCount == 2 && upcomingReminders.size() > 0) {
                                if (position == 0)
                                    return frag.getString(R.string.title_upcoming);
                                else if (position == 1) {
                                    return frag.getString(R.string.title_courses);
                                }

                            } else if (tabCount == 2 && historyItems.size() > 0) {
                                if (position == 0)
                                    return frag.getString(R.string.title_courses);
                                else if (position == 1) {
                                    return frag.getString(R.string.title_history);
                                }

                            } else if (tabCount == 1) {
                                return frag.getString(R.string.title_courses);

                            } else {
                                if (position == 0)
                                    return frag.getString(R.string.title_upcoming);
                                else if (position == 1) {
                                    return frag.getString(R.string.title_courses);
                                } else if (position == 2) {
                                    return frag.getString(R.string.title_history);
                                }
                            }
                            // A position outside the current layout gets an empty title, matching
                            // the null page that getItem returns for it.
                            return "";
                        }

                        @Override
                        public BaseFragment getItem(int position) {
                            // These branches mirror getPageTitle in the same order, so titles and
                            // pages stay aligned; a change to one layout must be made in both
                            // methods.
                            if (tabCount == 2 && upcomingReminders.size() > 0) {
                                if (position == 0)
                                    return UpcomingPillsFragment.newInstance(position, upcomingReminders, missedPillCount);
                                else if (position == 1) {
                                    return PillReminderListFragment.newInstance(position, pillTrackerItems);
                                }

                            } else if (tabCount == 2 && historyItems.size() > 0) {
                                if (position == 0)
                                    return PillReminderListFragment.newInstance(position, pillTrackerItems);
                                else if (position == 1) {
                                    return PillCourseListFragment.newInstance(position, historyItems);
                                }

                            } else if (tabCount == 1) {
                                return PillReminderListFragment.newInstance(position, pillTrackerItems);

                            } else {
                                if (position == 0)
                                    return UpcomingPillsFragment.newInstance(position, upcomingReminders, missedPillCount);
                                else if (position == 1) {
                                    return PillReminderListFragment.newInstance(position, pillTrackerItems);
                                } else if (position == 2) {
                                    return PillCourseListFragment.newInstance(position, historyItems);
                                }
                            }
                            return null;
                        }
                    };
                    viewPager.setAdapter(adapter);

                    PagerTabStrip tabStrip = frag.rootView.findViewById(R.id.viewpager_pager_strip);
                    tabStrip.setViewPager(viewPager);
                    // With only the Courses tab the strip is hidden, since there is nothing to
                    // switch between.
                    if (tabCount == 1) tabStrip.setVisibility(View.GONE);
                    else tabStrip.setVisibility(View.VISIBLE);

                } else {
                    // Hidden again here so that a reload after the last pill is deleted does not
                    // keep showing old tabs.
                    frag.rootView.findViewById(R.id.coordinator_layout).setVisibility(View.INVISIBLE);
                    emptyState.show();
                }
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // onPostExecute runs on the main thread, which is why all view work is kept in
            // showResult rather than in doInBackground.
            showResult(result);
        }
    }
}
