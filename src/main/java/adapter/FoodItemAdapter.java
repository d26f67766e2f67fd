package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.util.TextViewUtils;

import com.android.droidinfinity.commonutilities.widgets.basic.LabelView;
import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.DiaryFoodItem;

import java.util.List;

/**
 * Lists diary foods (search results, recent foods, the foods of a meal) with name, brand and
 * servings, and calories. The list stays the caller's: it changes it and then notifies this
 * adapter. With an OnItemRemoveListener each row's remove button reports the row's position;
 * without one the button is hidden and taps are left to the list's own touch listener.
 */
public class FoodItemAdapter extends RecyclerView.Adapter<FoodItemAdapter.FoodItemHolder> {

    public interface OnItemRemoveListener {
        void onItemRemove(View view, int position);
    }

    private final Context context;
    private final List foods;
    private final boolean showServings;
    private final OnItemRemoveListener removeListener;

    public FoodItemAdapter(Context context, List foods, boolean showServings) {
        this(context, foods, showServings, null);
    }

    /**
     * showServings adds the servings to the brand line: "Brand, 2 cup", or "2 cup" without a brand.
     */
    public FoodItemAdapter(Context context, List foods, boolean showServings, OnItemRemoveListener removeListener) {
        this.context = context;
        this.foods = foods;
        this.showServings = showServings;
        this.removeListener = removeListener;
    }

    @Override
    public FoodItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FoodItemHolder(LayoutInflater.from(context).inflate(R.layout.row_created_food_item, parent, false));
    }

    @Override
    public void onBindViewHolder(FoodItemHolder holder, int position) {
        DiaryFoodItem food = (DiaryFoodItem) foods.get(position);
        holder.foodName.setText(food.getFoodName());
        String brand = TextViewUtils.isBlank(food.getBrandName()) ? "" : food.getBrandName();
        String servings = showServings ? TextViewUtils.formatOneDecimal(food.getServings()) + " " + food.getServingsSize() : "";
        holder.foodDetails.setText(brand.isEmpty() || servings.isEmpty() ? brand + servings : brand + ", " + servings);
        TextViewUtils.setOneDecimal(holder.calories, food.getCalories());
    }

    @Override
    public int getItemCount() {
        return foods.size();
    }

    class FoodItemHolder extends RecyclerView.ViewHolder {
        final TitleView foodName;
        final LabelView foodDetails;
        final TitleView calories;

        FoodItemHolder(View itemView) {
            super(itemView);
            foodName = itemView.findViewById(R.id.food_name);
            foodDetails = itemView.findViewById(R.id.food_details);
            calories = itemView.findViewById(R.id.calories);
            View removeButton = itemView.findViewById(R.id.action_delete);
            if (removeListener == null) {
                removeButton.setVisibility(View.GONE);
                return;
            }
            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeListener.onItemRemove(view, getAdapterPosition());
                }
            });
        }
    }
}
