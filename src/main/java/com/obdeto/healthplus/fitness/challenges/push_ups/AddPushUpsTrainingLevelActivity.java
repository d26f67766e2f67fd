package com.obdeto.healthplus.fitness.challenges.push_ups;

import com.obdeto.healthplus.R;
import com.obdeto.healthplus.fitness.challenges.ChallengeLevelActivity;
import com.obdeto.healthplus.model.ChallengeTrainingItem;

import java.util.ArrayList;

import challenge.ChallengeTables;

/**
 * A level of the push-ups challenge: keys "challenge_3_*", reminder type id 1.
 */
public class AddPushUpsTrainingLevelActivity extends ChallengeLevelActivity {

    public AddPushUpsTrainingLevelActivity() {
        super("challenge_3", 1, AddPushUpsTrainingDayActivity.class, R.string.label_total_push_ups);
    }

    @Override
    protected ArrayList<ChallengeTrainingItem> getPlan(int level) {
        return level == 1 ? ChallengeTables.getLevelOneItems()
                : level == 2 ? ChallengeTables.getLevelTwoItems() : ChallengeTables.getLevelThreeItems();
    }
}
