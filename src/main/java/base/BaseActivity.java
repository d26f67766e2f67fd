package base;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.droidinfinity.commonutilities.widgets.pickers.date.DatePickerDialog;
import com.android.droidinfinity.commonutilities.widgets.pickers.time.TimePickerDialog;
import com.google.android.material.snackbar.Snackbar;
import com.obdeto.healthplus.R;

import java.util.Calendar;

import dialog.DialogBuilder;

/**
 * The base of every screen. Subclasses call {@link #initialize} from onCreate in place of
 * super.onCreate, then set their content and call {@link #setupToolbar}. The empty hooks below are
 * the steps subclasses override and call themselves; {@link #onMenuCreated} is called here once the
 * toolbar's menu exists, for tips that point at its items.
 */
public class BaseActivity extends AppCompatActivity {

	/** The dialog this screen shows; dismissed when the screen goes away. */
	public AlertDialog dialog;
	/** A full-screen dialog hosting a fragment (settings, nutritional facts). */
	public DialogBuilder fullScreenDialog;
	public Toolbar toolbar;

	public void initialize(Bundle savedInstanceState, BaseActivity activity) {
		super.onCreate(savedInstanceState);
	}

	public BaseActivity getBaseActivity() {
		return this;
	}

	/**
	 * Makes the toolbar with the given id the action bar. titleRes -1 leaves the title empty; with
	 * showBack the home arrow goes back.
	 */
	public Toolbar setupToolbar(int toolbarId, int titleRes, boolean showBack) {
		toolbar = findViewById(toolbarId);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(showBack);
		actionBar.setDisplayShowHomeEnabled(showBack);
		setTitle(titleRes == -1 ? "" : getString(titleRes));
		return toolbar;
	}

	public void setToolbarTitle(int titleRes) {
		setTitle(titleRes);
	}

	public void setToolbarTitle(String title) {
		setTitle(title);
	}

	/** The name this screen is logged under in analytics. */
	public void setScreenName(String name) {
		AnalyticsLogger.logEvent("Screen", "View", name);
	}

	public void showMessage(int messageRes) {
		showMessage(getString(messageRes));
	}

	public void showMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	/** duration is a Snackbar length: LENGTH_INDEFINITE (-2), LENGTH_SHORT (-1) or LENGTH_LONG (0). */
	public void showSnackbar(int messageRes, int duration) {
		showSnackbar(getString(messageRes), duration);
	}

	public void showSnackbar(String message, int duration) {
		Snackbar.make(findViewById(android.R.id.content), message, duration).show();
	}

	/** Asks before throwing away what was entered; discard runs on yes. */
	public void showDiscardDialog(final View.OnClickListener discard) {
		dialog = new AlertDialog.Builder(this)
				.setMessage(R.string.base_discard_changes)
				.setPositiveButton(android.R.string.ok, (d, which) -> discard.onClick(null))
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	public static void showDatePicker(BaseActivity activity, Calendar date, DatePickerDialog.OnDateSetListener listener) {
		DatePickerDialog.newInstance(listener, date).show(activity.getSupportFragmentManager(), "DATE_PICKER");
	}

	/** hour and minute -1 start at the current time. */
	public static TimePickerDialog showTimePicker(BaseActivity activity, int hour, int minute, TimePickerDialog.OnTimeSetListener listener) {
		TimePickerDialog.Builder builder = new TimePickerDialog.Builder(activity);
		if (hour >= 0 && minute >= 0) {
			builder.setTime(hour, minute);
		}
		TimePickerDialog picker = builder.build();
		picker.setOnTimeSetListener(listener);
		picker.show(activity.getSupportFragmentManager(), "TIME_PICKER");
		return picker;
	}

	protected void initViews() {}

	protected void initializeViews() {}

	protected void bindViews() {}

	protected void setupViews() {}

	protected void setupListeners() {}

	protected void setListeners() {}

	protected void initListeners() {}

	protected void initializeListeners() {}

	protected void bindListeners() {}

	protected void loadData() {}

	protected void initData() {}

	protected void initializeData() {}

	protected void populateViews() {}

	protected void loadActivity() {}

	/** Called once the toolbar's menu is laid out. */
	protected void onMenuCreated() {}

	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		boolean created = super.onCreatePanelMenu(featureId, menu);
		if (featureId == Window.FEATURE_OPTIONS_PANEL) {
			getWindow().getDecorView().post(() -> {
				if (!isFinishing()) {
					onMenuCreated();
				}
			});
		}
		return created;
	}

	@Override
	public boolean onSupportNavigateUp() {
		onBackPressed();
		return true;
	}

	@Override
	protected void onDestroy() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
}
