/*
 * Each FoodEntry looks up its three text views once and wires clicks only when an
 * ItemClickListener was passed. onBindViewHolder then fills those views from the CreatedFoodItem
 * at that position. The list is held by reference, so the item count and rows follow the caller's
 * list after it notifies the adapter.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.util.TextViewUtils;

import com.android.droidinfinity.commonutilities.widgets.basic.LabelView;
import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.CreatedFoodItem;

import java.util.ArrayList;

/**
 * Lists the foods the user created with name, serving details and calories. With an
 * ItemClickListener a row tap and its delete button report the row's position; without one the
 * delete button is hidden and taps are left to the list's own touch listener.
 */
public class FoodListAdapter extends RecyclerView.Adapter<FoodListAdapter.FoodEntry> {

    /**
     * Every element must be a CreatedFoodItem, because onBindViewHolder casts it.
     */
    private final ArrayList foods;
    /**
     * May be null; FoodEntry then hides the delete button and sets no click listeners at all.
     */
    private final ItemClickListener listener;

    public interface ItemClickListener {
        void onItemClick(View view, int position);

        void onDeleteClick(View view, int position);
    }

    /**
     * Callbacks about one food row.
     */
    public interface Listener {
        boolean onFoodChecked(FoodEntry foodEntry);

        void onFoodSelected(FoodEntry foodEntry);

        boolean onFoodLongPressed(FoodEntry foodEntry);
    }

    public FoodListAdapter(ArrayList foods, ItemClickListener listener) {
        this.foods = foods;
        this.listener = listener;
    }

    @Override
    public FoodEntry onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_created_food_item, parent, false);
        return new FoodEntry(itemView, listener);
    }

    /**
     * "2 cup" without a brand, "Brand, 2 cup" with one; calories with one decimal.
     */
    @Override
    public void onBindViewHolder(FoodEntry holder, int position) {
        CreatedFoodItem food = (CreatedFoodItem) foods.get(position);
        holder.foodName.setText(food.getFoodName());
        // Servings go in through plain string concatenation rather than formatOneDecimal, so their
        // text is whatever Java's conversion of the returned value gives.
        String servings = food.getServings() + " " + food.getServingsSize();
        // A brand that TextViewUtils.isBlank reports as blank drops both the brand and its comma,
        // leaving only the servings text.
        holder.foodDetails.setText(TextViewUtils.isBlank(food.getBrandName()) ? servings : food.getBrandName() + ", " + servings);
        TextViewUtils.setOneDecimal(holder.calories, food.getCalories());
    }

    @Override
    public int getItemCount() {
        return foods.size();
    }

    /**
     * One food row.
     */
    public static class FoodEntry extends RecyclerView.ViewHolder {
        TitleView foodName;
        LabelView foodDetails;
        TitleView calories;

        FoodEntry(View itemView, final ItemClickListener listener) {
            super(itemView);
            foodName = itemView.findViewById(R.id.food_name);
            foodDetails = itemView.findViewById(R.id.food_details);
            calories = itemView.findViewById(R.id.calories);
            View deleteButton = itemView.findViewById(R.id.action_delete);
            // Returning early also leaves the row itself without a click listener, so taps fall
            // through to whatever touch listener the RecyclerView has.
            if (listener == null) {
                deleteButton.setVisibility(View.GONE);
                return;
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the click happens, not captured at bind, so it
                    // stays right after rows above are inserted or removed. It can be
                    // RecyclerView.NO_POSITION while the row is being removed.
                    listener.onItemClick(view, getAdapterPosition());
                }
            });
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onDeleteClick(view, getAdapterPosition());
                }
            });
        }
    }
}
