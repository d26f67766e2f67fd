/*
 * Drives a vertical stepper in a RecyclerView where each row is one step item. The fields
 * currentStep and lastStep decide how each row is drawn: number or done icon, active fill, and
 * whether its content card is visible. Clicking Continue advances those indices and rebinds the
 * affected rows, or on the final row calls the action listener. Subclasses create and bind each
 * step's own content inside the row's container, and each row observes its item so the Continue
 * button follows the item's enabled state.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.android.droidinfinity.commonutilities.widgets.basic.FlatButton;
import com.android.droidinfinity.commonutilities.widgets.basic.LabelView;
import com.android.droidinfinity.commonutilities.widgets.basic.RaisedButton;
import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;
import com.android.droidinfinity.commonutilities.widgets.layout.CardLayout;
import com.android.droidinfinity.commonutilities.widgets.selection.CircleNumberCheckView;

import com.obdeto.healthplus.R;
import app.resources.ViewIds;
import app.util.ThemeUtils;
import app.util.ViewAnimations;

import ui.widgets.RecyclerHostLayout;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public abstract class StepperAdapter extends RecyclerView.Adapter {
    /**
     * The current step's row gets its own view type, so it is created with an accent title and an
     * appearing content animation.
     */
    private final int VIEW_TYPE_DEFAULT = 0;
    private final int VIEW_TYPE_CURRENT = 1;
    private final Context context;
    private final RecyclerHostLayout.Builder listener;
    private List steps;
    /**
     * previousStep and lastStep start at -1, meaning none; rows with an index below currentStep
     * are drawn as completed.
     */
    private int previousStep = -1;
    private int lastStep = -1;
    private int currentStep = 0;

    protected abstract void bindStepContent(RecyclerView.ViewHolder viewHolder, int position);

    protected abstract RecyclerView.ViewHolder createStepContent(LinearLayout containerView);

    static class StepViewHolder extends RecyclerView.ViewHolder {
        protected View itemView;
        protected TitleView titleView;
        protected LabelView descView;
        protected CardLayout contentView;
        CircleNumberCheckView numberView;
        FlatButton continueButton;
        RaisedButton launchButton;
        LinearLayout containerView;
        RecyclerView.ViewHolder content;
        private boolean completed;
        RecyclerHostLayout.Item observedItem;
        Observer observer;

        StepViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            numberView = itemView.findViewById(ViewIds.rounded_view);
            titleView = itemView.findViewById(ViewIds.stepper_title);
            descView = itemView.findViewById(ViewIds.stepper_desc);
            contentView = itemView.findViewById(ViewIds.stepper_content);
            continueButton = itemView.findViewById(ViewIds.stepper_continue);
            launchButton = itemView.findViewById(ViewIds.stepper_launch);
            containerView = itemView.findViewById(ViewIds.stepper_container);
        }

        RecyclerView.ViewHolder getContent() {
            return content;
        }

        LinearLayout getContainer() {
            return containerView;
        }

        boolean isCompleted() {
            return completed;
        }

        void setContent(RecyclerView.ViewHolder content) {
            this.content = content;
        }

        void setCompleted(boolean completed) {
            this.completed = completed;
        }
    }

    public StepperAdapter(
            Context context,
            RecyclerHostLayout.Builder listener,
            List steps
    ) {
        this.context = context;
        this.listener = listener;
        this.steps = steps;
        // Each checked item advances both indices by one, so with two checked items currentStep is
        // 2 and lastStep is 1. The count does not look at where the checked items sit in the list.
        for (int i = 0; i < steps.size(); i++) {
            RecyclerHostLayout.Item item = (RecyclerHostLayout.Item) steps.get(i);
            if (item.isChecked()) {
                currentStep++;
                lastStep++;
            }
        }
    }

    private void moveToNextStep() {
        // previousStep is clamped at the first step. For currentStep 3, previousStep becomes 2,
        // lastStep 3, currentStep 4, then rows 2 to 4 are rebound.
        previousStep = currentStep - 1 > -1 ? currentStep - 1 : currentStep;
        lastStep = currentStep;
        currentStep++;
        notifyItemRangeChanged(previousStep, currentStep - previousStep + 1);
    }

    public void bindItemView(final StepViewHolder holder, final int position) {
        final RecyclerHostLayout.Item item = (RecyclerHostLayout.Item) steps.get(position);
        // A row is completed when its index is below currentStep. Completed rows show the done
        // icon and the others their one-based number, so row 0 shows "1".
        holder.setCompleted(position < currentStep);

        if (holder.isCompleted()) {
            holder.numberView.setShowIcon(true);
        } else {
            holder.numberView.setShowIcon(false);
            holder.numberView.setText("" + (position + 1));
        }

        // The active fill is kept for the current and completed rows and reset for rows not yet
        // reached.
        if (position == currentStep || holder.isCompleted()) {
            holder.numberView.restoreFillColor();
        } else {
            holder.numberView.resetFillColor();
        }

        holder.titleView.setText(item.getTitle());
        holder.descView.setText(item.getSubtitle());
        holder.contentView.setVisibility(position == currentStep || position == lastStep ? View.VISIBLE : View.GONE);
        holder.continueButton.setEnabled(item.isEnabled());
        // Holders are recycled across items, so the observer on the previously bound item is
        // removed first; otherwise that old item would keep toggling this row's button.
        if (holder.observedItem != null)
            holder.observedItem.deleteObserver(holder.observer);
        holder.observer = new Observer() {
                             @Override
                             public void update(Observable observable, Object o) {
                                 // The item itself is the Observable, so its enabled state is read
                                 // back on each notification.
                                 if (observable != null) {
                                     RecyclerHostLayout.Item item1 = (RecyclerHostLayout.Item) observable;
                                     holder.continueButton.setEnabled(item1.isEnabled());
                                 }
                             }
                         };
        holder.observedItem = item;
        item.addObserver(holder.observer);

        // The final row's button reads Finish instead of Continue.
        if (position == getItemCount() - 1)
            holder.continueButton.setText(context.getResources().getString(R.string.label_finish));
        else
            holder.continueButton.setText(context.getResources().getString(R.string.label_continue));

        holder.continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the value captured at bind time. On the final row the action
                // listener runs and the indices stay as they are; otherwise the step advances and
                // the index listener gets the new currentStep.
                if (position == getItemCount() - 1) {
                    if (listener.getActionListener() != null)
                        listener.getActionListener().onAction();
                } else {
                    moveToNextStep();
                    if (listener.getIndexListener() != null)
                        listener.getIndexListener().onIndexSelected(currentStep);
                }
            }
        });

        holder.launchButton.setOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View view) {
                                                       // Reports currentStep rather than this row's
                                                       // position, so every row's launch button names the
                                                       // active step.
                                                       if (listener.getItemListener() != null)
                                                           listener.getItemListener().onItemSelected(currentStep);
                                                   }
                                               }
        );

        // Runs after the visibility set above, so the card ends up hidden for lastStep and shown
        // only on the current row.
        if (lastStep == position) {
            holder.contentView.setVisibility(View.GONE);
        }

        // Binding the current row marks its item as loading, and the check skips the call when the
        // item is already loading.
        if (currentStep == position) {
            if (!item.isLoading())
                item.setLoading(true);
        }

        // The content holder was made by createStepContent in onCreateViewHolder, one for each row
        // holder.
        bindStepContent(holder.getContent(), position);
    }

    @Override
    public StepViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_steppers_view_item, parent, false);

        // Return a new holder instance
        StepViewHolder viewHolder = new StepViewHolder(view);
        // The title color and appear animation are fixed when the holder is created, keyed by
        // getItemViewType, and bindItemView does not change them.
        if (viewType == VIEW_TYPE_DEFAULT)
            viewHolder.titleView.setTextColor(ThemeUtils.getTextColorPrimary(context));
        else {
            viewHolder.titleView.setTextColor(ThemeUtils.getColorAccent(context));
            ViewAnimations.animateAppear(viewHolder.contentView);
        }

        viewHolder.setContent(createStepContent(viewHolder.getContainer()));

        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return steps.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Depends on currentStep, so after a step change the rebound rows may switch view type.
        if (position == currentStep)
            return VIEW_TYPE_CURRENT;
        else
            return VIEW_TYPE_DEFAULT;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        bindItemView((StepViewHolder) viewHolder, position);
    }
}
