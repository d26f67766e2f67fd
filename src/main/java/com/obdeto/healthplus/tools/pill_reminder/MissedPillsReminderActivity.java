/*
 * Lists today's pill doses that are due but not yet handled, and lets the user clear one by
 * long-pressing it. onCreate lays out the screen, initViews binds the list and hides the take and
 * skip buttons, and loadData builds the missed list from pill reminders, their trackers' JSON
 * course lists and today's stored course-reminder records. onStart then attaches the long-press
 * handler. The list in missedItems is shared by the adapter and that handler, so removing an entry
 * and notifying the adapter updates the screen. countMissedDoses computes a count from the same
 * tables without touching the screen.
 */
package com.obdeto.healthplus.tools.pill_reminder;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.PillReminderAdapter;
import app.database.PillCourseReminderTable;
import app.database.PillTrackerTable;
import app.database.ReminderDao;
import app.dialog.SimpleDialogBuilder;
import base.BaseActivity;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.PillCourseReminderItem;
import com.obdeto.healthplus.model.PillTrackerItem;
import com.obdeto.healthplus.model.ReminderItem;
import com.obdeto.healthplus.model.sub_model.PillCourseItem;
import com.google.gson.reflect.TypeToken;

import decoration.SpacingItemDecoration;
import com.google.gson.Gson;
import listener.ItemClickAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class MissedPillsReminderActivity extends BaseActivity {
	RecyclerView listView;
	private ItemClickAdapter itemClickAdapter;

	ArrayList missedItems;

	/**
	 * Counts the course times that have passed today for each active tracker, then subtracts
	 * today's stored records that have action 0 and are also due.
	 */
	public static int countMissedDoses() {
		Calendar calendar = Calendar.getInstance();
		Type genericType = new TypeToken<List<PillCourseItem>>() {
		}.getType();
		int hours = calendar.get(Calendar.HOUR_OF_DAY);
		int minutes = calendar.get(Calendar.MINUTE);
		ArrayList items = PillTrackerTable.getAll();
		int count = 0;
		for (Object obj : items) {
			PillTrackerItem pillTracker = (PillTrackerItem) obj;

			// The day-of-week index is DAY_OF_WEEK - 1, so Sunday maps to 0 and Saturday to 6.
			// Trackers whose start is still in the future are ignored.
			if (System.currentTimeMillis() >= pillTracker.getStartDate() &&
					pillTracker.getRepeatingDay(calendar.get(Calendar.DAY_OF_WEEK) - 1)) {

				// A positive noOfDays bounds the course: with noOfDays 5, the tracker is skipped
				// once now passes its start plus 5 days. Zero or less means the course has no end.
				if (pillTracker.getNoOfDays() > 0) {
					Calendar endDate = Calendar.getInstance();
					endDate.setTimeInMillis(pillTracker.getStartDate());
					endDate.add(Calendar.DAY_OF_MONTH, (int) pillTracker.getNoOfDays());
					if (System.currentTimeMillis() > endDate.getTimeInMillis()) {
						continue;
					}
				}

				List<PillCourseItem> courseList = (List<PillCourseItem>)
						new Gson().fromJson(pillTracker.getCourseList(), genericType);

				// Each course time at or before the current hour and minute counts once. At 14:30,
				// times 08:00 and 14:30 count, but 14:31 does not.
				for (PillCourseItem pillCourseItem : courseList) {
					if (pillCourseItem.getHour() > hours || (pillCourseItem.getHour() == hours &&
							pillCourseItem.getMinute() > minutes)) {
						continue;
					}
					count++;
				}
			}
		}
		ArrayList<PillCourseReminderItem> courseReminders = PillCourseReminderTable.getForDay(System.currentTimeMillis());
		Iterator<PillCourseReminderItem> iterator = courseReminders.iterator();
		// Only stored records with action 0 whose time is at or before now survive, and each one
		// cancels one counted dose.
		while (iterator.hasNext()){
			PillCourseReminderItem item = iterator.next();
			if(item.getActionTaken() != 0){
				iterator.remove();
				continue;
			}
			if( item.getHour() > hours || (item.getHour() == hours && item.getMinute() > minutes)){
				iterator.remove();
				continue;
			}
		}
		// The result never goes below zero: 3 due doses and 1 surviving record give 2, while 1
		// dose and 2 records give 0.
		if(count > courseReminders.size()){
			return count - courseReminders.size();
		}
		return 0;
	}

	@Override
	public void setListeners() {
		super.setListeners();
		// setListeners runs on every onStart, so the earlier touch adapter is removed first to
		// keep a single handler on the list.
		if (itemClickAdapter != null) listView.removeOnItemTouchListener(itemClickAdapter);
		itemClickAdapter = new ItemClickAdapter(this, new ItemClickAdapter.ItemClickCallback() {
			@Override
			public boolean onItemLongClick(View view, final int position) {
				// Long presses beyond the end of the list are consumed and ignored.
				if (position >= missedItems.size()) {
					return true;
				}
				final PillCourseReminderItem reminderItem =
						(PillCourseReminderItem) missedItems.get(position);
				dialog = SimpleDialogBuilder.confirm(getBaseActivity(),
						getString(R.string.info_change_pill_action),
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								reminderItem.setActionTaken(0);
								// A positive id means the entry came from a stored record, so it
								// is updated in place. Otherwise it was built from a reminder, so
								// it is inserted with the current time and its reminder's action
								// is set to 1.
								if (reminderItem.getId() > 0) {
									PillCourseReminderTable.update(reminderItem);
								} else {
									reminderItem.setDateTime(System.currentTimeMillis());
									PillCourseReminderTable.insert(reminderItem);
									ReminderDao.updateReminderAction(reminderItem.getReminderId(), 1);
								}
								// Removing the entry from the list the adapter holds and notifying
								// it drops the row. When the last entry goes, the screen closes
								// with RESULT_OK.
								missedItems.remove(position);
								listView.getAdapter().notifyDataSetChanged();
								dialog.dismiss();
								if (missedItems.size() == 0) {
									setResult(RESULT_OK);
									finish();
								}
							}
						});
				return true;
			}
		});
		listView.addOnItemTouchListener(itemClickAdapter);
	}

	@Override
	public void initViews() {
		super.initViews();
		listView = (RecyclerView) findViewById(R.id.list_view);
		// The take and skip buttons of the shared layout are hidden; the only action on this
		// screen is the long press.
		findViewById(R.id.take).setVisibility(View.GONE);
		findViewById(R.id.skip).setVisibility(View.GONE);
		listView.setLayoutManager(new LinearLayoutManager(this));
		listView.addItemDecoration(new SpacingItemDecoration(getBaseActivity(), R.dimen.utils_layout_recycler_view_margin));
	}

	@Override
	public void loadData() {
		super.loadData();
		missedItems = new ArrayList();
		// Reminders of type 0 become candidate entries. Today's stored records are loaded once for
		// the matching pass below.
		ArrayList<ReminderItem> items = ReminderDao.getRemindersByType(0);
		ArrayList<PillCourseReminderItem> allCourseReminders = PillCourseReminderTable.getForDay(System.currentTimeMillis());
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		for (ReminderItem item : items) {
			try {
				PillCourseReminderItem pillCourseReminderItem = new PillCourseReminderItem();
				PillTrackerItem pillTracker = PillTrackerTable.getById(item.getReminderTypeId());
				pillCourseReminderItem.setPillId(pillTracker.getId());
				pillCourseReminderItem.setPillName(pillTracker.getPillName());
				pillCourseReminderItem.setInstructions(pillTracker.getInstructions());
				pillCourseReminderItem.setDoseUnit(pillTracker.getDoseUnit());
				pillCourseReminderItem.setReminderId(item.getId());
				pillCourseReminderItem.setHour(item.getHour());
				pillCourseReminderItem.setMinute(item.getMinute());
				Type genericType = new TypeToken<List<PillCourseItem>>() {}.getType();
				List<PillCourseItem> courseList = (List<PillCourseItem>)
						new Gson().fromJson(pillTracker.getCourseList(), genericType);
				// reminderTypeItemId is 1-based into the tracker's course list, so a value of 2
				// selects the second course entry.
				PillCourseItem pillCourseItem = courseList.get(item.getReminderTypeItemId() - 1);
				// Doses later than now, or doses in a completed course, are skipped.
				if (pillCourseItem.getHour() > hour || (pillCourseItem.getHour() == hour &&
						pillCourseItem.getMinute() > minute) || pillTracker.isCourseCompleted()) {
					continue;
				}
				pillCourseReminderItem.setCourseId(pillCourseItem.getId());
				pillCourseReminderItem.setDosage(pillCourseItem.getDosage());
				final Calendar calendar1 = Calendar.getInstance();
				if (pillTracker.getRepeatingDay(calendar1.get(Calendar.DAY_OF_WEEK) - 1) &&
						System.currentTimeMillis() > pillTracker.getStartDate()) {

					// A bounded course that is still running adds the entry. A course whose end
					// has passed has its pill reminders deleted and is marked completed, so later
					// loads skip it.
					if (pillTracker.getNoOfDays() > 0) {
						calendar1.setTimeInMillis(pillTracker.getStartDate());
						calendar1.add(Calendar.DAY_OF_MONTH, (int) pillTracker.getNoOfDays());
						if (System.currentTimeMillis() < calendar1.getTimeInMillis()) {
							missedItems.add(pillCourseReminderItem);
						} else {
							ReminderDao.deleteByType(ReminderItem.REMINDER_TYPE_PILL, pillTracker.getId());
							PillTrackerTable.markCourseCompleted(pillTracker.getId());
						}
					} else {
						missedItems.add(pillCourseReminderItem);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			// Entries already recorded today are replaced or dropped, then the scan restarts
			for (int i = 0; i < missedItems.size(); i++) {
				PillCourseReminderItem item = (PillCourseReminderItem) missedItems.get(i);
				if (item.getId() > 0) {
					continue;
				}
				for (PillCourseReminderItem j : allCourseReminders) {
					if (item.getHour() == j.getHour() && item.getMinute() == j.getMinute() &&
							item.getPillId() == j.getPillId()) {
						if (j.getActionTaken() == 0) {
							missedItems.remove(i);
						} else {
							missedItems.set(i, j);
						}
						// Setting i to -1 makes the loop restart at index 0, because removing an
						// entry shifts the later ones. A replaced entry is skipped on later passes
						// once its id is positive.
						i = -1;
						break;
					}
				}
			}
		} catch (Exception ignore) {
		}
		// The adapter holds missedItems itself, which the long-press handler later edits.
		PillReminderAdapter pillReminderAdapter = new PillReminderAdapter(this, missedItems, false);
		listView.setAdapter(pillReminderAdapter);
	}

	@Override
	protected void onCreate(Bundle instance) {
		// Views are bound before loadData sets the adapter on listView; listeners are attached
		// later, in onStart.
		initialize(instance, this);
		setContentView(R.layout.layout_pill_reminder_action);
		setupToolbar(R.id.app_toolbar, R.string.title_missed_doses, true);
		getBaseActivity().setScreenName("View Missed Dosages");
		initViews();
		loadData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		setListeners();
	}
}
