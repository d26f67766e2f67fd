/*
 * Shows the terms screen in one of two modes. When "intent_type" is 1 it is read-only and hides
 * the accept button and label. Otherwise, pressing accept stores "terms_and_conditions" as true,
 * starts SplashScreenActivity and finishes this screen.
 */
package com.obdeto.healthplus.splash;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obdeto.healthplus.R;

import preferences.PreferenceStore;
import base.BaseActivity;

public class TermsAndConditionsActivity
	extends BaseActivity {

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.initialize(savedInstanceState, this);
		setContentView(R.layout.layout_terms_and_conditions);
		if (getIntent().getIntExtra("intent_type", 0) == 1) {
			setupToolbar(R.id.app_toolbar, R.string.title_terms_and_conditions, true);
			findViewById(R.id.button_accept).setVisibility(View.GONE);
			findViewById(R.id.label).setVisibility(View.GONE);
		}
		else {
			setupToolbar(R.id.app_toolbar, R.string.title_terms_and_conditions, false);
		}
		getBaseActivity().setScreenName("Terms and Conditions");
	}


	@Override protected void onStart() {
		super.onStart();
		// Listeners are bound in onStart, so they are set again each time the screen becomes
		// visible; the hidden button in read-only mode still gets its listener.
		setupListeners();
	}


	@Override public void setupListeners() {
		super.setupListeners();
		findViewById(R.id.button_accept).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// The flag is written before the splash restarts, so the next launch sees the
				// terms as accepted.
				PreferenceStore.putBoolean("terms_and_conditions", true);
				Intent intent = new Intent(TermsAndConditionsActivity.this, SplashScreenActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
}
