/*
 * Lets the user edit four water container sizes and saves each one to PreferenceStore in both
 * litres and fluid ounces. onCreate sets the layout and toolbar, then initializeViews reads the
 * default water unit and wires up the widgets, and populateViews fills the inputs from the stored
 * values in that unit. The done button writes all eight preference keys only when the
 * "app_value_1" flag is true, then returns RESULT_OK and closes. When the flag is false it shows
 * the pro-feature dialog instead, and the screen stays open. waterUnit is shared by the button
 * handler and populateViews, so initializeViews must run before populateViews.
 */
package com.obdeto.healthplus.diary.water;

import base.AnalyticsLogger;
import base.BaseActivity;
import app.dialog.ProFeatureDialog;
import preferences.PreferenceStore;
import layout.LayoutHelper;
import app.util2.UnitConverter;
import app.util.TextViewUtils;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import com.android.droidinfinity.commonutilities.widgets.basic.FloatingActionButton;
import com.android.droidinfinity.commonutilities.widgets.basic.InputText;
import com.android.droidinfinity.commonutilities.widgets.selection.Spinner;
import com.obdeto.healthplus.R;

public class UpdateWaterContainerActivity extends BaseActivity {

	/**
	 * The four size inputs are labelled only as containers 1 to 4 in populateViews, and they map
	 * in that order to the half glass, full glass, half bottle and full bottle keys.
	 */
	InputText
			halfGlassInput,
			fullGlassInput,
			halfBottleInput,
			fullBottleInput;

	/**
	 * Unit index read from "default_water_unit" and also used as the spinner position. A value of
	 * 0 selects the litre keys, and any other value selects the ounce keys.
	 */
	int waterUnit;

	@Override
	public void initializeViews() {
		super.initializeViews();
		waterUnit = PreferenceStore.getInt("default_water_unit", 0);
		// Widgets
		halfGlassInput = (InputText) findViewById(R.id.container1);
		fullGlassInput = (InputText) findViewById(R.id.container2);
		halfBottleInput = (InputText) findViewById(R.id.container3);
		fullBottleInput = (InputText) findViewById(R.id.container4);

		FloatingActionButton done = (FloatingActionButton) findViewById(R.id.done);
		Spinner
				unit1 = (Spinner) findViewById(R.id.unit1),
				unit2 = (Spinner) findViewById(R.id.unit2),
				unit3 = (Spinner) findViewById(R.id.unit3),
				unit4 = (Spinner) findViewById(R.id.unit4);

		// All four spinners share this one adapter, and each spinner's position is fixed to
		// waterUnit.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
				R.array.water_unit, R.layout.row_simple_spinner_item);
		unit1.setAdapter(adapter);
		unit2.setAdapter(adapter);
		unit3.setAdapter(adapter);
		unit4.setAdapter(adapter);
		unit1.selectPosition(waterUnit);
		unit2.selectPosition(waterUnit);
		unit3.selectPosition(waterUnit);
		unit4.selectPosition(waterUnit);

