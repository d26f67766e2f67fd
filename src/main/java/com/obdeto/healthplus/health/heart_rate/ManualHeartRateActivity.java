/*
 * Lets the user enter a heart-rate reading by hand, with measuring type, date and time, notes and
 * tags, and then stores it. Saving validates the value, serializes the chosen tags to JSON, passes
 * the item to GoogleFitSync, inserts it into HeartRateTable and finishes with RESULT_OK so the
 * caller can reload. Selected tags survive recreation through the saved-instance key
 * "ss.key.tags": they are restored in onCreate and shown once the views exist.
 */
package com.obdeto.healthplus.health.heart_rate;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import app.database.HeartRateTable;
import app.googlefit.GoogleFitSync;
import app.tags2.TagChips;
import app.util.TextViewUtils;
import app.util.ValidationUtils;
import com.android.droidinfinity.commonutilities.model.ChipItem;
import com.android.droidinfinity.commonutilities.widgets.basic.FloatingActionButton;
import com.android.droidinfinity.commonutilities.widgets.basic.InputText;
import com.android.droidinfinity.commonutilities.widgets.layout.ChipLayout;
import com.android.droidinfinity.commonutilities.widgets.layout.DateTimeLayout;
import com.android.droidinfinity.commonutilities.widgets.selection.Spinner;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.HeartRateItem;
import com.google.gson.reflect.TypeToken;

import com.google.gson.Gson;

import layout.LayoutHelper;

