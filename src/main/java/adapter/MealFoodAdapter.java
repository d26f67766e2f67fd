/*
 * Shows the foods of one meal, one row each with the food name, a details line and calories taken
 * from a DiaryFoodItem. onBindViewHolder forwards each recycled holder to bindFoodItem, which sets
 * every text it uses on each bind, so no row keeps text from a previous food.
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
import com.obdeto.healthplus.model.DiaryFoodItem;

import java.util.List;

/**
 * Package-private, so only classes in the adapter package can create it.
 */
class MealFoodAdapter extends RecyclerView.Adapter {

    private final List foods;

    MealFoodAdapter(List foods) {
        this.foods = foods;
    }

    public void bindFoodItem(MealFoodViewHolder holder, int position) {
        DiaryFoodItem foodItem = (DiaryFoodItem) foods.get(position);
        holder.foodName.setText(foodItem.getFoodName());
        // With a blank brand the line is servings then size, e.g. 2 and "cup" give "2 cup";
        // otherwise the brand leads, giving "Brand, 2 cup".
        if (TextViewUtils.isBlank(foodItem.getBrandName())) {
            holder.foodDetails.setText(foodItem.getServings() + " " + foodItem.getServingsSize());
        }
        else {
            holder.foodDetails.setText(foodItem.getBrandName() + ", " + foodItem.getServings() + " " + foodItem.getServingsSize());
        }
        // Calories are shown with one decimal.
        TextViewUtils.setOneDecimal(holder.calories, foodItem.getCalories());
    }

    @Override
    public MealFoodViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_meal_food_item, parent, false);
        return new MealFoodViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return foods.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates MealFoodViewHolder.
        bindFoodItem((MealFoodViewHolder) holder, position);
    }

    /**
     * Holds the row's views, looked up once when the row is inflated.
     */
    static class MealFoodViewHolder extends RecyclerView.ViewHolder {
        TitleView foodName;
        LabelView brandName;
        LabelView foodDetails;
        TitleView calories;

        MealFoodViewHolder(View itemView) {
            super(itemView);
            foodName = (TitleView) itemView.findViewById(R.id.food_name);
            brandName = (LabelView) itemView.findViewById(R.id.brand_name);
            foodDetails = (LabelView) itemView.findViewById(R.id.food_details);
            calories = (TitleView) itemView.findViewById(R.id.calories);
        }
    }
}
