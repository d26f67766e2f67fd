package com.obdeto.healthplus.tools.pill_reminder;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.PillReminderAdapter;
import app.database.PillCourseReminderTable;
import app.database.ReminderDao;
import app.notification.NotificationHelper;
import app.ui2.AppWidget;
import app.util.AppUtils;
import app.util.RandomUtils;
import app.util.TextViewUtils;
import base.AnalyticsLogger;
import base.BaseActivity;
import com.android.droidinfinity.commonutilities.widgets.basic.FlatButton;
import com.android.droidinfinity.commonutilities.widgets.basic.LabelInputView;
import com.android.droidinfinity.commonutilities.widgets.basic.LabelView;
import com.android.droidinfinity.commonutilities.widgets.basic.RaisedButton;
import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.PillCourseReminderItem;
import com.obdeto.healthplus.receiver.PillSnoozeActionReceiver;
import decoration.SpacingItemDecoration;
import listener.ItemClickAdapter;
import sync.SyncScheduler;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Alert screen for doses passed in "intent_item"; each dose gets a record on load and is then
 * taken (0) or skipped (1) singly or all at once.
 */
public class PillReminderActionActivity extends BaseActivity implements View.OnClickListener {
	RecyclerView listView;
	private ItemClickAdapter itemClickAdapter;
	RaisedButton takeButton;
	FlatButton skipButton;

	ArrayList pendingItems;

	Vibrator vibrator;
	Ringtone ringtone;
	/**
	 * Off/on durations in milliseconds, starting with a 0 ms delay; played once since every call
	 * passes repeat index -1.
	 */
	long[] vibrationPattern = new long[]{0, 500, 110, 500, 110, 450, 110, 200, 110, 170, (40),
			450, 110, 200, 110, 170, (40), 500};
	/**
	 * Stops startAlert from starting twice and lets stopAlert leave the vibrator and ringtone
	 * alone when nothing is playing.
	 */
	boolean alertActive;
	boolean actionTaken = false;

	Handler handler = new Handler();
	/**
	 * Timeout posted by startAlert; it clears only the screen-on flag and the scheduler, leaving
	 * vibration, ringtone and alertActive as they are.
	 */
	Runnable stopAlertRunnable = new Runnable() {
		@Override
		public void run() {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			SyncScheduler.getInstance(getBaseActivity()).release();
		}
	};

