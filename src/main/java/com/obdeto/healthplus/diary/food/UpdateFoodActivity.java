package com.obdeto.healthplus.diary.food;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.obdeto.healthplus.R;

import app.database.DiaryFoodTable;
import app.dialog.SimpleDialogBuilder;
import app.food.FoodTypeUtils;
import base.AnalyticsLogger;

/**
 * Edits or deletes one diary entry of a food that is not the user's own (DiaryContentFragment opens
 * UpdateCreatedFoodActivity for those). The entry arrives as "intent_item" and is shown as
 * AddFoodActivity shows a food, under its own meal type; saving writes it back with
 * DiaryFoodTable.update. Update and delete both end with RESULT_OK.
 */
public class UpdateFoodActivity extends AddFoodActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.title_update_food);
        getBaseActivity().setScreenName("Update Food");
    }

    @Override
    public void loadData() {
        boolean fromIntent = foodItem == null;
        super.loadData();
        if (fromIntent) {
            foodTypeSpinner.selectPosition(foodItem.getFoodType());
        }
    }

    @Override
    void store() {
        DiaryFoodTable.update(foodItem);
        AnalyticsLogger.logEvent("Update_Item", "Food", FoodTypeUtils.getFoodTypeName(foodItem.getFoodType()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_delete, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_delete) {
            // Only a confirmed delete removes the entry.
            dialog = SimpleDialogBuilder.confirmDelete(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DiaryFoodTable.deleteById(foodItem.getId());
                    AnalyticsLogger.logEvent("Delete_Item", "Food", "");
                    setResult(RESULT_OK);
                    finish();
                }
            });
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
