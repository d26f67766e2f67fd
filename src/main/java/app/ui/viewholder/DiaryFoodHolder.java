/*
 * Renders one meal card of the diary: bind sets the meal icon and name, then either shows a
 * calories total with a collapsible nested list of foods or, for a meal with no entries, a
 * recommendation text panel. Button, recommendation and nested-row taps go to the DiaryListener
 * with the card's adapter position read at click time. The macro colours are resolved once per
 * holder and read by the nested food rows. The expanded field is shared by bind, which seeds it
 * from the item, and the toggle listener, which flips it.
 */
package app.ui.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.TextViewUtils;

import listener.ItemClickAdapter;

import com.android.droidinfinity.commonutilities.widgets.basic.LabelInputView;
import com.android.droidinfinity.commonutilities.widgets.basic.LabelView;
import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;
import com.android.droidinfinity.commonutilities.widgets.progress.ProgressStackValueView;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.DiaryFoodItem;
import com.obdeto.healthplus.model.view_holder.DiaryFoodTypeItem;
import com.obdeto.healthplus.model.view_holder.DiaryItem;

import java.util.List;

import listener.DiaryListener;

public class DiaryFoodHolder extends DiaryItemHolder {
    private final int fatColor;
    private final int carbColor;
    private final int proteinColor;
    private final ImageView mealIcon;
    private final TitleView mealTypeView;
    private final LabelInputView recommendationView;
    private final View caloriesLayout;
    private final View recommendationLayout;
    private final TitleView caloriesView;
    private final RecyclerView mealTypeList;
    private final ImageView expandCollapse;
    private final View separator;
    private boolean expanded;
    private final Context context;

