/*
 * Overview card comparing a step count with a step goal, both ints fixed at construction and
 * tagged STEP_COUNTER_TYPE.
 */
package com.obdeto.healthplus.model.view_holder;

public class OverviewStepsTypeItem extends OverviewItem {
    private int steps, goalSteps;

    public OverviewStepsTypeItem(int steps, int goalSteps) {
        this.overviewType = STEP_COUNTER_TYPE;
        this.steps = steps;
        this.goalSteps = goalSteps;
    }

    public int getGoalSteps() {
        return goalSteps;
    }

    public int getSteps() {
        return steps;
    }
}
