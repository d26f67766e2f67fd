/*
 * Lets the user edit their stored profile and body details: it fills a form from the saved profile
 * and user records, validates the edits, and writes them back. onCreate restores any saved state,
 * then calls findViews and populateViews; onStart attaches listeners. Submitting writes the
 * profile and user tables, rewrites the latest weight tracker entry, mirrors key values into
 * PreferenceStore and relaunches the splash screen. A new picture goes through ImageCropper, and
 * its result arrives through onActivityResult and onProfilePictureCropped. onSaveInstanceState
 * keeps the date, the records and the picture URI so a recreated screen can skip reloading them.
 */
package com.obdeto.healthplus.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.android.droidinfinity.commonutilities.widgets.basic.FloatingActionButton;
import com.android.droidinfinity.commonutilities.widgets.basic.InputText;
import com.android.droidinfinity.commonutilities.widgets.basic.NoKeyboardInputText;
import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;
import com.android.droidinfinity.commonutilities.widgets.pickers.date.DatePickerDialog;
import com.android.droidinfinity.commonutilities.widgets.pickers.image.CropImageView;
import com.android.droidinfinity.commonutilities.widgets.selection.Spinner;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.ProfileDetailsItem;
import com.obdeto.healthplus.model.UserDetailsItem;
import com.obdeto.healthplus.model.WeightTrackerItem;
import com.obdeto.healthplus.splash.SplashScreenActivity;
import com.google.android.material.appbar.AppBarLayout;

import app.database.ProfileDetailsTable;
import app.database.UserDetailsDao;
import app.database.WeightTrackerDao;

import app.util.AgeCalculator;
import app.util.BitmapUtils;
import app.util.DateTimeUtils;
import app.util.TextViewUtils;
import app.util.ThemeUtils;
import app.util.ValidationUtils;

import app.util2.InputValidator;
import app.util2.UnitConverter;

import metrics.BodyMetrics;
import preferences.PreferenceStore;
import cropper.ImageCropper;
import layout.LayoutHelper;
import base.AnalyticsLogger;
import base.BaseActivity;

import java.io.File;
import java.util.Calendar;

public class UpdateUserActivity extends BaseActivity implements View.OnClickListener, ImageCropper.Listener {

	/**
	 * Loaded from ProfileDetailsTable in populateViews unless it was restored from saved state;
	 * submit changes it and writes it back.
	 */
	ProfileDetailsItem profileDetails;
	/**
	 * Loaded like profileDetails. populateViews may convert its weight in memory to the default
	 * unit before any submit writes it.
	 */
	UserDetailsItem userDetails;

	/**
	 * Null until the first picture selection; onActivityResult forwards results to it only once it
	 * is set.
	 */
	ImageCropper imageCropper;

	Toolbar appToolbar;
	TitleView toolbarTitle;

	TitleView floatToolbarTitle;

	View selectPictureView;
	View editPictureView;
	ImageView profilePictureView;

	View dateOfBirthView;
	NoKeyboardInputText dateOfBirthInput;

	InputText emailInput;

	InputText weightInput;
	InputText heightInput;
	InputText waistInput;
	InputText hipInput;
	InputText ageInput;

	Spinner weightUnitSpinner;
	Spinner heightUnitSpinner;
	Spinner waistUnitSpinner;
	Spinner hipUnitSpinner;
	Spinner activityLevelSpinner;
	Spinner genderSpinner;

	FloatingActionButton updateButton;

	/**
	 * Bundle keys for the saved records and picture URI. The selected date uses its own literal
	 * key in onCreate and onSaveInstanceState.
	 */
	final String profileDetailsKey = "ss.key.profile_details";
	final String userDetailsKey = "ss.key.user_details";
	final String photoUriKey = "ss.key.photo_uri";

	/**
	 * Set from saved state, from the stored date of birth in populateViews, or by the date picker.
	 * It is the source of the shown age and of the saved date of birth.
	 */
	Calendar selectedDate = null;
	/**
	 * Path of the current picture. A non-null value at submit is what makes the picture path get
	 * written.
	 */
	Uri photoUri = null;