    public DiaryFoodHolder(Context context, View itemView, final DiaryListener listener) {
        super(itemView);
        this.context = context;
        // Macro colours are resolved once against the context's theme; the inner food rows read
        // them, which is why FoodAdapter and FoodViewHolder are not static.
        fatColor = ResourcesCompat.getColor(context.getResources(), R.color.color_fat, context.getTheme());
        carbColor = ResourcesCompat.getColor(context.getResources(), R.color.color_carb, context.getTheme());
        proteinColor = ResourcesCompat.getColor(context.getResources(), R.color.color_protein, context.getTheme());
        mealIcon = itemView.findViewById(R.id.meal_type_icon);
        mealTypeView = itemView.findViewById(R.id.meal_type);
        recommendationView = itemView.findViewById(R.id.recommendation);
        ImageView addFood = itemView.findViewById(R.id.add_food);
        ImageView share = itemView.findViewById(R.id.share);
        caloriesLayout = itemView.findViewById(R.id.calories_layout);
        recommendationLayout = itemView.findViewById(R.id.recommendation_layout);
        caloriesView = itemView.findViewById(R.id.calories);
        mealTypeList = itemView.findViewById(R.id.meal_type_list);
        expandCollapse = itemView.findViewById(R.id.expand_collapse);
        separator = itemView.findViewById(R.id.separator_1);
        // Applies the opposite state to icon, list and separator, then inverts expanded so it
        // matches the screen. Only the local field changes; the next bind resets it from
        // isExpanded.
        expandCollapse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expanded) {
                    expandCollapse.setImageResource(R.drawable.ic_expand_more);
                    mealTypeList.setVisibility(View.GONE);
                    separator.setVisibility(View.GONE);
                } else {
                    expandCollapse.setImageResource(R.drawable.ic_expand_less);
                    mealTypeList.setVisibility(View.VISIBLE);
                    separator.setVisibility(View.VISIBLE);
                }
                expanded = !expanded;
            }
        });
        addFood.setOnClickListener(new View.OnClickListener() {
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
        mealTypeList.addOnItemTouchListener(new ItemClickAdapter(context, new ItemClickAdapter.ItemClickCallback() {
            @Override
            public boolean onItemClick(View view, int position) {
                // Reports the card's position and the tapped food's index within this meal's list,
                // both read at tap time.
                listener.onSubItemClick(getAdapterPosition(), position);
                return true;
            }
        }));
        // Tapping the header toggles the list only while the toggle button is shown
        itemView.findViewById(R.id.container1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // performClick reuses the toggle listener, so header and button share one state
                // flip.
                if (expandCollapse.getVisibility() == View.VISIBLE) {
                    expandCollapse.performClick();
                }
            }
        });
    }

    @Override
    public void bind(DiaryItem diaryItem) {
        // Binding any other DiaryItem subtype to this holder throws ClassCastException.
        DiaryFoodTypeItem mealItem = (DiaryFoodTypeItem) diaryItem;
        mealIcon.setImageResource(mealItem.getMealIconId());
        // getMealType is used as an index into the food_type string array, so it must lie between
        // 0 and the array length minus one or an ArrayIndexOutOfBoundsException is thrown.
        mealTypeView.setText(context.getResources().getStringArray(R.array.food_type)[mealItem.getMealType()]);
        if (mealItem.getDiaryItems().size() > 0) {
            TextViewUtils.setOneDecimal(caloriesView, mealItem.getCalories());
            caloriesLayout.setVisibility(View.VISIBLE);
            recommendationLayout.setVisibility(View.GONE);
            // A new layout manager and adapter are set on each bind, so rows from a previously
            // bound meal do not remain on a recycled holder.
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
            mealTypeList.setLayoutManager(mLayoutManager);
            FoodAdapter foodAdapter = new FoodAdapter(mealItem.getDiaryItems());
            mealTypeList.setAdapter(foodAdapter);
            // An item marked expanded opens the list; otherwise the list starts collapsed.
            expanded = mealItem.isExpanded();
            expandCollapse.setVisibility(View.VISIBLE);
            if (!expanded) {
                expandCollapse.setImageResource(R.drawable.ic_expand_more);
                mealTypeList.setVisibility(View.GONE);
                separator.setVisibility(View.GONE);
            } else {
                expandCollapse.setImageResource(R.drawable.ic_expand_less);
                mealTypeList.setVisibility(View.VISIBLE);
                separator.setVisibility(View.VISIBLE);
            }
        } else {
            // Only the empty branch fills the recommendation text, since that panel is hidden
            // whenever there are entries.
            recommendationView.setText(mealItem.getRecommended());
            separator.setVisibility(View.VISIBLE);
            expandCollapse.setVisibility(View.GONE);
            caloriesLayout.setVisibility(View.GONE);
            recommendationLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inner rather than static so its row holders can read the enclosing holder's macro colours.
     */
    class FoodAdapter extends RecyclerView.Adapter {
        private final List items;

        FoodAdapter(List items) {
            this.items = items;
        }

        @NonNull
        @Override
        public FoodViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.row_food_detail_item, parent, false);
            return new FoodViewHolder(view);
        }

        class FoodViewHolder extends RecyclerView.ViewHolder {
            TitleView nameView;
            LabelView brandView;
            LabelView detailsView;
            ProgressStackValueView caloriesBar;

            FoodViewHolder(@NonNull View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.food_name);
                brandView = itemView.findViewById(R.id.brand_name);
                detailsView = itemView.findViewById(R.id.food_details);
                caloriesBar = itemView.findViewById(R.id.calories);
                // Protein, carb and fat map to the first, second and third colours, the same order
                // bindFood passes them to setProgress.
                caloriesBar.setFirstColor(proteinColor)
                        .setSecondColor(carbColor).setThirdColor(fatColor);
            }
        }

        public void bindFood(FoodViewHolder viewHolder, int position) {
            DiaryFoodItem foodItem = (DiaryFoodItem) items.get(position);
            viewHolder.nameView.setText(foodItem.getFoodName());
            // A blank brand name shows the placeholder string rather than empty text.
            if (TextViewUtils.isBlank(foodItem.getBrandName())) {
                viewHolder.brandView.setText(R.string.string_placeholder);
            } else {
                viewHolder.brandView.setText(foodItem.getBrandName());
            }
            // The bar's maximum is the sum of the three macros truncated to int: fat 10.4, carb
            // 20.3 and protein 5.6 sum to 36.3, so the max is 36.
            float sum = foodItem.getFat() + foodItem.getCarb() + foodItem.getProtein();
            // Servings and serving size are joined with a single space by string concatenation.
            viewHolder.detailsView.setText(foodItem.getServings() + " " + foodItem.getServingsSize());
            // The bar's value is the calories figure, while its max and stacked progress come from
            // the macros.
            viewHolder.caloriesBar.setValue(foodItem.getCalories());
            viewHolder.caloriesBar.setMaxValue((int) sum);
            viewHolder.caloriesBar.setProgress(foodItem.getProtein(), foodItem.getCarb(), foodItem.getFat());
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only returns FoodViewHolder.
            bindFood((FoodViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
