package com.obdeto.healthplus.fitness.challenges.push_ups;

import com.obdeto.healthplus.R;
import com.obdeto.healthplus.fitness.challenges.ChallengeLevelActivity;

/**
 * A level of the push-ups challenge: keys "challenge_3_*", reminder type id 1.
 */
public class AddPushUpsTrainingLevelActivity extends ChallengeLevelActivity {

    public AddPushUpsTrainingLevelActivity() {
        super("challenge_3", 1, AddPushUpsTrainingDayActivity.class, R.string.label_total_push_ups);
    }
}
