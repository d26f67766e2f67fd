/*
 * Provides three fixed training plans as lists of ChallengeTrainingItem, along with a level count
 * for each plan. Each plan method builds a new list on every call. In each list the first argument
 * runs from 1 up to the plan's count and the second argument rises row by row. The final row of
 * every plan has zeros in its last four arguments. Plans are scaled copies of one another, as the
 * per-plan comments show.
 */
package app.challenge;

import com.obdeto.healthplus.model.ChallengeTrainingItem;

import java.util.ArrayList;

public abstract class ChallengeData {

    /**
     * These counts are kept by hand and equal the sizes of the lists built below (12, 14 and 14).
     * Adding or removing a row means changing the matching count.
     */
    public static int beginnerLevels = 12;
    public static int intermediateLevels = 14;
    public static int advancedLevels = 14;

    /**
     * A new list is built on each call, so changes a caller makes to it do not affect later calls.
     */
    public static ArrayList<ChallengeTrainingItem> getBeginnerPlan(){
        ArrayList<ChallengeTrainingItem> plan = new ArrayList<>();
        plan.add(new ChallengeTrainingItem(1, 2, 3, 4, 3, 1));
        plan.add(new ChallengeTrainingItem(2, 3, 4, 4, 3, 1));
        plan.add(new ChallengeTrainingItem(3, 4, 4, 3, 5, 1));
        plan.add(new ChallengeTrainingItem(4, 5, 6, 6, 4, 2));
        plan.add(new ChallengeTrainingItem(5, 7, 6, 6, 5, 2));
        plan.add(new ChallengeTrainingItem(6, 8, 8, 6, 7, 2));
        plan.add(new ChallengeTrainingItem(7, 10, 6, 10, 8, 3));
        plan.add(new ChallengeTrainingItem(8, 12, 8, 10, 8, 3));
        plan.add(new ChallengeTrainingItem(9, 14, 10, 14, 8, 3));
        plan.add(new ChallengeTrainingItem(10, 16, 12, 14, 8, 4));
        plan.add(new ChallengeTrainingItem(11, 18, 14, 16, 10, 4));
        // The last row has zeros in the third to sixth arguments. Every other row has non-zero
        // values there.
        plan.add(new ChallengeTrainingItem(12, 20, 0, 0, 0, 0));
        return plan;
    }

    /**
     * Rows 1 to 11 double the second to fifth arguments of the beginner row with the same first
     * argument, for example 2,3,4,3 becomes 4,6,8,6. The last argument stays the same.
     */
    public static ArrayList<ChallengeTrainingItem> getIntermediatePlan(){
        ArrayList<ChallengeTrainingItem> plan = new ArrayList<>();
        plan.add(new ChallengeTrainingItem(1, 4, 6, 8, 6, 1));
        plan.add(new ChallengeTrainingItem(2, 6, 8, 8, 6, 1));
        plan.add(new ChallengeTrainingItem(3, 8, 8, 6, 10, 1));
        plan.add(new ChallengeTrainingItem(4, 10, 12, 12, 8, 2));
        plan.add(new ChallengeTrainingItem(5, 14, 12, 12, 10, 2));
        plan.add(new ChallengeTrainingItem(6, 16, 16, 12, 14, 2));
        plan.add(new ChallengeTrainingItem(7, 20, 12, 20, 16, 3));
        plan.add(new ChallengeTrainingItem(8, 24, 16, 20, 16, 3));
        plan.add(new ChallengeTrainingItem(9, 28, 20, 28, 16, 3));
        plan.add(new ChallengeTrainingItem(10, 32, 24, 28, 16, 4));
        plan.add(new ChallengeTrainingItem(11, 36, 28, 32, 20, 4));
        plan.add(new ChallengeTrainingItem(12, 40, 30, 36, 25, 4));
        plan.add(new ChallengeTrainingItem(13, 45, 36, 40, 30, 5));
        plan.add(new ChallengeTrainingItem(14, 50, 0, 0, 0, 0));
        return plan;
    }

    /**
     * Every row doubles the second to fifth arguments of the intermediate row with the same first
     * argument, for example 45,36,40,30 becomes 90,72,80,60. The last argument matches.
     */
    public static ArrayList<ChallengeTrainingItem> getAdvancedPlan(){
        ArrayList<ChallengeTrainingItem> plan = new ArrayList<>();
        plan.add(new ChallengeTrainingItem(1, 8, 12, 16, 12, 1));
        plan.add(new ChallengeTrainingItem(2, 12, 16, 16, 12, 1));
        plan.add(new ChallengeTrainingItem(3, 16, 16, 12, 20, 1));
        plan.add(new ChallengeTrainingItem(4, 20, 24, 24, 16, 2));
        plan.add(new ChallengeTrainingItem(5, 28, 24, 24, 20, 2));
        plan.add(new ChallengeTrainingItem(6, 32, 32, 24, 28, 2));
        plan.add(new ChallengeTrainingItem(7, 40, 24, 40, 32, 3));
        plan.add(new ChallengeTrainingItem(8, 48, 32, 40, 32, 3));
        plan.add(new ChallengeTrainingItem(9, 56, 40, 56, 32, 3));
        plan.add(new ChallengeTrainingItem(10, 64, 48, 56, 32, 4));
        plan.add(new ChallengeTrainingItem(11, 72, 56, 64, 40, 4));
        plan.add(new ChallengeTrainingItem(12, 80, 60, 72, 50, 4));
        plan.add(new ChallengeTrainingItem(13, 90, 72, 80, 60, 5));
        plan.add(new ChallengeTrainingItem(14, 100, 0, 0, 0, 0));
        return plan;
    }

}