	/**
	 * Registered in onCreate and unregistered in onDestroy; turning the screen off silences the
	 * alert.
	 */
	private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				stopAlert();
			}
		}
	};

	/**
	 * Can run any number of times: the screen flag and scheduler are cleared on every call, the
	 * sound, vibration and pending timeout only while an alert is active.
	 */
	private void stopAlert() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		SyncScheduler.getInstance(getBaseActivity()).release();
		if (alertActive) {
			alertActive = false;
			if (vibrator != null) {
				vibrator.cancel();
			}
			if (ringtone != null) {
				ringtone.stop();
			}
			try {
				if (handler != null) {
					handler.removeCallbacks(stopAlertRunnable);
				}
			} catch (Exception ignored) {
			}
		}
	}

	private void updatePendingAdapter() {
		// An empty or missing list closes the screen, so acting on the last dose ends it.
		if (pendingItems == null || pendingItems.size() == 0) {
			finish();
			return;
		}
		PillReminderAdapter pillReminderAdapter = new PillReminderAdapter(this, pendingItems, false);
		listView.setAdapter(pillReminderAdapter);
	}

	private void showActionDialog(final int position) {
		final PillCourseReminderItem pillCourseReminderItem =
				(PillCourseReminderItem) pendingItems.get(position);
		View layoutView = getLayoutInflater().inflate(R.layout.dialog_skip_take_pill, null);
		final AlertDialog dialog = new AlertDialog.Builder(getBaseActivity())
				.setView(layoutView)
				.setCancelable(true)
				.create();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		FlatButton take = (FlatButton) layoutView.findViewById(R.id.take);
		FlatButton skip = (FlatButton) layoutView.findViewById(R.id.skip);
		TitleView pillName = (TitleView) layoutView.findViewById(R.id.pill_name);
		LabelView dose = (LabelView) layoutView.findViewById(R.id.dose);
		LabelInputView time = (LabelInputView) layoutView.findViewById(R.id.time);
		LabelInputView instruction = (LabelInputView) layoutView.findViewById(R.id.instruction);

		String[] instructions = getResources().getStringArray(R.array.food_instruction);
		String[] doseUnits = getResources().getStringArray(R.array.dose_unit);
		pillName.setText(pillCourseReminderItem.getPillName());
		// Dose unit and instruction values index resource arrays and must be within their bounds.
		dose.setText(TextViewUtils.formatOneDecimal(pillCourseReminderItem.getDosage()) + " " + doseUnits[pillCourseReminderItem.getDoseUnit()]);
		// Hour 8, minute 5 shows as "08 : 05".
		time.setText(
				String.format(Locale.getDefault(), "%02d", pillCourseReminderItem.getHour()) + " : " +
						String.format(Locale.getDefault(), "%02d", pillCourseReminderItem.getMinute()));
		instruction.setText(instructions[pillCourseReminderItem.getInstructions()]);

		take.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The row exists because loadData inserted every item without an id, so update is
				// enough.
				pillCourseReminderItem.setDateTime(System.currentTimeMillis());
				pillCourseReminderItem.setActionTaken(0);
				PillCourseReminderTable.update(pillCourseReminderItem);
				ReminderDao.updateReminderAction(pillCourseReminderItem.getReminderId(), 1);
				pendingItems.remove(position);

				updatePendingAdapter();
				dialog.dismiss();
			}
		});
		skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pillCourseReminderItem.setDateTime(System.currentTimeMillis());
				pillCourseReminderItem.setActionTaken(1);
				PillCourseReminderTable.update(pillCourseReminderItem);
				ReminderDao.updateReminderAction(pillCourseReminderItem.getReminderId(), 1);
				pendingItems.remove(position);
				updatePendingAdapter();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void startAlert() {

		// Called only from onCreate, so vibrator and ringtone are still null and the fallback
		// branches acquire them and post the timeout. Silent mode gives no alert and drops the
		// screen-on flag.
		if (!alertActive) {
			AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
			int ringerMode = audioManager.getRingerMode();
			switch (ringerMode) {
				case AudioManager.RINGER_MODE_SILENT:
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					SyncScheduler.getInstance(getBaseActivity()).release();
					break;
				case AudioManager.RINGER_MODE_VIBRATE:
					alertActive = true;
					if (vibrator != null) {
						if (Build.VERSION.SDK_INT >= 26) {
							// VibrationEffect needs API 26; older versions use the pattern
							// overload.
							vibrator.vibrate(VibrationEffect.createWaveform(vibrationPattern, -1));
						} else {
							vibrator.vibrate(vibrationPattern, -1);
						}
					} else {
						vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
						if (Build.VERSION.SDK_INT >= 26) {
							vibrator.vibrate(VibrationEffect.createWaveform(vibrationPattern, -1));
						} else {
							vibrator.vibrate(vibrationPattern, -1);
						}
						// 60 * 1000 = 60,000 ms, one minute.
						handler.postDelayed(stopAlertRunnable, 60 * 1000);
					}
					break;
				case AudioManager.RINGER_MODE_NORMAL:
					alertActive = true;
					if (vibrator != null) {
						if (Build.VERSION.SDK_INT >= 26) {
							vibrator.vibrate(VibrationEffect.createWaveform(vibrationPattern, -1));
						} else {
							vibrator.vibrate(vibrationPattern, -1);
						}
					} else if (ringtone != null) {
						ringtone.play();
					} else {
						vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
						if (Build.VERSION.SDK_INT >= 26) {
							vibrator.vibrate(VibrationEffect.createWaveform(vibrationPattern, -1));
						} else {
							vibrator.vibrate(vibrationPattern, -1);
						}
						Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
						// Falls back to the notification sound when no alarm sound is set;
						// getRingtone may still return null.
						if (notification == null) {
							notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
						}
						ringtone = RingtoneManager.getRingtone(getApplicationContext(), notification);
						if (ringtone != null) {
							ringtone.play();
						}
						// 2 * 60 * 1000 = 120,000 ms, two minutes.
						handler.postDelayed(stopAlertRunnable, 2 * 60 * 1000);
					}
					break;
			}
		}
	}

	@Override
	public void setListeners() {
		super.setListeners();
		takeButton.setOnClickListener(this);
		skipButton.setOnClickListener(this);
		if (itemClickAdapter != null) listView.removeOnItemTouchListener(itemClickAdapter);
		itemClickAdapter = new ItemClickAdapter(getBaseActivity(), new ItemClickAdapter.ItemClickCallback() {
			@Override
			public boolean onItemLongClick(View view, int position) {
				showActionDialog(position);
				return true;
			}
		});
		listView.addOnItemTouchListener(itemClickAdapter);
	}

	@Override
	public void initViews() {
		super.initViews();
		listView = (RecyclerView) findViewById(R.id.list_view);
		takeButton = (RaisedButton) findViewById(R.id.take);
		skipButton = (FlatButton) findViewById(R.id.skip);
		listView.setLayoutManager(new LinearLayoutManager(this));
		listView.addItemDecoration(new SpacingItemDecoration(getBaseActivity(), R.dimen.utils_layout_recycler_view_margin));
	}

	@Override
	public void loadData() {
		super.loadData();
		// A list already present means data was loaded; this keeps records from being inserted
		// twice if loadData runs again.
		if (pendingItems != null) {
			return;
		}
		// The key must match the one onOptionsItemSelected passes to the snooze receiver.
		pendingItems = getIntent().getParcelableArrayListExtra("intent_item");
		if (pendingItems == null) {
			finish();
			return;
		}
		for (Object object : pendingItems) {
			PillCourseReminderItem pillCourseReminderItem = (PillCourseReminderItem) object;
			if (pillCourseReminderItem.getId() > 0) {
				continue;
			}
			// New items are stored with action 2 and the current time so a later take or skip
			// updates the same row; the returned row id is cast to int.
			pillCourseReminderItem.setDateTime(System.currentTimeMillis());
			pillCourseReminderItem.setActionTaken(2);
			pillCourseReminderItem.setId((int) PillCourseReminderTable.insert(pillCourseReminderItem));
		}
		// Every incoming reminder gets action 1, including items that already had a row.
		for (Object object : pendingItems) {
			PillCourseReminderItem pillCourseReminderItem = (PillCourseReminderItem) object;
			ReminderDao.updateReminderAction(pillCourseReminderItem.getReminderId(), 1);
		}
		updatePendingAdapter();
	}

	@Override
	public void onBackPressed() {
		stopAlert();
		// actionTaken is set only by the take/skip buttons, which also empty the list, so this
		// posts one notification per dose still pending; tapping one opens
		// MissedPillsReminderActivity.
		if (!actionTaken || pendingItems.size() > 0) {
			Intent intent = new Intent(this, MissedPillsReminderActivity.class);
			String[] doseUnits = getResources().getStringArray(R.array.dose_unit);
			String[] instructions = getResources().getStringArray(R.array.food_instruction);
			NotificationManager notificationManager =
					(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			for (Object object : pendingItems) {
				PillCourseReminderItem pillCourseReminderItem = (PillCourseReminderItem) object;
				String text = TextViewUtils.formatTwoDecimals(pillCourseReminderItem.getDosage())
						+ " " +
						doseUnits[pillCourseReminderItem.getDoseUnit()].toLowerCase(Locale.getDefault());
				// Instruction indices of 3 and above are left out of the text; dosage 1.5 reads
				// "1.50".
				if (pillCourseReminderItem.getInstructions() < 3) {
					text += " " + instructions[pillCourseReminderItem.getInstructions()].toLowerCase(Locale.getDefault());
				}
				NotificationCompat.Builder builder = NotificationHelper.buildDefaultNotification(this, intent,
						-1, R.drawable.ic_pills, getString(R.string.title_pills),
						getString(R.string.info_take_pills, pillCourseReminderItem.getPillName()), text);
				builder.setPriority(2);
				// Each dose gets its own notification id, e.g. row 7 gives 8638; ids above
				// 1,740,262 overflow int.
				notificationManager.notify(pillCourseReminderItem.getId() * 1234, builder.build());
			}
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		int action;
		switch (view.getId()) {
			case R.id.take:
				action = 0;
				break;
			case R.id.skip:
				action = 1;
				break;
			default:
				return;
		}
		PillCourseReminderItem pillCourseReminderItem;
		// Applies the one action to every pending dose, draining the list from the front; reminder
		// actions were already set in loadData.
		while (true) {
			if (pendingItems.size() <= 0) {
				break;
			}
			pillCourseReminderItem = (PillCourseReminderItem) pendingItems.get(0);
			pillCourseReminderItem.setDateTime(System.currentTimeMillis());
			pillCourseReminderItem.setActionTaken(action);
			PillCourseReminderTable.update(pillCourseReminderItem);

			pendingItems.remove(0);
		}
		actionTaken = true;
		finish();
	}

	@Override
	protected void onCreate(Bundle instance) {
		initialize(instance, this);
		// Keep-screen flags are set before the layout; the receiver is registered before
		// startAlert so a screen-off can stop it.
		AppUtils.setKeepScreenFlags(getWindow());
		setContentView(R.layout.layout_pill_reminder_action);
		setupToolbar(R.id.app_toolbar, R.string.title_pills, false);
		registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
		initViews();
		loadData();
		startAlert();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_snooze, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		if (screenOffReceiver != null) {
			unregisterReceiver(screenOffReceiver);
		}
		stopAlert();
		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Volume keys silence the alert and are consumed rather than passed on.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
			stopAlert();
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int i = item.getItemId();
		if (i == R.id.action_snooze) {
			// With nothing pending, snooze just closes the screen.
			if (pendingItems == null || pendingItems.size() == 0) {
				finish();
				return super.onOptionsItemSelected(item);
			}
			stopAlert();
			Intent intent2 = new Intent(getBaseContext(), PillSnoozeActionReceiver.class);
			intent2.setPackage(getBaseContext().getPackageName());
			intent2.putParcelableArrayListExtra("intent_item", pendingItems);
			intent2.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			// A random request code keeps separate snoozes from sharing one PendingIntent, which
			// FLAG_UPDATE_CURRENT would overwrite; a repeated code still collides. FLAG_IMMUTABLE
			// is required from API 31.
			PendingIntent pendingIntent2 = PendingIntent.getBroadcast(getBaseContext(), RandomUtils.randomInt(1000),
					intent2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
			// Fires after 10 * 60 * 1000 = 600,000 ms, even in Doze; delivery time is not exact.
			manager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 10 * 60 * 1000, pendingIntent2);
			// A failure showing the snooze notice is only logged; the snooze stays scheduled.
			try {
				AppWidget appWidget2 = new AppWidget(AnalyticsLogger.getContext());
				appWidget2 = appWidget2.setTitle(getString(R.string.title_pills));
				appWidget2 = appWidget2.setMessage(getString(R.string.info_pill_snoozed));
				appWidget2 = appWidget2.setIcon(R.drawable.ic_pills);
				appWidget2 = appWidget2.setScreenFraction(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 0.2f : 0.50f);
				appWidget2.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			finish();
			return super.onOptionsItemSelected(item);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Listeners are set again on every onStart; each replaces the one set before.
		setListeners();
	}

	@Override
	protected void onStop() {
		// Leaving the screen cancels the timeout and screen-on flag but not sound or vibration;
		// those stop via screen-off, volume keys, back or onDestroy.
		super.onStop();
		if (handler != null) {
			handler.removeCallbacks(stopAlertRunnable);
		}
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		SyncScheduler.getInstance(getBaseActivity()).release();
	}
}