		// The spinners are disabled so they only display the unit, which means sizes are always
		// entered in the default unit.
		unit1.setEnabled(false);
		unit2.setEnabled(false);
		unit3.setEnabled(false);
		unit4.setEnabled(false);
		// On Click Listeners
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (PreferenceStore.getBoolean("app_value_1", false)) {
					// The value typed in the current unit is stored as entered, and the value for
					// the other unit is derived from it, so both key sets stay consistent. For
					// example, with waterUnit 0, typing 0.5 in the third field stores 0.5 under
					// water_half_bottle_litre and litersToFluidOunces(0.5) under
					// water_half_bottle_oz.
					if (waterUnit == 0) {
						PreferenceStore.putFloat("water_half_glass_litre", TextViewUtils.getFloatValue(halfGlassInput));
						PreferenceStore.putFloat("water_full_glass_litre", TextViewUtils.getFloatValue(fullGlassInput));
						PreferenceStore.putFloat("water_half_bottle_litre", TextViewUtils.getFloatValue(halfBottleInput));
						PreferenceStore.putFloat("water_full_bottle_litre", TextViewUtils.getFloatValue(fullBottleInput));

						PreferenceStore.putFloat("water_half_glass_oz", UnitConverter.litersToFluidOunces(TextViewUtils.getFloatValue(halfGlassInput)));
						PreferenceStore.putFloat("water_full_glass_oz", UnitConverter.litersToFluidOunces(TextViewUtils.getFloatValue(fullGlassInput)));
						PreferenceStore.putFloat("water_half_bottle_oz", UnitConverter.litersToFluidOunces(TextViewUtils.getFloatValue(halfBottleInput)));
						PreferenceStore.putFloat("water_full_bottle_oz", UnitConverter.litersToFluidOunces(TextViewUtils.getFloatValue(fullBottleInput)));
					} else {
						PreferenceStore.putFloat("water_half_glass_oz", TextViewUtils.getFloatValue(halfGlassInput));
						PreferenceStore.putFloat("water_full_glass_oz", TextViewUtils.getFloatValue(fullGlassInput));
						PreferenceStore.putFloat("water_half_bottle_oz", TextViewUtils.getFloatValue(halfBottleInput));
						PreferenceStore.putFloat("water_full_bottle_oz", TextViewUtils.getFloatValue(fullBottleInput));

						PreferenceStore.putFloat("water_half_glass_litre", UnitConverter.fluidOuncesToLiters(TextViewUtils.getFloatValue(halfGlassInput)));
						PreferenceStore.putFloat("water_full_glass_litre", UnitConverter.fluidOuncesToLiters(TextViewUtils.getFloatValue(fullGlassInput)));
						PreferenceStore.putFloat("water_half_bottle_litre", UnitConverter.fluidOuncesToLiters(TextViewUtils.getFloatValue(halfBottleInput)));
						PreferenceStore.putFloat("water_full_bottle_litre", UnitConverter.fluidOuncesToLiters(TextViewUtils.getFloatValue(fullBottleInput)));
					}
					// Any exception from hiding the keyboard is caught and ignored, so the save
					// still logs, sets its result and finishes.
					try {
						TextViewUtils.hideKeyboard(getBaseActivity());
					} catch (Exception e) {
					}
					AnalyticsLogger.logEvent("Update_Item", "Water_Container", "");
					// RESULT_OK tells the calling screen that the container sizes were saved.
					setResult(RESULT_OK);
					finish();
				} else {
					ProFeatureDialog.showProFeatureInfo(getBaseActivity(), getString(R.string.info_pro_container));
				}
			}
		});
	}

	@Override
	public void populateViews() {
		super.populateViews();
		// Hints
		halfGlassInput.setLabel(getString(R.string.label_container) + " 1");
		fullGlassInput.setLabel(getString(R.string.label_container) + " 2");
		halfBottleInput.setLabel(getString(R.string.label_container) + " 3");
		fullBottleInput.setLabel(getString(R.string.label_container) + " 4");
		// Values
		if (waterUnit == 0) {
			TextViewUtils.setDecimal(halfGlassInput, PreferenceStore.getFloat("water_half_glass_litre", 0.18f), true);
			TextViewUtils.setDecimal(fullGlassInput, PreferenceStore.getFloat("water_full_glass_litre", 0.35f), true);
			TextViewUtils.setDecimal(halfBottleInput, PreferenceStore.getFloat("water_half_bottle_litre", 0.5f), true);
			TextViewUtils.setDecimal(fullBottleInput, PreferenceStore.getFloat("water_full_bottle_litre", 1f), true);
		} else {
			TextViewUtils.setDecimal(halfGlassInput, PreferenceStore.getFloat("water_half_glass_oz", 6f), true);
			TextViewUtils.setDecimal(fullGlassInput, PreferenceStore.getFloat("water_full_glass_oz", 12f), true);
			TextViewUtils.setDecimal(halfBottleInput, PreferenceStore.getFloat("water_half_bottle_oz", 16.9f), true);
			TextViewUtils.setDecimal(fullBottleInput, PreferenceStore.getFloat("water_full_bottle_oz", 33.8f), true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initialize(savedInstanceState, this);
		setContentView(R.layout.layout_update_containers);
		setupToolbar(R.id.app_toolbar, R.string.title_update_container, true);
		getBaseActivity().setScreenName("Update Water Container");
		// populateViews depends on the fields and on waterUnit, which this call sets.
		initializeViews();
		populateViews();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The layout is shown only after the activity has finished creating.
		LayoutHelper.show(getBaseActivity(), true);
	}
}
