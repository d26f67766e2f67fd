/*
 * StepperAdapter calls createStepContent to build each step's content view and bindStepContent to
 * fill it. Here the content is a single LabelInputView added to the step's container and wrapped
 * in a bare ViewHolder. Binding reads the ChallengeTrainingItem held by the step's
 * RecyclerHostLayout.Item.
 */
package adapter;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.android.droidinfinity.commonutilities.widgets.basic.LabelInputView;
import com.obdeto.healthplus.model.ChallengeTrainingItem;

import java.util.List;

import app.ui.adapters.StepperAdapter;
import ui.widgets.RecyclerHostLayout;

/**
 * The days of a challenge level as steps. Each step's content is the day's total of repetitions, all
 * its sets added up, under the label it is given (R.string.label_total_pull_ups ...).
 */
public class StepsAdapter extends StepperAdapter {
    private final Context context;
    /**
     * This is the same list given to the superclass; every element must be a
     * RecyclerHostLayout.Item whose value is a ChallengeTrainingItem.
     */
    private final List steps;
    /**
     * A string resource id, resolved in createStepContent each time a content view is built.
     */
    private final int totalLabel;

    public StepsAdapter(Context context, RecyclerHostLayout.Builder builder, List steps, int totalLabel) {
        super(context, builder, steps);
        this.context = context;
        this.steps = steps;
        this.totalLabel = totalLabel;
    }

    @Override
    protected RecyclerView.ViewHolder createStepContent(LinearLayout containerView) {
        LabelInputView total = new LabelInputView(context, null);
        total.setLabel(context.getString(totalLabel));
        containerView.addView(total);
        return new RecyclerView.ViewHolder(total) {
        };
    }

    @Override
    protected void bindStepContent(RecyclerView.ViewHolder viewHolder, int position) {
        // The text is the sum of sets 1 to 4; for example, sets of 5, 6, 5 and 4 show as "20".
        ChallengeTrainingItem day = (ChallengeTrainingItem) ((RecyclerHostLayout.Item) steps.get(position)).getValue();
        ((LabelInputView) viewHolder.itemView).setText(String.valueOf(day.getSet1() + day.getSet2() + day.getSet3() + day.getSet4()));
    }
}
