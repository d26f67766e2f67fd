package com.obdeto.healthplus.fitness.challenges.squats;

import com.obdeto.healthplus.R;
import com.obdeto.healthplus.fitness.challenges.ChallengeLevelActivity;

/**
 * A level of the squats challenge: keys "challenge_5_*", reminder type id 3.
 */
public class AddSquatsTrainingLevelActivity extends ChallengeLevelActivity {

    public AddSquatsTrainingLevelActivity() {
        super("challenge_5", 3, AddSquatsTrainingDayActivity.class, R.string.label_total_squats);
    }
}
