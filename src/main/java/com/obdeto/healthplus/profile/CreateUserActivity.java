/*
 * Collects a new user's details and turns them into stored records. On the first start the name
 * and e-mail come from the sign-in extras; after recreation only the chosen birth date is restored
 * from the saved state. createUser checks the fields in order and then writes in a set sequence.
 * The profile row goes first, then the first weight entry, whose new id goes into the user
 * details. Next comes the single user-details row, then the preference values, ending with
 * "user_created". Last, the home screen opens in a fresh task.
 */
package com.obdeto.healthplus.profile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import com.android.droidinfinity.commonutilities.widgets.basic.FloatingActionButton;
import com.android.droidinfinity.commonutilities.widgets.basic.InputText;
import com.android.droidinfinity.commonutilities.widgets.basic.NoKeyboardInputText;
import com.android.droidinfinity.commonutilities.widgets.pickers.date.DatePickerDialog;
import com.android.droidinfinity.commonutilities.widgets.selection.Spinner;
import com.obdeto.healthplus.HealthAndFitnessActivity;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.ProfileDetailsItem;
import com.obdeto.healthplus.model.UserDetailsItem;
import com.obdeto.healthplus.model.WeightTrackerItem;

import app.database.ProfileDetailsTable;
import app.database.UserDetailsDao;
import app.database.WeightTrackerDao;
import app.util.AgeCalculator;
import app.util.DateTimeUtils;
import app.util.TextViewUtils;
import app.util.ValidationUtils;
import app.util2.InputValidator;
import base.AnalyticsLogger;
import base.BaseActivity;
import metrics.BodyMetrics;
import preferences.PreferenceStore;

import java.util.Calendar;

/**
 * Asks the new user's name, e-mail, date of birth, gender, weight, height and activity level,
 * stores the profile, the user details and the first weight entry, then opens the home. The name,
 * e-mail and photo of a sign-in arrive as the extras user_name, email_id and photo_uri. Waist, hip
 * and the picture are left to the full profile (UpdateUserActivity).
 */
public class CreateUserActivity extends BaseActivity implements View.OnClickListener {

	InputText nameInput;
	InputText emailInput;
	View dateOfBirthView;
	NoKeyboardInputText dateOfBirthInput;
	InputText weightInput;
	InputText heightInput;

	Spinner genderSpinner;
	Spinner weightUnitSpinner;
	Spinner heightUnitSpinner;
	Spinner activityLevelSpinner;

	FloatingActionButton createButton;

	/**
	 * Stays null until a date is picked. It serves both as the picker's starting day and as the
	 * check that a birth date was given, and it is saved in the instance state only once set.
	 */
	Calendar selectedDate = null;
	Uri photoUri = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initialize(savedInstanceState, this);
		setContentView(R.layout.layout_create_user);
		setupToolbar(R.id.app_toolbar, R.string.title_create_user, false);
		getBaseActivity().setScreenName("Create User");

