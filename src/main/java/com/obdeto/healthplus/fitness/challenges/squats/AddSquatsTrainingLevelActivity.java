package com.obdeto.healthplus.fitness.challenges.squats;

import com.obdeto.healthplus.R;
import com.obdeto.healthplus.fitness.challenges.ChallengeLevelActivity;
import com.obdeto.healthplus.model.ChallengeTrainingItem;

import java.util.ArrayList;

import app.training.SquatTrainingStore;

/**
 * A level of the squats challenge: keys "challenge_5_*", reminder type id 3.
 */
public class AddSquatsTrainingLevelActivity extends ChallengeLevelActivity {

    public AddSquatsTrainingLevelActivity() {
        super("challenge_5", 3, AddSquatsTrainingDayActivity.class, R.string.label_total_squats);
    }

    @Override
    protected ArrayList<ChallengeTrainingItem> getPlan(int level) {
        return level == 1 ? SquatTrainingStore.getLevelOneItems()
                : level == 2 ? SquatTrainingStore.getLevelTwoItems() : SquatTrainingStore.getLevelThreeItems();
    }
}
