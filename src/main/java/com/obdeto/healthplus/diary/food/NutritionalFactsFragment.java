/*
 * Shows one food's nutrition facts in a fragment, starting from a NutritionalFactsItem passed as
 * the "intent_item" argument. onCreate reads the item. onCreateView inflates the layout, calls
 * initViews to find the progress and empty-state views, then starts FetchFactsTask when an item
 * exists. The task shows progress and swaps the item for the one NutritionalFactsHolder produces
 * off the main thread. When it finishes it either shows the empty state or calls populateViews to
 * fill the labels and arcs. The nutritionalItem field is shared by all of these steps, and
 * initViews must run before the task starts because the task's callbacks use the views it finds.
 */
package com.obdeto.healthplus.diary.food;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.droidinfinity.commonutilities.widgets.basic.LabelView;
import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;
import com.android.droidinfinity.commonutilities.widgets.layout.EmptyStateLayout;
import com.android.droidinfinity.commonutilities.widgets.progress.ArcProgressView;
import com.android.droidinfinity.commonutilities.widgets.progress.ProgressView;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.diary.food.helper.NutritionalFactsHolder;
import com.obdeto.healthplus.model.NutritionalFactsItem;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import base.BaseFragment;
import adapter.FoodListAdapter;
import preferences.PreferenceStore;
import app.util.TextViewUtils;

public class NutritionalFactsFragment extends BaseFragment implements FoodListAdapter.Listener {

    /**
     * Set from the arguments in onCreate and replaced in the background by FetchFactsTask; null
     * means no item was passed or the holder returned none.
     */
    NutritionalFactsItem nutritionalItem;
    View rootView;
    ProgressView progressView;
    EmptyStateLayout emptyStateView;

    /**
     * The three FoodListAdapter.Listener callbacks take no action here, and the two boolean ones
     * always return false.
     */
    @Override
    public boolean onFoodChecked(FoodListAdapter.FoodEntry foodEntry) {
        return false;
    }

    @Override
    public void onFoodSelected(FoodListAdapter.FoodEntry foodEntry) {

    }

    @Override
    public boolean onFoodLongPressed(FoodListAdapter.FoodEntry foodEntry) {
        return false;
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.initialize(bundle, this);
        // The item is read here, before onCreateView, because both initViews and the decision to
        // start the fetch test it.
        if (getArguments() != null) {
            nutritionalItem = getArguments().getParcelable("intent_item");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_nutritional_facts, container, false);
        getBaseActivity().setScreenName("Nutritional Facts");
        initViews();
        // With an item the fetch starts and the empty state is hidden while it loads; without one
        // there is nothing to fetch, so the empty state is shown straight away.
        if (nutritionalItem != null) {
            new FetchFactsTask().execute();
            emptyStateView.hide();
        } else {
            emptyStateView.show();
        }
        return rootView;
    }

    @Override
    protected void initViews() {
        super.initViews();
        emptyStateView = (EmptyStateLayout) rootView.findViewById(R.id.empty_state);
        progressView = rootView.findViewById(R.id.progress_view);
        // Progress is left untouched only for an item whose isFetchSuccess is false; with no item,
        // or an item already marked successful, the progress view is hidden.
        if (nutritionalItem != null) {
            if (!nutritionalItem.isFetchSuccess())
                return;
        }
        // post queues the hide on the view's message queue, so it runs after the current call
        // returns rather than at once.
        progressView.post(new Runnable() {
            @Override
            public void run() {
                progressView.hide();
            }
        });
    }

