/*
 * Each MealHolder builds its views once, gives its nested food list a layout manager that can't
 * scroll vertically, and wires row and delete clicks to the MealCallback. onBindViewHolder then
 * refills the name, the calories, a fresh MealFoodAdapter and the tag chips from the
 * DiaryMealTypeItem at that position. The meals list belongs to the caller and is read live for
 * size and items.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.TextViewUtils;
import base.BaseActivity;

import com.android.droidinfinity.commonutilities.model.ChipItem;
import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;
import com.android.droidinfinity.commonutilities.widgets.layout.ChipLayout;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.view_holder.DiaryMealTypeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the saved meals: name, total calories, the meal's foods (MealFoodAdapter) and its tags. A tap
 * on a meal and its delete button report the meal's position to the MealCallback.
 */
public class MealListAdapter extends RecyclerView.Adapter<MealListAdapter.MealHolder> {

    public interface MealCallback {
        void onDeleteRequested(View view, int position);

        void onItemClick(View view, int position);
    }

    private final BaseActivity activity;
    private final List meals;
    /**
     * Called without a null check from every holder's click handlers, so it must be non-null.
     */
    private final MealCallback callback;

    public MealListAdapter(BaseActivity activity, List meals, MealCallback callback) {
        this.activity = activity;
        this.meals = meals;
        this.callback = callback;
    }

    @Override
    public MealHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MealHolder(LayoutInflater.from(activity).inflate(R.layout.row_meal_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MealHolder holder, int position) {
        DiaryMealTypeItem meal = (DiaryMealTypeItem) meals.get(position);
        holder.mealName.setText(meal.getMealName());
        TextViewUtils.setOneDecimal(holder.calories, meal.getCalories());
        // A new nested adapter is made on every bind because a recycled holder still shows the
        // previous meal's foods. A null food list becomes an empty one, so the nested list shows
        // no rows.
        holder.foodList.setAdapter(new MealFoodAdapter(meal.getDiaryMealItems() == null ? new ArrayList() : meal.getDiaryMealItems()));
        // Chips are cleared first because a recycled holder still holds the tags of the meal it
        // showed before; without this step, tags from several meals would pile up.
        holder.chipLayout.clearChips();
        ArrayList<ChipItem> tags = meal.getChipItems();
        // Null and empty tag lists both hide the chip area, so a meal without tags takes no space
        // for it.
        holder.chipLayout.setVisibility(tags == null || tags.isEmpty() ? View.GONE : View.VISIBLE);
        if (tags != null && !tags.isEmpty()) {
            for (ChipItem tag : tags) {
                holder.chipLayout.addChip(tag);
            }
            // layoutChips runs once, after all the chips are added, rather than once per chip.
            holder.chipLayout.layoutChips();
        }
    }

    @Override
    public int getItemCount() {
        return meals.size();
    }

    class MealHolder extends RecyclerView.ViewHolder {
        final TitleView mealName;
        final TitleView calories;
        final RecyclerView foodList;
        final ChipLayout chipLayout;

        MealHolder(View itemView) {
            super(itemView);
            mealName = itemView.findViewById(R.id.meal_name);
            calories = itemView.findViewById(R.id.calories);
            foodList = itemView.findViewById(R.id.food_list);
            chipLayout = itemView.findViewById(R.id.chip_view);
            // The foods don't scroll on their own, so a touch on them goes to the meal's row.
            foodList.setLayoutManager(new LinearLayoutManager(activity) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, so it matches the meal's current place
                    // even after earlier rows have changed.
                    callback.onItemClick(view, getAdapterPosition());
                }
            });
            itemView.findViewById(R.id.action_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.onDeleteRequested(view, getAdapterPosition());
                }
            });
        }
    }
}
