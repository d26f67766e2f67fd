/*
 * Builds the general settings screen: spinners for weight, water and distance units, date format,
 * language and theme, two reminder toggles, and rows that open rating, legal, help, translation
 * and voucher flows. onCreateView binds views, restores saved values, then attaches listeners.
 * Spinner choices and toggles are written straight to PreferenceStore as positions or booleans,
 * and every spinner change sets the shared SettingsActivity.finishOnBack flag. Voucher redemption
 * reads a code list from Firebase under misc/vouchers, sets several stored flags on a match and
 * writes the list back.
 */
package com.obdeto.healthplus.settings;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;

import app.dialog.SimpleDialogBuilder;
import app.notification.NotificationHelper;
import app.rating.DropdownSpinner;
import app.util.NetworkUtils;
import app.util.TextViewUtils;
import app.util.ValidationUtils;

import preferences.PreferenceStore;

import base.AnalyticsLogger;
import base.BaseActivity;
import base.BaseFragment;

import toggle.SwitchView;

import com.android.droidinfinity.commonutilities.feedback.AboutApplicationActivity;
import com.android.droidinfinity.commonutilities.feedback.HelpActivity;
import com.android.droidinfinity.commonutilities.feedback.PrivacyPolicyActivity;
import com.android.droidinfinity.commonutilities.widgets.basic.FlatButton;
import com.android.droidinfinity.commonutilities.widgets.basic.InputText;
import com.android.droidinfinity.commonutilities.widgets.basic.LabelView;
import com.android.droidinfinity.commonutilities.widgets.basic.Switch;
import com.android.droidinfinity.commonutilities.widgets.progress.ProgressView;
import com.android.droidinfinity.commonutilities.widgets.selection.Spinner;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.google_fit.GoogleFitActivity;
import com.obdeto.healthplus.model.sub_model.VoucherItem;
import com.obdeto.healthplus.splash.TermsAndConditionsActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeneralSettingFragment extends BaseFragment
		implements DropdownSpinner.OnEntrySelectedListener, View.OnClickListener  {

	/**
	 * Views are looked up once in bindViews, and every later method reads them from these fields,
	 * so bindViews must run before loadSettings and setupListeners.
	 */
	View rootView;
	LabelView rateAppLabel, translateLabel, faqLabel, aboutLabel, voucherLabel, termsLabel, privacyLabel;
	Switch voiceFeedbackSwitch, swipeDismissSwitch;
	Spinner weightUnitSpinner, waterUnitSpinner, distanceUnitSpinner, themeSpinner, dateFormatSpinner;
	Spinner languageSpinner;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Hands the saved state and this fragment to the base class before any view exists.
		super.initialize(savedInstanceState, this);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.layout_general_settings, container, false);
		getBaseActivity().setScreenName("General Settings");
		bindViews();
		// Saved positions are restored before setupListeners runs, so this fragment is not yet the
		// selection listener while loadSettings selects entries.
		loadSettings();
		setupListeners();
		return rootView;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	@Override
	public void setupListeners() {
		super.setupListeners();
		// The voucher row goes through the static redeemVoucherFrom helper, passing this fragment
		// together with its host activity.
		voucherLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GeneralSettingFragment fragment = GeneralSettingFragment.this;
				redeemVoucherFrom(fragment, fragment.getBaseActivity());
			}
		});
		// All six spinners share onEntrySelected, which tells them apart by view id.
		weightUnitSpinner.setOnEntrySelectedListener(GeneralSettingFragment.this);
		waterUnitSpinner.setOnEntrySelectedListener(GeneralSettingFragment.this);
		distanceUnitSpinner.setOnEntrySelectedListener(GeneralSettingFragment.this);
		dateFormatSpinner.setOnEntrySelectedListener(GeneralSettingFragment.this);
		languageSpinner.setOnEntrySelectedListener(GeneralSettingFragment.this);
		themeSpinner.setOnEntrySelectedListener(GeneralSettingFragment.this);
		voiceFeedbackSwitch.setToggleListener(new SwitchView.ToggleListener() {
			@Override
			public void onToggle(SwitchView view, boolean checked) {
				// Toggles are saved the moment they change, with no confirm step.
				PreferenceStore.putBoolean("enable_voice_feedback", checked);
			}
		});
		swipeDismissSwitch.setToggleListener(new SwitchView.ToggleListener() {
			@Override
			public void onToggle(SwitchView view, boolean checked) {
				PreferenceStore.putBoolean("swipe_dismiss_reminders", checked);
			}
		});
		rateAppLabel.setOnClickListener(this);
		termsLabel.setOnClickListener(this);
		privacyLabel.setOnClickListener(this);
		aboutLabel.setOnClickListener(this);
		translateLabel.setOnClickListener(this);
		faqLabel.setOnClickListener(this);

		// The Google Fit row is found by id each time rather than kept in a field.
		rootView.findViewById(R.id.google_fit).setOnClickListener(this);
	}
	@Override
	public void bindViews() {
		super.bindViews();
		weightUnitSpinner = (Spinner) rootView.findViewById(R.id.weight_unit);
		waterUnitSpinner = (Spinner) rootView.findViewById(R.id.water_unit);
		distanceUnitSpinner = (Spinner) rootView.findViewById(R.id.distance_unit);
		dateFormatSpinner = (Spinner) rootView.findViewById(R.id.date_format);
		languageSpinner = (Spinner) rootView.findViewById(R.id.default_language);
		themeSpinner = (Spinner) rootView.findViewById(R.id.app_theme);
		voiceFeedbackSwitch = (Switch) rootView.findViewById(R.id.enable_voice_feedback);
		swipeDismissSwitch = (Switch) rootView.findViewById(R.id.swipe_dismiss_reminders);
		rateAppLabel = (LabelView) rootView.findViewById(R.id.rate_app);
		voucherLabel = (LabelView) rootView.findViewById(R.id.voucher);
		termsLabel = (LabelView) rootView.findViewById(R.id.terms_conditions);
		privacyLabel = (LabelView) rootView.findViewById(R.id.privacy_policy);
		translateLabel = (LabelView) rootView.findViewById(R.id.translate);
		faqLabel = (LabelView) rootView.findViewById(R.id.faq);
		aboutLabel = (LabelView) rootView.findViewById(R.id.about_app);

		// Each unit spinner stores the selected position, not the label, so entry order in these
		// arrays must stay stable.
		ArrayAdapter<CharSequence> weightAdapter = ArrayAdapter.createFromResource(getBaseActivity(), R.array.weight_unit_2, R.layout.row_simple_spinner_item);
		ArrayAdapter<CharSequence> waterAdapter = ArrayAdapter.createFromResource(getBaseActivity(), R.array.water_unit, R.layout.row_simple_spinner_item);
		ArrayAdapter<CharSequence> distanceAdapter = ArrayAdapter.createFromResource(getBaseActivity(), R.array.distance_unit_2, R.layout.row_simple_spinner_item);
		weightUnitSpinner.setAdapter(weightAdapter);
		waterUnitSpinner.setAdapter(waterAdapter);
		distanceUnitSpinner.setAdapter(distanceAdapter);
		themeSpinner.setEntriesFromResource(R.array.app_theme);

		// Position 0 is day-first and position 1 is month-first; that index is what gets stored
		// under date_format.
		List<String> dateFormat = new ArrayList<>();
		dateFormat.add("dd-MM-yyyy");
		dateFormat.add("MM-dd-yyyy");
		ArrayAdapter<String> dateFormatAdapter = new ArrayAdapter<>(getBaseActivity(), R.layout.row_simple_spinner_item, dateFormat);
		dateFormatSpinner.setAdapter(dateFormatAdapter);

		String languages[] = getResources().getStringArray(R.array.language_list);
		String langNames[] = new String[languages.length];
		// Only the language part of the default locale is compared, so any region is ignored.
		String currentLang = Locale.getDefault().getLanguage();
		int selectedLang = 0;
		// selectedLang stays 0 when nothing matches; for a list of en and fr with a French default
		// locale, it ends as 1.
		for (int i = 0; i < languages.length; i++) {
			if (currentLang.equalsIgnoreCase(languages[i])) {
				selectedLang = i;
			}
			Locale locale = new Locale(languages[i]);
			// Each language name is shown in that language itself, then capitalized, so fr appears
			// as Français.
			langNames[i] = TextViewUtils.capitalize(locale.getDisplayLanguage(locale));
		}
		languageSpinner.setEntries(langNames);
		languageSpinner.selectPosition(selectedLang);
		// The translate row is hidden when the default language is one of these seven codes.
		if (Locale.getDefault().getLanguage().equals("it")
				|| Locale.getDefault().getLanguage().equals("fr")
				|| Locale.getDefault().getLanguage().equals("es")
				|| Locale.getDefault().getLanguage().equals("de")
				|| Locale.getDefault().getLanguage().equals("ru")
				|| Locale.getDefault().getLanguage().equals("pt")
				|| Locale.getDefault().getLanguage().equals("th")) {
			translateLabel.setVisibility(View.GONE);
		}

		// Both branches hide the Google Fit row.
		if (!GoogleFitActivity.isPlayServicesAvailable(getBaseActivity())) {
			rootView.findViewById(R.id.google_fit).setVisibility(View.GONE);
		} else {
			rootView.findViewById(R.id.google_fit).setVisibility(View.GONE);
		}
	}
	public void loadSettings() {
		// Missing keys fall back to the first entry, or to true for both toggles. If one call
		// throws, the remaining settings are not applied and the error is only printed.
		try {
			weightUnitSpinner.selectPosition(PreferenceStore.getInt("default_weight_unit", 0));
			waterUnitSpinner.selectPosition(PreferenceStore.getInt("default_water_unit", 0));
			distanceUnitSpinner.selectPosition(PreferenceStore.getInt("default_distance_unit", 0));
			dateFormatSpinner.selectPosition(PreferenceStore.getInt("date_format", 0));
			themeSpinner.selectPosition(PreferenceStore.getInt("background_color", 0));
			voiceFeedbackSwitch.setChecked(PreferenceStore.getBoolean("enable_voice_feedback", true), false);
			swipeDismissSwitch.setChecked(PreferenceStore.getBoolean("swipe_dismiss_reminders", true), false);
		}
		catch (Exception e) { e.printStackTrace(); }
	}

	/**
	 * Writes the picked position under the key for the spinner that fired. Every branch sets
	 * finishOnBack; language and theme also recreate the host activity so they take effect at
	 * once.
	 */
	@Override
	public void onEntrySelected(View view, int pos) {
		int id = view.getId();
		if (id == R.id.weight_unit) {
			PreferenceStore.putInt("default_weight_unit", pos);
			SettingsActivity.finishOnBack = true;
		} else if (id == R.id.water_unit) {
			PreferenceStore.putInt("default_water_unit", pos);
			SettingsActivity.finishOnBack = true;
		} else if (id == R.id.distance_unit) {
			PreferenceStore.putInt("default_distance_unit", pos);
			SettingsActivity.finishOnBack = true;
		} else if (id == R.id.date_format) {
			PreferenceStore.putInt("date_format", pos);
			AnalyticsLogger.getInstance().reloadSettings();
			// The logged label is the spinner's current text, not the index that was stored.
			AnalyticsLogger.logEvent("Date_Format", "Application", dateFormatSpinner.getText().toString());
			SettingsActivity.finishOnBack = true;
		} else if (id == R.id.default_language) {
			// Looks up the language code for this position in the same array bindViews used to
			// build the list, so both must keep the same order.
			String langTag = getResources().getStringArray(R.array.language_list)[pos];
			PreferenceStore.putString("selected_language", langTag);
			AnalyticsLogger.refreshLocale();
			AnalyticsLogger.getInstance().reloadSettings();
			SettingsActivity.finishOnBack = true;
			// Recreating runs this fragment's view setup again, which reselects the language from
			// the default locale.
			getBaseActivity().recreate();
		} else if (id == R.id.app_theme) {
			PreferenceStore.putInt("background_color", pos);
			SettingsActivity.finishOnBack = true;
			getBaseActivity().recreate();
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Settings are reloaded after any returning activity. The cast below requires the host to
		// be a SettingsActivity and throws otherwise.
		loadSettings();
		((SettingsActivity)getBaseActivity()).updateProButtonVisibility();
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rate_app) {
			// Builds a store link from the app's own package name.
			Uri marketUri = Uri.parse("market://details?id=" + getBaseActivity().getApplicationContext().getPackageName());
			Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
			// The event is logged even when no app can open the link.
			AnalyticsLogger.logEvent("Rate_Application", "Application", "General Settings");
			// Starts the link only if some activity resolves it, which avoids a launch failure on
			// devices without a store app.
			if (getBaseActivity().getPackageManager().queryIntentActivities(marketIntent, 0).size() > 0) {
				startActivity(marketIntent);
			}
		} else if (v.getId() == R.id.terms_conditions) {
			Intent intent = new Intent(getBaseActivity(), TermsAndConditionsActivity.class);
			// intent_type 1 is passed to the terms screen.
			intent.putExtra("intent_type", 1);
			startActivity(intent);
			AnalyticsLogger.logEvent("Terms_and_Conditions", "Application", "Settings");
		} else if (v.getId() == R.id.privacy_policy) {
			startActivity(new Intent(getBaseActivity(), PrivacyPolicyActivity.class));
			AnalyticsLogger.logEvent("Privacy_Policy", "Application", "Settings");
		} else if (v.getId() == R.id.about_app) {
			Intent aboutIntent = new Intent(getBaseActivity(), AboutApplicationActivity.class);
			aboutIntent.putExtra("walkthrough", "com.obdeto.intent.WELCOME");
			startActivity(aboutIntent);
		} else if (v.getId() == R.id.translate) {
			// The weak reference is resolved right away, so the dialog receives the activity
			// itself.
			AboutApplicationActivity.showTranslateHelpDialog(new WeakReference<>(getBaseActivity()).get());
		} else if (v.getId() == R.id.faq) {
			Intent faqIntent = new Intent(getBaseActivity(), HelpActivity.class);
			startActivity(faqIntent);
		} else if (v.getId() == R.id.google_fit) {
			Intent syncIntent = new Intent(getBaseActivity(), GoogleFitActivity.class);
			startActivity(syncIntent);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The voucher row is hidden once app_value_1 is set, which is one of the flags a
		// successful redemption writes.
		if (PreferenceStore.getBoolean("app_value_1", false)) {
			rootView.findViewById(R.id.voucher).setVisibility(View.GONE);
		}
	}

	/**
	 * A static entry point; it calls showVoucherDialog on the given fragment and uses the given
	 * activity to host the dialog.
	 */
	static void redeemVoucherFrom(GeneralSettingFragment context, BaseActivity settingsActivity) {
		context.showVoucherDialog(settingsActivity);
	}

	/**
	 * Checks network and sign-in before showing anything. Either failure shows a message and no
	 * dialog appears.
	 */
	private void showVoucherDialog(final BaseActivity activity) {

		if (!NetworkUtils.isNetworkConnected()) {
			SimpleDialogBuilder.showMessage(activity, activity.getString(R.string.error_no_internet));
			return;
		}

		FirebaseAuth auth = FirebaseAuth.getInstance();
		FirebaseUser firebaseUser = auth.getCurrentUser();
		if (firebaseUser == null) {
			SimpleDialogBuilder.showMessage(activity, activity.getString(R.string.error_voucher_authenticate));
			return;
		}

		View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_redeem_voucher, null);
		final AlertDialog dialog = new AlertDialog.Builder(activity)
				.setView(dialogView).create();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		FlatButton redeem = (FlatButton) dialogView.findViewById(R.id.redeem);
		final InputText voucher = (InputText) dialogView.findViewById(R.id.voucher);

		// The redeem button checks the network again, since it may have dropped while the dialog
		// was open.
		redeem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View s) {
				try {
					if (!NetworkUtils.isNetworkConnected()) {
						activity.showMessage(activity.getString(R.string.error_no_internet));
						TextViewUtils.hideKeyboardFor(activity, voucher);
						dialog.dismiss();
						return;
					}
					// An empty code stops here, leaving the dialog open for another attempt.
					if (ValidationUtils.validateNotEmpty(activity, voucher)) {
						// The progress view belongs to the activity layout, not the dialog, so the
						// host must contain R.id.progress_view.
						final ProgressView progressView = (ProgressView) activity.findViewById(R.id.progress_view);
						progressView.show();
						TextViewUtils.hideKeyboardFor(activity, voucher);
						final DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
						DatabaseReference misc = databaseReference.child("misc");
						// Reads the whole misc node, while only its vouchers child is used.
						misc.addValueEventListener(new ValueEventListener() {
							@Override
							public void onCancelled(DatabaseError databaseError) {

							}

							@Override
							public void onDataChange(DataSnapshot dataSnapshot) {

								// Once the fragment is detached, rootView and the fragment's views
								// are not touched; the spinner is hidden and nothing is stored.
								if (!isAdded()) {
									progressView.hide();
									return;
								}

								try {
									// The anonymous subclass keeps the generic list type, so
									// Firebase can map the children to VoucherItem objects.
									GenericTypeIndicator<ArrayList<VoucherItem>> voucherItemType = new GenericTypeIndicator<ArrayList<VoucherItem>>() {};
									ArrayList<VoucherItem> vouchers = dataSnapshot
											.child("vouchers")
											.getValue(voucherItemType);
									String key = voucher.getText().toString();
									// If the vouchers node is absent, nothing is shown or written,
									// and only the progress view is hidden.
									if (vouchers != null) {
										int i = 0;
										// A linear search that leaves the loop on the first match
										// or after the last entry. An empty list goes straight to
										// the invalid message.
										while (true) {
											// no voucher matched the entered code
											if (i >= vouchers.size()) {
												activity.dialog = SimpleDialogBuilder.showMessage(activity, activity.getString(R.string.error_invalid_voucher));
												AnalyticsLogger.logEvent("Voucher", "Billing", "Invalid");
												break;
											}

											// Both sides are lowercased and then compared ignoring
											// case, so AB12 matches ab12.
											String entered = key.toLowerCase(Locale.getDefault());
											String available = vouchers.get(i).getVoucherCode().toLowerCase(Locale.getDefault());
											if (!entered.equalsIgnoreCase(available)) {
												i++;
												continue;
											}

											// The matched entry is removed from the local copy,
											// and the write after the loop then drops it from the
											// database.
											vouchers.remove(i);
											PreferenceStore.putBoolean("app_value_1", true);
											PreferenceStore.putBoolean("app_value_2", true);
											PreferenceStore.putBoolean("common_value_1", true);
											// Records the redemption time as epoch milliseconds.
											PreferenceStore.putLong("free_pro_access", System.currentTimeMillis());

											NotificationCompat.Builder builder = NotificationHelper.buildDefaultNotification(activity,
													null,
													R.drawable.ic_go_pro,
													R.drawable.ic_go_pro_white,
													activity.getString(R.string.title_purchases),
													activity.getString(R.string.info_voucher_applied),
													null);
											NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
											// The drawable id doubles as the notification id, so a
											// later redemption replaces this notification instead
											// of adding another.
											notificationManager.notify(R.drawable.ic_go_pro, builder.build());

											// Hides the voucher row right away, matching what
											// onStart does on later visits.
											rootView.findViewById(R.id.voucher).setVisibility(View.GONE);
											activity.dialog = SimpleDialogBuilder.showMessage(activity, activity.getString(R.string.info_voucher_applied));
											AnalyticsLogger.logEvent("Voucher", "Billing", "Success");
											break;
										}
										// Runs after both a match and a miss, so an unmatched
										// search writes the list back as it was read.
										databaseReference.child("misc")
												.child("vouchers")
												.setValue(vouchers);
									}
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									// The finally block clears the progress view whether parsing
									// succeeded or threw.
									databaseReference.removeEventListener(this);
									progressView.hide();
								}
							}
						});
						// The dialog closes as soon as the listener is registered, before any
						// database result arrives.
						dialog.dismiss();
					}
				} catch (Exception e) {
					// ignored
				}
			}
		});
		// Shown only after both the network and sign-in checks have passed.
		dialog.show();
	}
}