    protected void populateViews() {
        // Called only from FetchFactsTask.onPostExecute after a successful fetch, so
        // nutritionalItem is non-null here; the hidden container is made visible before it is
        // filled.
        rootView.findViewById(R.id.container).setVisibility(View.VISIBLE);
        TextView foodNameView = (TitleView) rootView.findViewById(R.id.food_name);
        TextView servingsView = (LabelView) rootView.findViewById(R.id.servings);

        TitleView protein = rootView.findViewById(R.id.protein_gm);
        TitleView carb = rootView.findViewById(R.id.carb_gm);
        TitleView fat = rootView.findViewById(R.id.fat_gm);
        LabelView fiber = rootView.findViewById(R.id.fiber_gm);
        LabelView sugar = rootView.findViewById(R.id.sugar_gm);
        LabelView saturated_fat = rootView.findViewById(R.id.saturated_fat_gm);
        LabelView monounsaturated_fat = rootView.findViewById(R.id.monounsaturated_fat_gm);
        LabelView polyunsaturated_fat = rootView.findViewById(R.id.polyunsaturated_fat_gm);
        LabelView trans_fat = rootView.findViewById(R.id.trans_fat_gm);
        LabelView cholesterol = rootView.findViewById(R.id.cholesterol_gm);
        LabelView sodium = rootView.findViewById(R.id.sodium_gm);
        LabelView potassium = rootView.findViewById(R.id.potassium_gm);

        LabelView vitamin_A = rootView.findViewById(R.id.vitaminA);
        LabelView vitamin_C = rootView.findViewById(R.id.vitaminC);

        LabelView iron = rootView.findViewById(R.id.iron);
        LabelView calcium = rootView.findViewById(R.id.calcium);

        ArcProgressView protein_arc = rootView.findViewById(R.id.protein);
        ArcProgressView carb_arc = rootView.findViewById(R.id.carb);
        ArcProgressView fat_arc = rootView.findViewById(R.id.fat);

        // Each arc uses the sum of the three macros as its maximum, so it shows that macro's
        // share: protein 10, carb 20 and fat 10 give a total of 40, and the protein arc is filled
        // to a quarter.
        float total = nutritionalItem.getProtein() + nutritionalItem.getCarb() + nutritionalItem.getFat();

        foodNameView.setText(nutritionalItem.getFoodName());
        // The servings count and the serving size are joined with one space.
        servingsView.setText(nutritionalItem.getServings() + " " + nutritionalItem.getServingSize());

        protein_arc.setMax(total);
        protein_arc.setProgress(nutritionalItem.getProtein());
        carb_arc.setMax(total);
        carb_arc.setProgress(nutritionalItem.getCarb());
        fat_arc.setMax(total);
        fat_arc.setProgress(nutritionalItem.getFat());

        TextViewUtils.setOneDecimal(protein, nutritionalItem.getProtein());
        TextViewUtils.setOneDecimal(carb, nutritionalItem.getCarb());
        TextViewUtils.setOneDecimal(fat, nutritionalItem.getFat());

        // setOneDecimal writes the formatted number first. The unit is then appended after it, giving
        // text like "10 " plus the macro unit label.
        protein.setText(protein.getText() + " " + getString(R.string.label_macro_unit));
        carb.setText(carb.getText() + " " + getString(R.string.label_macro_unit));
        fat.setText(fat.getText() + " " + getString(R.string.label_macro_unit));

        // When the "app_value_1" preference is true (default false), all thirteen go_pro views are
        // hidden and the detailed nutrients are filled; otherwise those labels keep whatever the
        // layout gives them.
        if (PreferenceStore.getBoolean("app_value_1", false)) {

            rootView.findViewById(R.id.go_pro_1).setVisibility(View.GONE);
            rootView.findViewById(R.id.go_pro_2).setVisibility(View.GONE);
            rootView.findViewById(R.id.go_pro_3).setVisibility(View.GONE);
            rootView.findViewById(R.id.go_pro_4).setVisibility(View.GONE);
            rootView.findViewById(R.id.go_pro_5).setVisibility(View.GONE);
            rootView.findViewById(R.id.go_pro_6).setVisibility(View.GONE);
            rootView.findViewById(R.id.go_pro_7).setVisibility(View.GONE);
            rootView.findViewById(R.id.go_pro_8).setVisibility(View.GONE);
            rootView.findViewById(R.id.go_pro_9).setVisibility(View.GONE);
            rootView.findViewById(R.id.go_pro_10).setVisibility(View.GONE);
            rootView.findViewById(R.id.go_pro_11).setVisibility(View.GONE);
            rootView.findViewById(R.id.go_pro_12).setVisibility(View.GONE);
            rootView.findViewById(R.id.go_pro_13).setVisibility(View.GONE);

            // Detail values use the same format-then-append pattern as the macros, in two passes:
            // all the numbers are written first, then every unit is appended.
            TextViewUtils.setOneDecimal(fiber, nutritionalItem.getFiberCarb());
            TextViewUtils.setOneDecimal(sugar, nutritionalItem.getSugarCarb());
            TextViewUtils.setOneDecimal(saturated_fat, nutritionalItem.getSaturatedFat());
            TextViewUtils.setOneDecimal(monounsaturated_fat, nutritionalItem.getMonoUnsaturatedFat());
            TextViewUtils.setOneDecimal(polyunsaturated_fat, nutritionalItem.getPolyUnsaturatedFat());
            TextViewUtils.setOneDecimal(trans_fat, nutritionalItem.getTransFat());
            TextViewUtils.setOneDecimal(cholesterol, nutritionalItem.getCholesterol());
            TextViewUtils.setOneDecimal(sodium, nutritionalItem.getSodium());
            TextViewUtils.setOneDecimal(potassium, nutritionalItem.getPotassium());

            TextViewUtils.setOneDecimal(vitamin_A, nutritionalItem.getVitaminA());
            TextViewUtils.setOneDecimal(vitamin_C, nutritionalItem.getVitaminC());

            TextViewUtils.setOneDecimal(iron, nutritionalItem.getIron());
            TextViewUtils.setOneDecimal(calcium, nutritionalItem.getCalcium());
            // Fiber, sugar and the four kinds of fat take the macro unit; cholesterol, sodium and
            // potassium take label_mg.
            fiber.setText(fiber.getText() + " " + getString(R.string.label_macro_unit));
            sugar.setText(sugar.getText() + " " + getString(R.string.label_macro_unit));
            saturated_fat.setText(saturated_fat.getText() + " " + getString(R.string.label_macro_unit));
            monounsaturated_fat.setText(monounsaturated_fat.getText() + " " + getString(R.string.label_macro_unit));
            polyunsaturated_fat.setText(polyunsaturated_fat.getText() + " " + getString(R.string.label_macro_unit));
            trans_fat.setText(trans_fat.getText() + " " + getString(R.string.label_macro_unit));
            cholesterol.setText(cholesterol.getText() + " " + getString(R.string.label_mg));
            sodium.setText(sodium.getText() + " " + getString(R.string.label_mg));
            potassium.setText(potassium.getText() + " " + getString(R.string.label_mg));

            // Vitamins and minerals get label_percentage_1 appended.
            vitamin_A.setText(vitamin_A.getText() + " " + getString(R.string.label_percentage_1));
            vitamin_C.setText(vitamin_C.getText() + " " + getString(R.string.label_percentage_1));
            iron.setText(iron.getText() + " " + getString(R.string.label_percentage_1));
            calcium.setText(calcium.getText() + " " + getString(R.string.label_percentage_1));
        }
    }

    /**
     * Runs the NutritionalFactsHolder lookup off the main thread, while onPreExecute and
     * onPostExecute run on the main thread around it.
     */
    private class FetchFactsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown here because execute calls onPreExecute on the calling thread before the
            // background work starts.
            progressView.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The holder is built from the current item, and its result replaces the field, which
            // may leave it null; AsyncTask makes this write visible to onPostExecute.
            NutritionalFactsHolder nutritionalFactsHolder = new NutritionalFactsHolder(nutritionalItem);
            nutritionalItem = nutritionalFactsHolder.getNutritionalFactsItem();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                progressView.hide();
                // A null item and an unsuccessful fetch both end in the empty state; for example,
                // a holder that returns an item whose isFetchSuccess is false shows no facts.
                if (nutritionalItem == null || !nutritionalItem.isFetchSuccess()) {
                    emptyStateView.show();
                } else {
                    emptyStateView.hide();
                    populateViews();
                }
            } catch (Exception e) {
                // Any exception from these view updates, including those inside populateViews, is
                // only logged to Crashlytics and not rethrown, so some fields may already be
                // filled when it stops.
                FirebaseCrashlytics.getInstance().log("Exception Handled");
            }

        }
    }

}
