/*
 * Lists health results for one set of user details. On recreation those details come from the
 * saved state, and otherwise from UserDetailsDao in onCreateView. Each call to showResults runs
 * HealthCalculator.calculate and sets a new adapter. Edit values sends the current details out
 * with request code 1, and the details that come back replace them in memory only. Saving them in
 * the instance state keeps the edited values, instead of the stored ones, when the fragment is
 * recreated.
 */
package com.obdeto.healthplus.tools.health_calculator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.UserDetailsItem;

import adapter.HealthCalculatorResultAdapter;
import app.database.UserDetailsDao;
import base.BaseFragment;
import calculator.HealthCalculator;

/**
 * The health calculator of the drawer: the results for the stored user details, in the order of
 * health_calculator_result_type. Edit values opens HealthCalculatorActivity with the details shown;
 * the details it returns are calculated and shown in place of them, and not stored.
 */
public class HealthCalculatorFragment extends BaseFragment {

    private RecyclerView resultList;
    /**
     * The details shown, which can differ from the stored ones after an edit. This is the object
     * passed to the edit screen.
     */
    private UserDetailsItem userDetails;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
        // Restoring here, before onCreateView, means the DAO is only read when nothing was saved.
        if (savedInstanceState != null) {
            userDetails = savedInstanceState.getParcelable("intent_item");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_health_calculator_results, container, false);
        getBaseActivity().setToolbarTitle(R.string.title_health_calculator);
        getBaseActivity().setScreenName("Health Calculator");
        resultList = rootView.findViewById(R.id.list_view);
        resultList.setLayoutManager(new LinearLayoutManager(getContext()));
        rootView.findViewById(R.id.edit_values).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseActivity(), HealthCalculatorActivity.class);
                intent.putExtra("intent_item", userDetails);
                startActivityForResult(intent, 1);
            }
        });
        if (userDetails == null) {
            userDetails = UserDetailsDao.getUserDetails();
        }
        showResults();
        return rootView;
    }

    private void showResults() {
        // The age is passed to the adapter on its own, alongside the calculated results.
        resultList.setAdapter(new HealthCalculatorResultAdapter(getBaseActivity(), HealthCalculator.calculate(userDetails), userDetails.getAge()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit or a missing result leaves the shown results as they were. The request
        // code is not checked.
        if (resultCode == Activity.RESULT_OK && data != null) {
            userDetails = data.getParcelableExtra("intent_item");
            showResults();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("intent_item", userDetails);
    }
}
