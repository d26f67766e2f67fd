package com.obdeto.healthplus.fitness.challenges.sit_ups;

import com.obdeto.healthplus.R;
import com.obdeto.healthplus.fitness.challenges.ChallengeLevelActivity;

/**
 * A level of the sit-ups challenge: keys "challenge_4_*", reminder type id 2.
 */
public class AddSitUpsTrainingLevelActivity extends ChallengeLevelActivity {

    public AddSitUpsTrainingLevelActivity() {
        super("challenge_4", 2, AddSitUpsTrainingDayActivity.class, R.string.label_total_sit_ups);
    }
}