import base.AnalyticsLogger;
import base.BaseActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ManualHeartRateActivity extends BaseActivity implements View.OnClickListener {

  InputText heartRateInput, notesInput;
  DateTimeLayout dateTimeLayout;
  FloatingActionButton addButton;
  Spinner measuringTypeSpinner;
  ChipLayout chipLayout;
  /**
   * Holds only restored chips or chips about to be saved; the live selection is kept by
   * chipLayout.
   */
  ArrayList tags;

  @Override
  public void setupListeners() {
    super.setupListeners();
    addButton.setOnClickListener(this);
    findViewById(R.id.placeholder).setOnClickListener(this);
    chipLayout.setOnClickListener(this);
  }

  @Override
  public void setupViews() {
    super.setupViews();
    heartRateInput = (InputText) findViewById(R.id.heart_rate);
    measuringTypeSpinner = (Spinner) findViewById(R.id.measuring_type);

    dateTimeLayout = (DateTimeLayout) findViewById(R.id.date_time);
    notesInput = (InputText) findViewById(R.id.notes);
    chipLayout = (ChipLayout) findViewById(R.id.chip_view);
    addButton = (FloatingActionButton) findViewById(R.id.add_heart_rate);
    ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
        this, R.array.pulse_measuring_type, R.layout.row_simple_spinner_item);
    measuringTypeSpinner.setAdapter(adapter);
    dateTimeLayout.setDialogs(this);
    // Hidden until there are tags; showTags or the tag dialog makes it visible.
    chipLayout.setVisibility(View.INVISIBLE);
  }

  public void showTags() {
    // Null, as on a fresh start, or empty leaves the chip row hidden.
    if (tags != null && tags.size() > 0) {
      chipLayout.clearChips();
      for (Object o : tags) {
        ChipItem chipItem = (ChipItem) o;
        chipLayout.addChip(chipItem);
      }
      chipLayout.layoutChips();
      chipLayout.setVisibility(View.VISIBLE);
    } else {
      chipLayout.setVisibility(View.INVISIBLE);
    }
  }

  @Override
  public void onBackPressed() {
    // Only the heart-rate and notes fields count as input here; chosen tags, measuring type or
    // date alone do not bring up the discard dialog.
    if (TextViewUtils.areAllEmpty(heartRateInput, notesInput)) {
      super.onBackPressed();
    } else {
      showDiscardDialog(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The qualified super call skips this override, so confirming leaves without asking
          // again.
          ManualHeartRateActivity.super.onBackPressed();
        }
      });
    }
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();
    if (id == R.id.add_heart_rate) {
      if (!ValidationUtils.validateNotEmpty(getBaseActivity(), heartRateInput)
          || !ValidationUtils.validateNumeric(getBaseActivity(), heartRateInput)) {
        return;
      }
      // The accepted range is 40 to 180 inclusive: 39 or 181 sets an error and nothing is saved.
      if (TextViewUtils.getIntValue(heartRateInput) < 40 ||
          TextViewUtils.getIntValue(heartRateInput) > 180) {
        heartRateInput.setError(getString(R.string.error_enter_valid_value));
        return;
      }

      String tags = null;
      // With no chips, tags stays null, which HeartRateFragment turns into null chip items instead
      // of parsing JSON.
      if (chipLayout.getChips().size() > 0) {
        Type type = new TypeToken<List<ChipItem>>() {}.getType();
        tags = new Gson().toJson(chipLayout.getChips(), type);
      }

      HeartRateItem weightItem = new HeartRateItem();
      weightItem.setHeartRate(TextViewUtils.getIntValue(heartRateInput));
      // Stores the spinner position, an index into the pulse_measuring_type array, so reordering
      // that array changes what saved values mean.
      weightItem.setMeasuringType(measuringTypeSpinner.getSelectedPosition());
      weightItem.setDateTime(dateTimeLayout.getSelectedDateTime().getTimeInMillis());
      weightItem.setTags(tags);
      weightItem.setComments(TextViewUtils.getTextString(notesInput));
      // The Fit sync is called before the local insert.
      GoogleFitSync.syncHeartRate(this, weightItem);
      HeartRateTable.insert(weightItem);
      AnalyticsLogger.logEvent(
          "Add_Item",
          "Heart_Rate",
          "Manual");
      // RESULT_OK is what makes HeartRateFragment reload its list.
      setResult(RESULT_OK);
      finish();
    } else if (id == R.id.placeholder || id == R.id.chip_view) {
      // The current chips are passed in as the preselection, and the listener replaces them with
      // the returned list.
      TagChips.showSelectTagDialog(this, R.id.navigation_heart_rate, chipLayout.getChips(),
          new TagChips.OnTagsSelectedListener() {
            @Override
            public void onTagsSelected(ArrayList chipItems) {
              if (chipItems.size() > 0) {
                chipLayout.setVisibility(View.VISIBLE);
              } else {
                chipLayout.setVisibility(View.INVISIBLE);
              }
              chipLayout.clearChips();
              for (Object o : chipItems) {
                ChipItem chipItem = (ChipItem) o;
                chipLayout.addChip(chipItem);
              }
              chipLayout.layoutChips();
            }
          });
    }

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.initialize(savedInstanceState, this);
    setContentView(R.layout.layout_manual_heart_rate);
    setupToolbar(R.id.app_toolbar, R.string.title_add_heart_rate, true);
    getBaseActivity().setScreenName("Measure Heart Rate");
    // Tags are restored before setupViews and shown after it, because showTags needs chipLayout.
    if (savedInstanceState != null &&
        savedInstanceState.containsKey("ss.key.tags")) {
      tags = savedInstanceState.getParcelableArrayList("ss.key.tags");
    }
    setupViews();
    showTags();
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    LayoutHelper.show(getBaseActivity(), true);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // Reads the chips at save time, so selections made through the dialog are kept across
    // recreation.
    tags = chipLayout.getChips();
    outState.putParcelableArrayList("ss.key.tags", tags);
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onStart() {
    super.onStart();
    // Listeners are attached in onStart, so the buttons respond only once the activity has
    // started.
    setupListeners();
  }

  @Override
  protected void onStop() {
    // Closes the soft keyboard each time the screen stops.
    TextViewUtils.hideKeyboard(this);
    super.onStop();
  }
}
