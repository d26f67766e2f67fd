/*
 * Shows one level of the pull-up challenge as a vertical list of training days and records the
 * user's progress. The level number comes from the "intent_type" extra, which selects both a plan
 * from ChallengeData and a preference key holding how many days are done. setupViews loads that
 * count, builds the day steps and hands them to a SteppersView. Selecting a day opens
 * AddPullUpsTrainingDayActivity, and an OK result saves one more completed day. Finishing the
 * whole level removes the pull-up reminders, and the reset menu sets the count back to zero.
 */
package com.obdeto.healthplus.fitness.challenges.pull_ups;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.android.droidinfinity.commonutilities.widgets.advanced.SteppersView;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.ChallengeTrainingItem;
import com.obdeto.healthplus.model.ReminderItem;

import adapter.StepsAdapter;

import base.BaseActivity;

import app.challenge.ChallengeData;

import app.database.ReminderDao;

import app.dialog.SimpleDialogBuilder;

import layout.LayoutHelper;

import preferences.PreferenceStore;

import ui.widgets.RecyclerHostLayout;

import app.util.RandomUtils;

import app.ui2.AppWidget;

import java.util.ArrayList;

public class AddPullUpsTrainingLevelActivity extends BaseActivity {

    SteppersView steppersView;
    /**
     * Holds ChallengeTrainingItem objects from the chosen plan, so each use casts the element. It
     * stays null when the level extra is not 1, 2 or 3.
     */
    ArrayList trainingItems;
    ArrayList<RecyclerHostLayout.Item> stepItems;
    /**
     * Starts at -1 and is replaced by the stored count in loadLevelData. After that the index
     * listener sets it to the day being worked on, and onActivityResult saves it plus one.
     */
    int completedDays = -1;

    /**
     * Makes one disabled step per plan day, in plan order, titled with the day id and subtitled
     * with its sets.
     */
    private void buildStepItems(){
        stepItems = new ArrayList<>();
        for(int i = 0; i < trainingItems.size(); i++){

            RecyclerHostLayout.Item stepItem = new RecyclerHostLayout.Item();
            stepItem.setTitle(getString(R.string.label_day) + " " +
                    ((ChallengeTrainingItem)trainingItems.get(i)).getDayId());
            stepItem.setSubtitle(getString(R.string.label_sets) + " : " +
                    ((ChallengeTrainingItem)trainingItems.get(i)).getSetAsString());
            stepItem.setValue(trainingItems.get(i));
            // Days before the stored count are marked done both on the step and on the training
            // item itself. For example, a count of 3 checks indices 0, 1 and 2.
            if(i < completedDays){
                ((ChallengeTrainingItem)trainingItems.get(i)).setDayCompleted(true);
                stepItem.setChecked(true);
            }
            stepItem.setEnabled(false);
            stepItems.add(stepItem);
        }
    }

    private void loadLevelData(){
        // Each level pairs a plan with its own preference key, so progress is kept separately for
        // each level. Any other value leaves both the plan and the count unset.
        int level = getIntent().getIntExtra("intent_type", 0);
        if(level == 1){
            completedDays = PreferenceStore.getInt("challenge_2_level_1_day", 0);
            trainingItems = ChallengeData.getBeginnerPlan();
        } else if(level == 2){
            completedDays = PreferenceStore.getInt("challenge_2_level_2_day", 0);
            trainingItems = ChallengeData.getIntermediatePlan();
        } else if(level == 3){
            completedDays = PreferenceStore.getInt("challenge_2_level_3_day", 0);
            trainingItems = ChallengeData.getAdvancedPlan();
        }
    }