		initViews();
		// The extras are applied only on the first creation, so a name or e-mail changed by the
		// user is not overwritten when the screen is recreated.
		if (savedInstanceState == null) {
			nameInput.setText(getIntent().getStringExtra("user_name"));
			emailInput.setText(getIntent().getStringExtra("email_id"));
		}
		else if (savedInstanceState.containsKey("ss.key.selected_date")) {
			selectedDate = (Calendar) savedInstanceState.getSerializable("ss.key.selected_date");
		}
		// The photo URI is read from the intent on every creation, since the intent is kept when
		// the activity is recreated.
		photoUri = getIntent().getParcelableExtra("photo_uri");
		setupListeners();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (selectedDate != null) {
			outState.putSerializable("ss.key.selected_date", selectedDate);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void initViews() {
		super.initViews();
		nameInput = findViewById(R.id.display_name);
		emailInput = findViewById(R.id.email_id);
		dateOfBirthView = findViewById(R.id.date_of_birth_view);
		dateOfBirthInput = findViewById(R.id.date_of_birth);
		weightInput = findViewById(R.id.weight);
		heightInput = findViewById(R.id.height);
		genderSpinner = findViewById(R.id.gender);
		weightUnitSpinner = findViewById(R.id.weight_unit);
		heightUnitSpinner = findViewById(R.id.height_unit);
		activityLevelSpinner = findViewById(R.id.activity_level);
		createButton = findViewById(R.id.create_user);

		genderSpinner.setAdapter(ArrayAdapter.createFromResource(this, R.array.gender, R.layout.row_simple_spinner_item));
		weightUnitSpinner.setAdapter(ArrayAdapter.createFromResource(this, R.array.weight_unit, R.layout.row_simple_spinner_item));
		heightUnitSpinner.setAdapter(ArrayAdapter.createFromResource(this, R.array.height_unit, R.layout.row_simple_spinner_item));
		activityLevelSpinner.setAdapter(ArrayAdapter.createFromResource(this, R.array.activity_level, R.layout.row_simple_spinner_item));
		genderSpinner.selectPosition(0);
		// The weight unit starts at the saved "default_weight_unit", falling back to position 0.
		// The other spinners start at their first entry.
		weightUnitSpinner.selectPosition(PreferenceStore.getInt("default_weight_unit", 0));
		heightUnitSpinner.selectPosition(0);
		activityLevelSpinner.selectPosition(0);
	}

	@Override
	public void setupListeners() {
		super.setupListeners();
		dateOfBirthView.setOnClickListener(this);
		createButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.date_of_birth_view) {
			// The picker opens at the previous pick, or at today when none has been made.
			Calendar shownDate = selectedDate;
			if (shownDate == null) {
				shownDate = Calendar.getInstance();
			}
			BaseActivity.showDatePicker(getBaseActivity(), shownDate, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
					selectedDate = DateTimeUtils.createCalendar(year, monthOfYear, dayOfMonth);
					dateOfBirthInput.setText(DateTimeUtils.formatDateCalendar(selectedDate));
					// A date now exists, so the "enter the field" or "future date" error set by
					// createUser is cleared.
					dateOfBirthInput.setError(null);
				}
			});
		}
		else if (view.getId() == R.id.create_user) {
			createUser();
		}
	}

	/**
	 * Checks the fields in screen order and stops at the first failure, which marks that field.
	 * Then writes the profile, the first weight entry, the user details and the preferences the
	 * other screens read, and opens the home in place of this task.
	 */
	private void createUser() {
		if (!ValidationUtils.validateNotEmpty(this, nameInput)) {
			return;
		}
		// The e-mail is optional; it is checked only when something was typed.
		if (!TextViewUtils.isEmpty(emailInput) && !TextViewUtils.isValidEmail(TextViewUtils.getTextString(emailInput))) {
			emailInput.setError(getString(R.string.error_invalid_email));
			return;
		}
		if (selectedDate == null) {
			dateOfBirthInput.setError(getString(R.string.error_enter_the_field));
			return;
		}
		if (selectedDate.getTimeInMillis() > System.currentTimeMillis()) {
			dateOfBirthInput.setError(getString(R.string.error_future_date_selected));
			return;
		}
		// Dates of birth that give an age under 5 years are rejected.
		int age = AgeCalculator.getAgeInYears(selectedDate.getTimeInMillis());
		if (age < 5) {
			dateOfBirthInput.setError(getString(R.string.error_enter_valid_value));
			return;
		}
		// Weight and height are checked for emptiness in one call, before either value is checked
		// against its unit spinner below.
		if (!ValidationUtils.validateNotEmpty(this, weightInput, heightInput)) {
			return;
		}
		if (!InputValidator.isValidBarWeight(weightInput, weightUnitSpinner)) {
			weightInput.setError(getString(R.string.error_enter_valid_value));
			return;
		}
		if (!InputValidator.isValidWeight(heightInput, heightUnitSpinner)) {
			heightInput.setError(getString(R.string.error_enter_valid_value));
			return;
		}

		ProfileDetailsItem profileDetails = new ProfileDetailsItem();
		profileDetails.setDisplayName(TextViewUtils.getTextString(nameInput));
		profileDetails.setEmailId(TextViewUtils.getTextString(emailInput));
		if (photoUri != null) {
			profileDetails.setProfilePicture(photoUri.toString());
		}
		// One profile only: a row left by an earlier, unfinished start is replaced.
		ProfileDetailsTable.deleteAll();
		ProfileDetailsTable.insert(profileDetails);

		UserDetailsItem userDetails = new UserDetailsItem();
		userDetails.setDisplayName(profileDetails.getDisplayName());
		// Both the birth date millis and the age computed above are stored; the age is the value
		// at the moment of creation.
		userDetails.setDateOfBirth(selectedDate.getTimeInMillis());
		userDetails.setAge(age);
		// Gender, the units and the activity level are stored as spinner positions, so their
		// meaning follows the order of the string arrays.
		userDetails.setGender(genderSpinner.getSelectedPosition());
		userDetails.setWeight(TextViewUtils.getFloatValue(weightInput));
		userDetails.setWeightUnit(weightUnitSpinner.getSelectedPosition());
		userDetails.setHeight(TextViewUtils.getFloatValue(heightInput));
		userDetails.setHeightUnit(heightUnitSpinner.getSelectedPosition());
		userDetails.setActivityLevel(activityLevelSpinner.getSelectedPosition());

		// The first weight entry, which the weight screens and the edit screen start from.
		WeightTrackerItem weightTracker = new WeightTrackerItem();
		weightTracker.setWeight(userDetails.getWeight());
		weightTracker.setWeightUnit(userDetails.getWeightUnit());
		// The previous weight equals the current one, so the first entry shows no change.
		weightTracker.setPreviousWeight(userDetails.getWeight());
		weightTracker.setHeight(userDetails.getHeight());
		weightTracker.setHeightUnit(userDetails.getHeightUnit());
		weightTracker.setDateTime(System.currentTimeMillis());
		// BMI and fat mass are computed from userDetails, which is why userDetails is filled
		// before this entry is built.
		weightTracker.setBodyMassIndex(BodyMetrics.bodyMassIndex(userDetails));
		weightTracker.setFatMass(BodyMetrics.fatMass(userDetails));
		// The insert's returned row id, cast to int, links the user to this entry, and it must be
		// set before the user row is written below.
		userDetails.setWeightId((int) WeightTrackerDao.insert(weightTracker));

		// Deleting first keeps a single user-details row, the same as for the profile.
		UserDetailsDao.deleteAll();
		UserDetailsDao.insert(userDetails);

		// Gender index 0 maps to "M"; every other index maps to "F".
		PreferenceStore.putString("common_value_3", userDetails.getGender() == 0 ? "M" : "F");
		PreferenceStore.putInt("age", userDetails.getAge());
		PreferenceStore.putFloat("weight", userDetails.getWeight());
		PreferenceStore.putInt("weight_unit", userDetails.getWeightUnit());
		PreferenceStore.putFloat("height", userDetails.getHeight());
		PreferenceStore.putInt("height_unit", userDetails.getHeightUnit());
		PreferenceStore.putInt("gender", userDetails.getGender());
		PreferenceStore.putLong("date_of_birth", userDetails.getDateOfBirth());
		PreferenceStore.putInt("activity_level", userDetails.getActivityLevel());
		// "user_created" is written last, after every row and the other preference values are in
		// place.
		PreferenceStore.putBoolean("user_created", true);

		AnalyticsLogger.logEvent("Create_Item", "Profile", "");

		Intent intent = new Intent(this, HealthAndFitnessActivity.class);
		// NEW_TASK with CLEAR_TASK removes this screen and anything below it from the back stack,
		// so Back from the home does not return here.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}
}