	/**
	 * True while the collapsing toolbar's title is hidden and its background transparent. Starting
	 * false means the first partly expanded offset hides the title.
	 */
	boolean isToolbarCollapsed = false;

	/**
	 * Kept so each setupListeners call can remove the listener from an earlier onStart before
	 * adding a new one; without this, listeners would pile up.
	 */
	AppBarLayout.OnOffsetChangedListener offsetChangedListener = null;

	/**
	 * Runs on every onStart. Click listeners are simply set again, but the app bar listener is
	 * swapped so only one is active.
	 */
	@Override
	public void setupListeners() {
		super.setupListeners();

		selectPictureView.setOnClickListener(this);
		profilePictureView.setOnClickListener(this);
		dateOfBirthView.setOnClickListener(this);

		updateButton.setOnClickListener(this);

		AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
		appBarLayout.removeOnOffsetChangedListener(offsetChangedListener);
		appBarLayout.addOnOffsetChangedListener(offsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

				int toolbarHeight = appBarLayout.getTotalScrollRange();
				// Offset as a fraction of the scroll range: with a range of 200, an offset of -200
				// gives 1.0 (fully collapsed) and -100 gives 0.5.
				float offsetRatio = Math.abs(verticalOffset) / (float) toolbarHeight;

				// Fully collapsed while the title is hidden: show the title over the primary
				// color. The flag toggle stops this from repeating on every offset event.
				if (offsetRatio == 1 && isToolbarCollapsed) {
					toolbarTitle.setVisibility(View.VISIBLE);
					isToolbarCollapsed = !isToolbarCollapsed;

					appToolbar.setBackgroundColor(ThemeUtils.getColorPrimary(getBaseActivity()));
				}
				else if (offsetRatio < 1 && !isToolbarCollapsed) {
					// Any partial expansion while the title is shown hides it again and makes the
					// toolbar transparent.
					toolbarTitle.setVisibility(View.GONE);
					isToolbarCollapsed = !isToolbarCollapsed;

					appToolbar.setBackgroundColor(ThemeUtils.getResourceColor(getBaseActivity(), R.color.transparent));
				}
			}
		});
	}

	/**
	 * Binds the views and fills the spinners. It must run before populateViews, which writes into
	 * these fields.
	 */
	public void findViews() {

		toolbarTitle = findViewById(R.id.toolbar_title);
		floatToolbarTitle = findViewById(R.id.float_toolbar_title);

		selectPictureView = findViewById(R.id.select_profile_picture);
		editPictureView = findViewById(R.id.edit);
		profilePictureView = findViewById(R.id.profile_picture);

		emailInput = findViewById(R.id.email_id);

		dateOfBirthInput = findViewById(R.id.date_of_birth);
		dateOfBirthView = findViewById(R.id.date_of_birth_view);
		genderSpinner = findViewById(R.id.gender);
		ageInput = findViewById(R.id.age);
		weightInput = findViewById(R.id.weight);
		heightInput = findViewById(R.id.height);
		waistInput = findViewById(R.id.waist);
		hipInput = findViewById(R.id.hip);

		weightUnitSpinner = findViewById(R.id.weight_unit);
		heightUnitSpinner = findViewById(R.id.height_unit);
		waistUnitSpinner = findViewById(R.id.waist_unit);
		hipUnitSpinner = findViewById(R.id.hip_unit);
		activityLevelSpinner = findViewById(R.id.activity_level);

		updateButton = findViewById(R.id.update_user);

		// Spinner positions double as the stored integer codes for gender, units and activity
		// level, so the order of these resource arrays must match those codes.
		ArrayAdapter<CharSequence> weightUnitAdapter = ArrayAdapter.createFromResource(this,
				  R.array.weight_unit, R.layout.row_simple_spinner_item);
		ArrayAdapter<CharSequence> heightUnitAdapter = ArrayAdapter.createFromResource(this,
				  R.array.height_unit, R.layout.row_simple_spinner_item);
		ArrayAdapter<CharSequence> waistHipUnitAdapter = ArrayAdapter.createFromResource(this,
				  R.array.waist_hip_unit, R.layout.row_simple_spinner_item);
		ArrayAdapter<CharSequence> activityLevelAdapter = ArrayAdapter.createFromResource(this,
				  R.array.activity_level, R.layout.row_simple_spinner_item);
		ArrayAdapter<CharSequence> genderAdapter = ArrayAdapter.createFromResource(this,
				  R.array.gender, R.layout.row_simple_spinner_item);

		genderSpinner.setAdapter(genderAdapter);
		weightUnitSpinner.setAdapter(weightUnitAdapter);
		heightUnitSpinner.setAdapter(heightUnitAdapter);
		waistUnitSpinner.setAdapter(waistHipUnitAdapter);
		// Waist and hip share one adapter, so both offer the same unit list.
		hipUnitSpinner.setAdapter(waistHipUnitAdapter);
		activityLevelSpinner.setAdapter(activityLevelAdapter);

		if(PreferenceStore.getBoolean("user_logged_in", false)) {
			// A logged-in user cannot change the email here, but submit still saves whatever text
			// the field holds.
			emailInput.setEnabled(false);
		}

		// Weight and its unit are shown but cannot be edited here, so submit saves back the value
		// populateViews put in.
		weightInput.setEnabled(false);
		weightUnitSpinner.setEnabled(false);
	}

	/**
	 * Fills the form from the records, loading each one only if it was not restored. The outer
	 * catch only prints failures, so a fault partway leaves the remaining fields unfilled.
	 */
	@Override
	public void populateViews() {
		super.populateViews();

		try {

			if(profileDetails == null) {
				profileDetails = ProfileDetailsTable.getProfile();
			}

			if(userDetails == null) {
				userDetails = UserDetailsDao.getUserDetails();
			}

			// Without a profile or user details there is nothing to edit, so the screen closes.
			if(profileDetails == null || userDetails == null) {
				finish();
				return;
			}

			toolbarTitle.setText(profileDetails.getDisplayName());
			floatToolbarTitle.setText(profileDetails.getDisplayName());

			emailInput.setText(profileDetails.getEmailId());

			try {

				// The stored picture value is first treated as a URI path and decoded at half
				// size. With no picture at all, getPath on the null URI throws and the catch runs.
				if(photoUri == null && profileDetails.getProfilePicture() != null) {
					photoUri = Uri.parse(profileDetails.getProfilePicture());
				}

				Bitmap bitmap = BitmapUtils.decodeHalfSize(photoUri.getPath());

				// An undecodable file counts as a failure, so the catch below tries another
				// reading of the stored value.
				if(bitmap == null) {
					photoUri = null;
					throw new Exception();
				}

				profilePictureView.setImageBitmap(bitmap);

				profilePictureView.setVisibility(View.VISIBLE);
				selectPictureView.setVisibility(View.GONE);
				editPictureView.setVisibility(View.VISIBLE);
			}
			catch (Exception e) {
				photoUri = null;
				e.printStackTrace();

				try {

					// Fallback: the stored picture string is read as Base64 image bytes. If that
					// also fails, the select-picture view stays as laid out.
					if(profileDetails.getProfilePicture() != null) {
						byte[] byteArray = Base64.decode(profileDetails.getProfilePicture(), Base64.DEFAULT);
						profilePictureView.setImageBitmap(ThemeUtils.decodeBitmap(byteArray));

						profilePictureView.setVisibility(View.VISIBLE);
						selectPictureView.setVisibility(View.GONE);
						editPictureView.setVisibility(View.VISIBLE);
					}
				}
				catch (Exception ignored) {
					e.printStackTrace();
				}
			}

			// selectedDate is rebuilt here from userDetails only when none was restored.
			if(selectedDate == null) {
				selectedDate = Calendar.getInstance();
				selectedDate.setTimeInMillis(userDetails.getDateOfBirth());
			}
			// The date is rebuilt from userDetails only when none was restored.
			dateOfBirthInput.setText(DateTimeUtils.formatDateCalendar(selectedDate));

			// The preferred weight unit wins. With a default of 0 and a stored unit of 1, the
			// lbToKg branch runs and the unit becomes 0. Because weight cannot be edited, submit
			// saves this converted value.
			int defaultWeightUnit = PreferenceStore.getInt("default_weight_unit", 0);
			if(defaultWeightUnit != userDetails.getWeightUnit()) {

				if(defaultWeightUnit == 0) {
					userDetails.setWeight(UnitConverter.lbToKg(userDetails.getWeight()));
				}
				else {
					userDetails.setWeight(UnitConverter.kgToLb(userDetails.getWeight()));
				}

				userDetails.setWeightUnit(defaultWeightUnit);
			}

			// Set the weight value
			TextViewUtils.setOneDecimal(weightInput, userDetails.getWeight());

			// Set the height value
			TextViewUtils.setOneDecimal(heightInput, userDetails.getHeight());

			// Set the waist value
			if(userDetails.getWaist() > 0) {
				// Waist and hip stay blank when they are zero or less, which marks them as not
				// given.
				TextViewUtils.setIntText(waistInput, userDetails.getWaist());
			}

			// Set the hip value
			if(userDetails.getHip() > 0) {
				TextViewUtils.setIntText(hipInput, userDetails.getHip());
			}

			genderSpinner.selectPosition(userDetails.getGender());

			/******************************************************************************************/
			/************************************************Age*******************************************/
			/******************************************************************************************/

			int age = AgeCalculator.getAgeInYears(selectedDate.getTimeInMillis());
			// Age is always derived from selectedDate, so it matches a restored or newly picked
			// date rather than any stored age.
			TextViewUtils.setIntText(ageInput, age);

			// Unit and activity spinners select the stored codes as positions. Weight uses the
			// code that may have just been switched to the default.
			weightUnitSpinner.selectPosition(userDetails.getWeightUnit());

			heightUnitSpinner.selectPosition(userDetails.getHeightUnit());

			hipUnitSpinner.selectPosition(userDetails.getHipUnit());

			waistUnitSpinner.selectPosition(userDetails.getWaistUnit());

			activityLevelSpinner.selectPosition(userDetails.getActivityLevel());

		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides the select view, then starts a square, oval-masked crop whose source is a fixed cache
	 * file. onActivityResult shows the select view again if the user backs out without a stored
	 * picture.
	 */
	private void startProfilePictureSelection() {

		selectPictureView.setVisibility(View.GONE);

		Uri currentFileUri = Uri.fromFile(
				  new File(getCacheDir(), "ProfilePic.jpeg")
		);

		imageCropper = new ImageCropper.Builder()
				  .setGuidelines(CropImageView.Guidelines.ON)
				  .setAspectRatio(1, 1)
				  .setCropShape(CropImageView.CropShape.OVAL)
				  .setSourceUri(currentFileUri)
				  .build(this);

		imageCropper.start(this);
	}

	/**
	 * Checks run in order and stop at the first failure: an optional but well-formed email, a
	 * non-blank date of birth, non-empty weight and height, then validateInputs. Only after all
	 * pass are the profile, user details, tracker and preferences written, in that order.
	 */
	private void submitProfileUpdate() {

		if(!TextViewUtils.isEmpty(emailInput) && !TextViewUtils.isValidEmail(TextViewUtils.getTextString(emailInput))) {
			emailInput.setError(getString(R.string.error_invalid_email));
			ValidationUtils.scrollToViewOnPost(findViewById(R.id.root_scroll_view), emailInput);
			return;
		}

		if(TextViewUtils.isBlank(dateOfBirthInput.getText().toString())) {
			dateOfBirthInput.setError(getString(R.string.error_enter_the_field));
			ValidationUtils.scrollToViewOnPost(findViewById(R.id.root_scroll_view), emailInput);
			return;
		}

		if(!ValidationUtils.validateNotEmpty(this, weightInput, heightInput)) {
			return;
		}

		if(!validateInputs()) {
			return;
		}

		/******************************************************************************************/
		/***************************************Profile_Details************************************/
		/******************************************************************************************/

		profileDetails.setEmailId(TextViewUtils.getTextString(emailInput));

		// The email is written even when empty, since an empty email passes the first check.
		ProfileDetailsTable.updateEmail(profileDetails);

		if(photoUri != null) {

			// The picture is stored as a file path. populateViews later parses it back with
			// Uri.parse.
			profileDetails.setProfilePicture(photoUri.getPath());
			ProfileDetailsTable.updatePicture(profileDetails);

			PreferenceStore.putBoolean("profile_picture_added", true);
		}

		/******************************************************************************************/

		/******************************************************************************************/
		/***************************************User_Details************************************/
		/******************************************************************************************/

		userDetails.setDateOfBirth(selectedDate.getTimeInMillis());
		// Spinner positions are stored directly as the gender, unit and activity codes.
		userDetails.setGender(genderSpinner.getSelectedPosition());
		userDetails.setWeight(TextViewUtils.getFloatValue(weightInput));
		userDetails.setWeightUnit(weightUnitSpinner.getSelectedPosition());
		userDetails.setHeight(TextViewUtils.getFloatValue(heightInput));

		userDetails.setHeightUnit(heightUnitSpinner.getSelectedPosition());
		userDetails.setWaist(TextViewUtils.getIntValue(waistInput));
		userDetails.setWaistUnit(waistUnitSpinner.getSelectedPosition());
		userDetails.setHip(TextViewUtils.getIntValue(hipInput));

		userDetails.setHipUnit(hipUnitSpinner.getSelectedPosition());
		userDetails.setActivityLevel(activityLevelSpinner.getSelectedPosition());

		// userDetails must be updated before the tracker, because BMI and fat mass below are
		// computed from it.
		UserDetailsDao.update(userDetails);

		// Updates the latest tracker entry in place rather than adding a new one, so the newest
		// weight reading reflects the edit.
		WeightTrackerItem weightTracker = WeightTrackerDao.getLatest();
		weightTracker.setWeight(userDetails.getWeight());
		weightTracker.setWeightUnit(userDetails.getWeightUnit());
		weightTracker.setBodyMassIndex(BodyMetrics.bodyMassIndex(userDetails));
		weightTracker.setFatMass(BodyMetrics.fatMass(userDetails));

		WeightTrackerDao.update(weightTracker);

		// Gender position 0 stores "M"; any other position stores "F".
		if(userDetails.getGender() == 0) {
			PreferenceStore.putString("common_value_3", "M");
		}
		else {
			PreferenceStore.putString("common_value_3", "F");
		}

		// These preferences copy the saved user details, with age computed from the date of birth
		// at save time.
		PreferenceStore.putInt("age", AgeCalculator.getAgeInYears(userDetails.getDateOfBirth()));
		PreferenceStore.putFloat("weight", userDetails.getWeight());
		PreferenceStore.putInt("weight_unit", userDetails.getWeightUnit());

		PreferenceStore.putFloat("height", userDetails.getHeight());
		PreferenceStore.putInt("height_unit", userDetails.getHeightUnit());

		PreferenceStore.putInt("gender", userDetails.getGender());
		PreferenceStore.putLong("date_of_birth", userDetails.getDateOfBirth());
		PreferenceStore.putInt("activity_level", userDetails.getActivityLevel());

		PreferenceStore.putBoolean("full_user_created", true);

		/******************************************************************************************/

		Intent intent = new Intent(this, SplashScreenActivity.class);
		// Starts the splash screen, then closes this one.
		startActivity(intent);

		AnalyticsLogger.logEvent("Update_Item", "Profile", "");
		finish();
	}

	/**
	 * Checks the date of birth and measurements, marks the first bad field, scrolls and returns
	 * false. For example, a birth date three years back gives an age of 3, which is under 5 and
	 * fails. Waist and hip checks are passed true, as they are optional fields.
	 */
	private boolean validateInputs() {

		Calendar currentTime = Calendar.getInstance();

		/******************************************************************************************/
		/***********************************Input_Validation***************************************/
		/******************************************************************************************/

		if(selectedDate.getTimeInMillis() > currentTime.getTimeInMillis()) {
			dateOfBirthInput.setError(getString(R.string.error_future_date_selected));
			ValidationUtils.scrollToViewOnPost(findViewById(R.id.root_scroll_view), emailInput);
			return false;
		}

		if(AgeCalculator.getAgeInYears(selectedDate.getTimeInMillis()) < 5) {
			dateOfBirthInput.setError(getString(R.string.error_enter_valid_value));
			ValidationUtils.scrollToViewOnPost(findViewById(R.id.root_scroll_view), emailInput);
			return false;
		}

		// Weight and height are each judged together with their unit spinner, so the accepted
		// range depends on the unit chosen.
		if(!InputValidator.isValidBarWeight(weightInput, weightUnitSpinner)) {
			weightInput.setError(getString(R.string.error_enter_valid_value));
			ValidationUtils.scrollToViewOnPost(findViewById(R.id.root_scroll_view), waistInput);
			return false;
		}

		if(!InputValidator.isValidWeight(heightInput, heightUnitSpinner)) {
			heightInput.setError(getString(R.string.error_enter_valid_value));
			ValidationUtils.scrollToViewOnPost(findViewById(R.id.root_scroll_view), waistInput);
			return false;
		}

		if(!InputValidator.isValidOptionalGoalWeight(waistInput, waistUnitSpinner, true)) {
			waistInput.setError(getString(R.string.error_enter_valid_value));
			ValidationUtils.scrollToViewOnPost(findViewById(R.id.root_scroll_view), hipInput);
			return false;
		}

		if(!InputValidator.isValidOptionalWeight(hipInput, hipUnitSpinner, true)) {
			hipInput.setError(getString(R.string.error_enter_valid_value));
			ValidationUtils.scrollToViewOnPost(findViewById(R.id.root_scroll_view), hipInput);
			return false;
		}
		/******************************************************************************************/

		return true;
	}

	/**
	 * startProfilePictureSelection hid the select view. If there is no stored picture and the pick
	 * was cancelled or returned no data, this shows it again so the user can retry. The cropper
	 * then gets every result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if(TextViewUtils.isBlank(profileDetails.getProfilePicture()) && (resultCode != Activity.RESULT_OK || data == null)) {
			selectPictureView.setVisibility(View.VISIBLE);
			profilePictureView.setVisibility(View.GONE);
			editPictureView.setVisibility(View.GONE);
		}

		if(imageCropper != null)
			imageCropper.handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Back only runs once the user confirms the discard dialog; otherwise unsaved edits stay on
	 * screen.
	 */
	@Override
	public void onBackPressed() {
		showDiscardDialog(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UpdateUserActivity.super.onBackPressed();
			}
		});
	}

	/**
	 * The select view, the picture and the edit view all start picture selection. The date field
	 * opens a picker seeded with the current date; the update button submits.
	 */
	@Override
	public void onClick(View view) {

		int viewId = view.getId();

		if(viewId == R.id.select_profile_picture || viewId == R.id.profile_picture || viewId == R.id.edit) {
			///////////////////////////////////////////////////////////////////	Profile_Picture	///////////////////////////////////////////////////////////////////
			startProfilePictureSelection();
		}
		else if(viewId == R.id.date_of_birth_view) {
			///////////////////////////////////////////////////////////////////	Select_Date	///////////////////////////////////////////////////////////////////
			BaseActivity.showDatePicker(getBaseActivity(), selectedDate, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {

					// selectedDate is replaced outright. If createCalendar returns null, it
					// becomes null and the date text and age keep their old values.
					selectedDate = DateTimeUtils.createCalendar(year, monthOfYear, dayOfMonth);

					if(selectedDate != null) {

						String selectedDateString = DateTimeUtils.formatDateCalendar(selectedDate);
						dateOfBirthInput.setText(selectedDateString);

						int age = AgeCalculator.getAgeInYears(selectedDate.getTimeInMillis());
						TextViewUtils.setIntText(ageInput, age);
					}
				}
			});

		}
		else if(viewId == R.id.update_user) {
			///////////////////////////////////////////////////////////////////	Submit_Update	///////////////////////////////////////////////////////////////////
			submitProfileUpdate();
		}
	}

	/**
	 * Saved state is restored before findViews and populateViews, so populateViews reuses the
	 * restored records and date instead of reloading them. Listeners are attached later, in
	 * onStart.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initialize(savedInstanceState, this);

		setContentView(R.layout.layout_update_user);

		// The returned toolbar is kept because the offset listener recolors it.
		appToolbar = setupToolbar(R.id.app_toolbar, -1, true);
		getBaseActivity().setScreenName("Update User");

		if(savedInstanceState != null) {

			if(savedInstanceState.containsKey("ss.key.selected_date")) {
				selectedDate = (Calendar) savedInstanceState.getSerializable("ss.key.selected_date");
			}

			if(savedInstanceState.containsKey(profileDetailsKey)) {
				profileDetails = savedInstanceState.getParcelable(profileDetailsKey);
			}

			if(savedInstanceState.containsKey(userDetailsKey)) {
				userDetails = savedInstanceState.getParcelable(userDetailsKey);
			}

			if(savedInstanceState.containsKey(photoUriKey)) {
				photoUri = savedInstanceState.getParcelable(photoUriKey);
			}
		}

		findViews();
		populateViews();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		LayoutHelper.show(getBaseActivity(), true);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		// The date is saved even when null; onCreate then restores null and populateViews rebuilds
		// it.
		outState.putSerializable("ss.key.selected_date", selectedDate);

		if(photoUri != null) {
			outState.putParcelable(photoUriKey, photoUri);
		}

		// The picture data is left out of the saved state
		Parcel parcel = Parcel.obtain();
		// Writing and reading back through a Parcel creates a separate object, so clearing its
		// picture leaves the live profileDetails untouched.
		parcel.writeParcelable(profileDetails, 0);
		parcel.setDataPosition(0);
		ProfileDetailsItem savedProfileDetails = parcel.readParcelable(getClassLoader());
		parcel.recycle();
		savedProfileDetails.setProfilePicture(null);
		outState.putParcelable(profileDetailsKey, savedProfileDetails);

		// userDetails is saved as it is, including any in-memory weight conversion.
		outState.putParcelable(userDetailsKey, userDetails);
		super.onSaveInstanceState(outState);
	}

	/**
	 * onStart runs on each return to the foreground, so setupListeners must be able to run more
	 * than once.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		setupListeners();
	}

	/**
	 * Cropper callback: stores the new URI and shows the cropped bitmap. On any failure it clears
	 * the URI, shows an error and brings back the select view, so a failed crop is never saved on
	 * submit.
	 */
	@Override
	public void onProfilePictureCropped(Uri itemImagePath, Bitmap croppedProfilePicture) {

		try {

			photoUri = itemImagePath;

			selectPictureView.setVisibility(View.GONE);
			profilePictureView.setVisibility(View.VISIBLE);
			editPictureView.setVisibility(View.VISIBLE);

			profilePictureView.setImageBitmap(croppedProfilePicture);
		}
		catch (Exception e) {
			e.printStackTrace();

			photoUri = null;
			showMessage(R.string.error_profile_picture);

			selectPictureView.setVisibility(View.VISIBLE);
			profilePictureView.setVisibility(View.GONE);
			editPictureView.setVisibility(View.GONE);
		}
	}
}
