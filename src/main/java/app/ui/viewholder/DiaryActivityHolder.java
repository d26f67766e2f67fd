/*
 * Renders one diary card for logged activities inside a RecyclerView: bind either shows a calories
 * total with a collapsible nested list of activity rows or, when the item has no entries, a
 * recommendation panel instead. Taps on the add, share, recommendation and nested-row views go to
 * the DiaryListener along with the card's adapter position, read at the moment of the tap. The
 * expanded field is shared by two writers: bind seeds it from the item, and the toggle listener
 * flips it. The header click reuses that toggle through performClick rather than duplicating it.
 */
package app.ui.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.TextViewUtils;

import listener.ItemClickAdapter;

import com.android.droidinfinity.commonutilities.widgets.basic.LabelInputView;
import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.ActivityItem;
import com.obdeto.healthplus.model.view_holder.DiaryActivityTypeItem;
import com.obdeto.healthplus.model.view_holder.DiaryItem;

import java.util.List;
import java.util.Locale;

import listener.DiaryListener;

public class DiaryActivityHolder extends DiaryItemHolder {
    private final View caloriesLayout;
    private final View recommendationLayout;
    private final TitleView caloriesView;
    private final RecyclerView activityList;
    private final ImageView expandCollapse;
    private final View separator;
    /**
     * Local toggle state; bind sets it from the item's flag, and the toggle button flips it.
     */
    private boolean expanded;
    /**
     * Kept for bind, which needs it to build the nested list's layout manager.
     */
    private final Context context;

    public DiaryActivityHolder(final Context context, View itemView, final DiaryListener listener) {
        super(itemView);
        this.context = context;
        ImageView addActivity = itemView.findViewById(R.id.add_activity);
        ImageView share = itemView.findViewById(R.id.share);
        caloriesLayout = itemView.findViewById(R.id.calories_layout);
        recommendationLayout = itemView.findViewById(R.id.recommendation_layout);
        caloriesView = itemView.findViewById(R.id.calories);
        activityList = itemView.findViewById(R.id.activity_list);
        expandCollapse = itemView.findViewById(R.id.expand_collapse);
        separator = itemView.findViewById(R.id.separator_1);
        // Nested row taps report both the outer card position and the tapped row's index, so the
        // listener can locate the entry inside this card's list.
        activityList.addOnItemTouchListener(new ItemClickAdapter(context, new ItemClickAdapter.ItemClickCallback() {
            @Override
            public boolean onItemClick(View view, int position) {
                // getAdapterPosition is read when the tap happens, not captured at construction,
                // because the same holder is rebound to different positions as the list recycles.
                listener.onSubItemClick(getAdapterPosition(), position);
                return true;
            }
        }));
        addActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAddClick(getAdapterPosition());
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onShareClick(getAdapterPosition());
            }
        });
        recommendationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRowClick(getAdapterPosition());
            }
        });
        // Applies the opposite state to icon, list and separator, then inverts expanded so the
        // field names the state now on screen. Only the local field changes; the item's flag is
        // not written, so a later bind resets the card to whatever isExpanded returns.
        expandCollapse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expanded) {
                    expandCollapse.setImageResource(R.drawable.ic_expand_more);
                    activityList.setVisibility(View.GONE);
                    separator.setVisibility(View.GONE);
                } else {
                    expandCollapse.setImageResource(R.drawable.ic_expand_less);
                    activityList.setVisibility(View.VISIBLE);
                    separator.setVisibility(View.VISIBLE);
                }
                expanded = !expanded;
            }
        });
        // Tapping the header toggles the list only while the toggle button is shown
        itemView.findViewById(R.id.container1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // performClick runs the toggle listener above, so the header and the button go
                // through one shared state flip.
                if (expandCollapse.getVisibility() == View.VISIBLE) {
                    expandCollapse.performClick();
                }
            }
        });
    }

    @Override
    public void bind(DiaryItem diaryItem) {
        // Binding any other DiaryItem subtype to this holder throws ClassCastException.
        DiaryActivityTypeItem activityTypeItem = (DiaryActivityTypeItem) diaryItem;
        if (activityTypeItem.getDiaryItems().size() > 0) {
            caloriesLayout.setVisibility(View.VISIBLE);
            recommendationLayout.setVisibility(View.GONE);
            // A fresh layout manager and adapter are installed on every bind, so a recycled holder
            // shows only this item's rows.
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
            activityList.setLayoutManager(mLayoutManager);
            ActivityAdapter activityAdapter = new ActivityAdapter(activityTypeItem.getDiaryItems());
            activityList.setAdapter(activityAdapter);
            TextViewUtils.setOneDecimal(caloriesView, activityTypeItem.getCalories());

            // The item's flag decides whether the list opens.
            expanded = activityTypeItem.isExpanded();
            // The toggle is shown only when there are entries to collapse; the empty branch below
            // hides it.
            expandCollapse.setVisibility(View.VISIBLE);
            if (!expanded) {
                expandCollapse.setImageResource(R.drawable.ic_expand_more);
                activityList.setVisibility(View.GONE);
                separator.setVisibility(View.GONE);
            } else {
                expandCollapse.setImageResource(R.drawable.ic_expand_less);
                activityList.setVisibility(View.VISIBLE);
                separator.setVisibility(View.VISIBLE);
            }
        } else {
            // No entries: the calories total and the toggle are hidden, the recommendation panel
            // takes their place, and the separator is kept visible.
            separator.setVisibility(View.VISIBLE);
            expandCollapse.setVisibility(View.GONE);
            caloriesLayout.setVisibility(View.GONE);
            recommendationLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Plain adapter over the item's entry list, static because it needs nothing from the enclosing
     * holder; each element is cast to ActivityItem when bound.
     */
    static class ActivityAdapter extends RecyclerView.Adapter {

        private final List items;

        ActivityAdapter(List items) {
            this.items = items;
        }

        @NonNull
        @Override
        public ActivityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.row_activity_detail_item, parent, false);
            return new ActivityViewHolder(view);
        }

        static class ActivityViewHolder extends RecyclerView.ViewHolder {
            TitleView nameView;
            LabelInputView timeView;
            TitleView caloriesView;

            ActivityViewHolder(@NonNull View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.activity_name);
                timeView = itemView.findViewById(R.id.time_performed);
                caloriesView = itemView.findViewById(R.id.calories_burned);
            }
        }

        /**
         * Time is shown as zero-padded hours and minutes: 135 minutes gives hour 2 and min 15, so
         * "02 : 15". The hour is not wrapped, so 1500 minutes shows "25 : 00", and zero or
         * negative minutes show the all-day label instead.
         */
        public void bindActivity(ActivityViewHolder viewHolder, int position) {
            ActivityItem activityItem = (ActivityItem) items.get(position);
            viewHolder.nameView.setText(activityItem.getActivityName());
            TextViewUtils.setIntText(viewHolder.caloriesView, activityItem.getCaloriesBurned());
            if (activityItem.getMinutesPerformed() > 0) {
                int hour = activityItem.getMinutesPerformed() / 60;
                int min = activityItem.getMinutesPerformed() % 60;
                viewHolder.timeView.setText(new StringBuilder()
                        .append(String.format(Locale.getDefault(), "%02d", hour))
                        .append(" : ")
                        .append(String.format(Locale.getDefault(), "%02d", min)).toString());
            } else viewHolder.timeView.setText(R.string.label_all_day);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever creates ActivityViewHolder.
            bindActivity((ActivityViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            // Reads the size of the list passed in at bind, so the row count follows that list.
            return items.size();
        }
    }
}
