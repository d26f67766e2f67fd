package com.obdeto.healthplus.fitness.challenges.sit_ups;

import com.obdeto.healthplus.R;
import com.obdeto.healthplus.fitness.challenges.ChallengeLevelActivity;
import com.obdeto.healthplus.model.ChallengeTrainingItem;

import java.util.ArrayList;

import challenge.ChallengeRepository;

/**
 * A level of the sit-ups challenge: keys "challenge_4_*", reminder type id 2.
 */
public class AddSitUpsTrainingLevelActivity extends ChallengeLevelActivity {

    public AddSitUpsTrainingLevelActivity() {
        super("challenge_4", 2, AddSitUpsTrainingDayActivity.class, R.string.label_total_sit_ups);
    }

    @Override
    protected ArrayList<ChallengeTrainingItem> getPlan(int level) {
        return level == 1 ? ChallengeRepository.getLevelOneItems()
                : level == 2 ? ChallengeRepository.getLevelTwoItems() : ChallengeRepository.getLevelThreeItems();
    }
}