    @Override
    public void setupViews(){
        super.setupViews();

        RecyclerHostLayout.Builder builder = new RecyclerHostLayout.Builder(this)
                .setViewId(R.id.training_step)
                .setActionListener(new RecyclerHostLayout.ActionListener() {
                    @Override
                    public void onAction() {
                        // Runs when the adapter reports the level is finished. It shows a star
                        // popup with one of four random praise titles for five seconds, then
                        // deletes the challenge reminders of the pull-up type before closing.
                        new AppWidget(getBaseActivity())
                                .setTitle(RandomUtils.getRandomString(getBaseActivity(),
                                        R.string.tip_you_rock,
                                        R.string.tip_great,
                                        R.string.tip_that_was_awesome,
                                        R.string.tip_wow
                                ))
                                .setMessage(getString(R.string.tip_challenge_completed))
                                .setIcon(R.drawable.ic_star)
                                .setDuration(5000)
                                .setDimAmount(0.3f)
                                .show();
                        ReminderDao.deleteByType(ReminderItem.REMINDER_TYPE_CHALLENGES, ReminderItem.REMINDER_TYPE_ID_PULL_UP);
                        finish();
                    }
                })
                .setIndexListener(new RecyclerHostLayout.IndexListener() {
                    @Override
                    public void onIndexSelected(int index) {
                        // Remembers which day is active so the result handler knows which step to
                        // update, then scrolls one row past it.
                        completedDays = index;
                        steppersView.getRecyclerView().getLayoutManager().scrollToPosition(completedDays + 1);
                    }
                })
                .setItemListener(new RecyclerHostLayout.ItemListener() {
                    @Override
                    public void onItemSelected(int index) {
                        Intent intent = new Intent(getBaseActivity(),
                                AddPullUpsTrainingDayActivity.class);
                        // Sends the training item itself, as a Parcelable, to the day screen.
                        // Request code 1 brings the answer back to onActivityResult.
                        intent.putExtra("intent_item", (Parcelable) trainingItems.get(index));
                        startActivityForResult(intent, 1);
                    }
                });

        // Loading must come before building, because buildStepItems reads both the plan and the
        // completed count.
        loadLevelData();
        buildStepItems();
        // The last completed day stays open so it can be selected again
        if(completedDays > 0){
            // With a count of 3, index 2 was checked by buildStepItems. It is unchecked and
            // enabled here, so day 3 is the open step.
            stepItems.get(completedDays - 1).setChecked(false);
            stepItems.get(completedDays - 1).setEnabled(true);
        }
        steppersView = (SteppersView) builder.build(new StepsAdapter(this, builder, stepItems,
                R.string.label_total_pull_ups));
        // Scrolls to the last completed day. With a count of 0 the position is -1.
        steppersView.getRecyclerView().getLayoutManager().scrollToPosition(completedDays - 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK) {
            try {
                // Relies on completedDays having been set by the index listener. Any failure here,
                // such as an index outside the list, is logged by the catch below and nothing is
                // saved.
                stepItems.get(completedDays).setEnabled(true);
                ChallengeTrainingItem item = (ChallengeTrainingItem)stepItems.get(completedDays).getValue();
                item.setDayCompleted(true);
                stepItems.get(completedDays).setValue(item);

                int level = getIntent().getIntExtra("intent_type", 0);
                if(level == 1){
                    // Stores the next count. Finishing index 4 saves 5, so the next launch opens
                    // day 5.
                    PreferenceStore.putInt("challenge_2_level_1_day", completedDays + 1);
                } else if(level == 2){
                    PreferenceStore.putInt("challenge_2_level_2_day", completedDays + 1);
                } else if(level == 3){
                    PreferenceStore.putInt("challenge_2_level_3_day", completedDays + 1);
                }

                runOnUiThread(new Runnable(){
                    @Override
                    public void run(){
                        // Redraws every step so the enabled and completed flags set above appear.
                        steppersView.getRecyclerView().getAdapter().notifyDataSetChanged();
                    }
                });

                LayoutHelper.show(getBaseActivity(), false);
            }catch (Exception e){
                Log.e("AddPullUpsTrainingLevel", "Could not record the completed day", e);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        // Setup from the base class runs before the layout is set. setupViews comes last because
        // it needs the inflated views.
        super.initialize(savedInstanceState, this);
        setContentView(R.layout.layout_challenge_training_level);
        setupToolbar(R.id.app_toolbar, -1, true);
        // The toolbar title shows the raw level number from the intent.
        setToolbarTitle(getString(R.string.label_level) + " " + getIntent().getIntExtra("intent_type", 0));
        setupViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.menu_reset, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();
        if(id == R.id.menu_reset) {
            dialog = SimpleDialogBuilder.confirm(
                    this,
                    getString(R.string.info_reset_challenge),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Resetting only writes 0 for the current level's key and closes the
                            // screen. The steps are rebuilt from that stored value the next time
                            // the level opens.
                            completedDays = 0;
                            int level = getIntent().getIntExtra("intent_type", 0);
                            if(level == 1){
                                PreferenceStore.putInt("challenge_2_level_1_day", completedDays);
                            } else if(level == 2){
                                PreferenceStore.putInt("challenge_2_level_2_day", completedDays);
                            } else if(level == 3){
                                PreferenceStore.putInt("challenge_2_level_3_day", completedDays);
                            }
                            dialog.dismiss();
                            finish();
                        }
                    }
            );
        }

        // The base class still gets the menu item after the reset dialog has been started.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart(){
        super.onStart();
    }

}
