/*
 * Turns an entered calorie count into the time each listed activity needs to burn it, and shows
 * the list on a result screen. When that screen returns, the fragment sends the host activity to
 * another screen. onCreateView inflates the layout, then initializeViews binds
 * caloriesBurnedInput, then populateViews fills it, and that order must hold. onResume attaches
 * the click listener, which validates the input, hides the keyboard and calls calculate. The value
 * is saved under "last_entered_calorie" in calculate and read back in populateViews.
 */
package app.calculator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.droidinfinity.commonutilities.widgets.basic.InputText;
import com.obdeto.healthplus.HealthAndFitnessActivity;
import com.obdeto.healthplus.diary.activity.SearchActivityActivity;
import com.obdeto.healthplus.model.ActivityItem;
import com.obdeto.healthplus.tools.calorie_calculator.CalorieCalculatorResultActivity;

import app.util.TextViewUtils;
import app.util.ValidationUtils;

import preferences.PreferenceStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import base.BaseFragment;

public class CalorieCalculatorFragment extends BaseFragment
{

    /**
     * Bound in initializeViews and null before onCreateView runs, so calculate and the click
     * listener rely on the view having been created first.
     */
    private InputText caloriesBurnedInput;

    private View rootView;

    private void calculate()
    {
        InputText caloriesInput = caloriesBurnedInput;
        ArrayList activities = SearchActivityActivity.createActivityList(getBaseActivity());
        float calories = TextViewUtils.getFloatValue(caloriesInput);
        // Saved as an int, so the fraction is dropped: 150.7 is stored as 150 and shown as 150
        // next time.
        PreferenceStore.putInt("last_entered_calorie", (int) calories);
        ArrayList activityItemArrayList = activities;
        Iterator it = activityItemArrayList.iterator();
        while (it.hasNext())
        {
            ActivityItem activityItem = (ActivityItem) it.next();

            // Minutes needed at the activity's rate per 100 minutes, e.g. 200 calories at a rate
            // of 400 gives 100 * 200 / 400 = 50 minutes.
            float minutes = (100f * calories) / activityItem.getCaloriesBurnedPer100Minutes();

            // The comments field carries the duration as hours and leftover minutes, two digits
            // each: 50 gives "00 : 50", 135 gives "02 : 15".
            activityItem.setComments(new StringBuilder()
                    .append(String.format(Locale.getDefault(), "%02d", (int) (minutes / 60)))
                    .append(" : ").append(String.format(Locale.getDefault(), "%02d", (int) (minutes % 60)))
                    .toString());

        }

        Context context = getBaseActivity();
        Intent intent = new Intent(context, CalorieCalculatorResultActivity.class);
        intent.putParcelableArrayListExtra("intent_items", activities);
        // requestCode is never checked in onActivityResult, so any RESULT_OK result coming back to
        // this fragment triggers navigation.
        startActivityForResult(intent, 3);
    }

    @Override
    public void onActivityResult(int requestCode, int fragment_request, Intent data)
    {
        super.onActivityResult(requestCode, fragment_request, data);
        Context context = getBaseActivity();
        if (context != null) {
            // -1 is RESULT_OK. An "intent_type" extra of 5 leads to route tracking; any other OK
            // result, including one with null data, leads to the diary. Other result codes and a
            // detached fragment with a null context do nothing.
            if (fragment_request == -1) {
                if (data != null) {
                    if (data.getIntExtra("intent_type", 1) == 5) {
                        // The cast requires the host to be HealthAndFitnessActivity, or it throws
                        // ClassCastException.
                        context = getBaseActivity();
                        ((HealthAndFitnessActivity) context).navigateTo(com.obdeto.healthplus.R.id.navigation_route_tracking);
                        return;
                    }
                }
                context = getBaseActivity();
                ((HealthAndFitnessActivity) context).navigateTo(com.obdeto.healthplus.R.id.navigation_diary);
                return;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstance)
    {
        super.initialize(savedInstance, this);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = layoutInflater.inflate(com.obdeto.healthplus.R.layout.layout_calorie_calculator, container, false);
        rootView = view;
        int title = com.obdeto.healthplus.R.string.title_calorie_calculator;
        getBaseActivity().setToolbarTitle(title);
        getBaseActivity().setScreenName("Calorie Calculator");
        // initializeViews must run before populateViews, which writes into the field it binds.
        initializeViews();
        populateViews();
        return rootView;
    }

    @Override
    protected void initializeListeners()
    {
        super.initializeListeners();
        View view = rootView;
        int calculate = com.obdeto.healthplus.R.id.calculate;
        view.findViewById(calculate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isValid = ValidationUtils.validateNumeric(CalorieCalculatorFragment.this.getBaseActivity(), CalorieCalculatorFragment.caloriesInputOf(CalorieCalculatorFragment.this));
                if (!isValid) return;

                TextViewUtils.hideKeyboardFor(CalorieCalculatorFragment.this.getBaseActivity(), CalorieCalculatorFragment.caloriesInputOf(CalorieCalculatorFragment.this));
                CalorieCalculatorFragment.calculateFor(CalorieCalculatorFragment.this);
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every resume. setOnClickListener replaces the earlier listener, so repeated
        // resumes don't stack handlers.
        initializeListeners();
    }

    @Override
    public void initializeViews()
    {
        super.initializeViews();
        InputText calories = rootView.findViewById(com.obdeto.healthplus.R.id.calories_burned);
        caloriesBurnedInput = calories;
        int caloriesLabel = com.obdeto.healthplus.R.string.label_calories_burned;
        // Label reads "<calories burned label> (<calorie unit>)".
        caloriesBurnedInput.setLabel(new StringBuilder().append(getString(caloriesLabel))
                .append(" (").append(getString(com.obdeto.healthplus.R.string.label_calorie_unit)).append(")").toString());
    }

    public void populateViews()
    {
        int default_last_entered_calorie = 200;
        // Shows the last saved value, or 200 if none was saved.
        caloriesBurnedInput.setText(String.valueOf(PreferenceStore.getInt("last_entered_calorie", default_last_entered_calorie)));
    }

    /**
     * Static accessors let the anonymous click listener reach the private field and method.
     */
    static InputText caloriesInputOf(CalorieCalculatorFragment instance) {
        return instance.caloriesBurnedInput;
    }

    static void calculateFor(CalorieCalculatorFragment instance) {
        instance.calculate();
    }
}
