/*
 * Grades foods A to E from their nutrition facts, maps grades and macro ratios to icons, and shows
 * an explanatory dialog. FoodRankTask runs the grading off the UI thread. It builds a
 * NutritionalFactsItem with NutritionalFactsItemBuilder and passes it to computeFoodRank. It then
 * writes the grade and its calculated flag into the FoodRatingItem it was given and hands that
 * same object to the callback. getRatingDrawable later turns a stored grade into an icon, with an
 * ungraded '\0' shown as a question mark.
 */
package com.obdeto.healthplus.diary.food.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import com.android.droidinfinity.commonutilities.widgets.basic.FlatButton;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.DiaryFoodItem;
import com.obdeto.healthplus.model.NutritionalFactsItem;
import com.obdeto.healthplus.model.sub_model.FoodRatingItem;

public abstract class FoodRatingHelper {

    /**
     * Package-level entry to the grading rules. It returns 'A' to 'E', or '\0' when the food has
     * no carb, protein or fat.
     */
    static char getFoodRank(NutritionalFactsItem nutritionFacts) {
        return computeFoodRank(nutritionFacts);
    }

    /**
     * Some limits return 'E' at once; otherwise a score starting at 0 moves up or down per
     * nutrient band. Example: calories 100, carb 20, sugar 5, saturated fat 1.5, sodium 200, fiber
     * 3, mono plus poly fat 3, vitamin A 12 and vitamin C 6. That gives -1 for saturated fat, -1
     * for sugar, -1 for sodium, +3 for fiber, +1 for fats and +2 for vitamins, so the score is 3
     * and the grade is 'B'.
     */
    private static char computeFoodRank(NutritionalFactsItem nutritionFacts) {
        // Sugar grams times 100 over calories; 5 g of sugar at 100 calories gives 5.
        float sugarPercentInCalories = ((nutritionFacts.getSugarCarb() * 100) / nutritionFacts.getCalories());
        // Sugar as a percentage of carb grams; 18 g of sugar in 20 g of carb gives 90.
        float sugarPercentInCarb = ((nutritionFacts.getSugarCarb() * 100) / nutritionFacts.getCarb());

        // A food with all three macros at zero gets no grade rather than a letter.
        if(nutritionFacts.getCarb() == 0 && nutritionFacts.getProtein() == 0 && nutritionFacts.getFat() == 0)
            return '\0';

        // Any one of these limits decides 'E' before any scoring.
        if (sugarPercentInCalories > 40 ||
                nutritionFacts.getCholesterol() > 300 ||
                nutritionFacts.getSodium() > 600)
            return 'E';

        // Running score; the bands below subtract for sugar, fats, cholesterol and sodium and add
        // for fiber, unsaturated fat and vitamins.
        int b = 0;
        // Sugar in carb.
        if (nutritionFacts.getSugarCarb() != nutritionFacts.getCarb() &&
                sugarPercentInCarb > 80) {
            // The inequality check spares foods whose carb is all sugar: 18 of 20 g costs 3
            // points, while 20 of 20 g costs nothing here.
            b -= 3;
        }

        // Trans fat
        if (nutritionFacts.getTransFat() > 0 &&
                nutritionFacts.getTransFat() <= 0.5) {
            b -= 1;
        } else if (nutritionFacts.getTransFat() > 0.5 &&
                nutritionFacts.getTransFat() <= 1) {
            b -= 2;
        } else if (nutritionFacts.getTransFat() > 1) {
            b -= 3;
        }

        // Saturated Fat
        if (nutritionFacts.getSaturatedFat() > 1 &&
                nutritionFacts.getSaturatedFat() <= 2) {
            b -= 1;
        } else if (nutritionFacts.getSaturatedFat() > 2 &&
                nutritionFacts.getSaturatedFat() <= 3) {
            b -= 2;
        } else if (nutritionFacts.getSaturatedFat() > 3) {
            b -= 3;
        }

        // Cholesterol
        if (nutritionFacts.getCholesterol() > 300) {
            b -= 10;
        }

        // Sugar in Calories.
        if (sugarPercentInCalories > 0 &&
                sugarPercentInCalories <= 10) {
            b -= 1;
        } else if (sugarPercentInCalories > 10 &&
                sugarPercentInCalories <= 25) {
            b -= 2;
        } else if (sugarPercentInCalories > 25 &&
                sugarPercentInCalories <= 40) {
            b -= 3;
        } else if (sugarPercentInCalories > 40) {
            b -= 10;
        }

        // Sodium
        if (nutritionFacts.getSodium() > 120 &&
                nutritionFacts.getSodium() <= 240) {
            b -= 1;
        } else if (nutritionFacts.getSodium() > 240 &&
                nutritionFacts.getSodium() <= 360) {
            b -= 2;
        } else if (nutritionFacts.getSodium() > 360 &&
                nutritionFacts.getSodium() <= 600) {
            b -= 3;
        } else if (nutritionFacts.getSodium() > 600) {
            b -= 10;
        }

        // Fiber
        if (nutritionFacts.getFiberCarb() > 1.25 &&
                nutritionFacts.getFiberCarb() <= 1.75) {
            b += 1;
        } else if (nutritionFacts.getFiberCarb() > 1.75 &&
                nutritionFacts.getFiberCarb() <= 2.5) {
            b += 2;
        } else if (nutritionFacts.getFiberCarb() > 2.5 &&
                nutritionFacts.getFiberCarb() <= 3.75) {
            b += 3;
        } else if (nutritionFacts.getFiberCarb() > 3.75) {
            b += 4;
        }

        // 'Good' unsaturated fats.
        float goodFats = nutritionFacts.getMonoUnsaturatedFat() +
                nutritionFacts.getPolyUnsaturatedFat();

        if (goodFats > 2 && goodFats <= 4) {
            b += 1;
        } else if (goodFats > 4) {
            b += 2;
        }

        // Each of vitamin A, vitamin C, calcium and iron counts as very good at 10 or more and as
        // good from 5 to under 10.
        int verygoodvitamins = 0, goodvitamins = 0;

        // Vitamin A
        if (nutritionFacts.getVitaminA() >= 10) {
            verygoodvitamins++;
        } else if (nutritionFacts.getVitaminA() >= 5 &&
                nutritionFacts.getVitaminA() < 10) {
            goodvitamins++;
        }


        // Vitamin C
        if (nutritionFacts.getVitaminC() >= 10) {
            verygoodvitamins++;
        } else if (nutritionFacts.getVitaminC() >= 5 &&
                nutritionFacts.getVitaminC() < 10) {
            goodvitamins++;
        }


        // Calcium
        if (nutritionFacts.getCalcium() >= 10) {
            verygoodvitamins++;
        } else if (nutritionFacts.getCalcium() >= 5 &&
                nutritionFacts.getCalcium() < 10) {
            goodvitamins++;
        }

        // Iron
        if (nutritionFacts.getIron() >= 10) {
            verygoodvitamins++;
        } else if (nutritionFacts.getIron() >= 5 &&
                nutritionFacts.getIron() < 10) {
            goodvitamins++;
        }


        // Example: vitamin A 12 and calcium 6 give one very good and one good, which adds 2. The
        // vitamin bonus is at most 3.
        if (verygoodvitamins >= 2) {
            b += 3;
        } else if (verygoodvitamins >= 1 || goodvitamins >= 2) {
            b += 2;
        } else if (goodvitamins >= 1) {
            b += 1;
        }


        // Scores below -2 fall through to 'E'; for example, -3 is graded 'E'.
        if (b >= 4) return 'A';
        if (b == 2 || b == 3) return 'B';
        if (b == 0 || b == 1) return 'C';
        if (b >= -2 && b < 0) return 'D';

        //otherwise
        return 'E';
    }

    /**
     * Picks an icon from the share of protein plus carb in total macro grams, truncated to an int.
     * Example: protein 10, carb 30 and fat 10 give 4000/50 = 80, which is the B icon. With all
     * three at zero, the float division gives NaN, the int cast turns that into 0, and the
     * question mark is shown.
     */
    public static int getRatioRatingDrawable(DiaryFoodItem diaryFoodItem) {
        float total_calculated_macros = (diaryFoodItem.getProtein()) + (diaryFoodItem.getCarb())+(diaryFoodItem.getFat());
        int proteinCarbRatio = (int) (((diaryFoodItem.getProtein()+diaryFoodItem.getCarb())*100)/total_calculated_macros);

        // Bands: 1 to 20 gets E, 21 to 40 gets D, 41 to 60 gets C and 61 to 85 gets B. Anything
        // else, such as a fat-free food at 100, takes the default A icon.
        switch (proteinCarbRatio){
            case 0:
                return R.drawable.ic_question_mark_black;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
                return R.drawable.ic_food_rate_e;
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
                return R.drawable.ic_food_rate_d;
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 58:
            case 59:
            case 60:
                return R.drawable.ic_food_rate_c;
            case 61:
            case 62:
            case 63:
            case 64:
            case 65:
            case 66:
            case 67:
            case 68:
            case 69:
            case 70:
            case 71:
            case 72:
            case 73:
            case 74:
            case 75:
            case 76:
            case 77:
            case 78:
            case 79:
            case 80:
            case 81:
            case 82:
            case 83:
            case 84:
            case 85:
                return R.drawable.ic_food_rate_b;
            default:
                return R.drawable.ic_food_rate_a;
        }
    }

    /**
     * Any character other than 'A' to 'E', including the '\0' from an ungraded food, gets the
     * question mark.
     */
    public static int getRatingDrawable(char rating) {
        switch (rating) {
            case 'A':
                return R.drawable.ic_food_rate_a;
            case 'B':
                return R.drawable.ic_food_rate_b;
            case 'C':
                return R.drawable.ic_food_rate_c;
            case 'D':
                return R.drawable.ic_food_rate_d;
            case 'E':
                return R.drawable.ic_food_rate_e;
            default:
                return R.drawable.ic_question_mark_black;
        }
    }

    /**
     * Shows the grading explanation immediately and returns the dialog so the caller can also
     * dismiss it. It is cancelable, and the accept button closes it.
     */
    public static AlertDialog showFoodRankDialog(Context context) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context,
                R.style.TransparentTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogRoot = inflater.inflate(R.layout.dialog_food_rank, null);
        final AlertDialog dialog = builder.setView(dialogRoot).setCancelable(true).create();
        // Requested before show, because window features must be requested before the dialog's
        // content is installed.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        final FlatButton button_accept = dialogRoot.findViewById(R.id.button_accept);
        button_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        return dialog;
    }

    /**
     * Receives the updated FoodRatingItem on the UI thread once FoodRankTask finishes.
     */
    public interface FoodRankCallback {
        void onFoodRankCalculated(FoodRatingItem foodRatingItem);
    }

    /**
     * Keeps its inputs until it runs. foodRating is changed in place, so the callback receives the
     * same object the caller passed in.
     */
    public static class FoodRankTask extends AsyncTask<Void, Void, Void> {
        DiaryFoodItem diaryItem;
        FoodRatingItem foodRating;
        FoodRankCallback callback;

        public FoodRankTask(DiaryFoodItem diaryItem, FoodRatingItem foodRating, FoodRankCallback callback) {
            this.diaryItem = diaryItem;
            this.foodRating = foodRating;
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Cleared first, so an exception during building or grading leaves the flag false.
                foodRating.setFoodRankCalculated(false);
                char foodRank = getFoodRank(NutritionalFactsItemBuilder.buildNutritionalFactsItem(diaryItem, foodRating));
                foodRating.setFoodRank(foodRank);
                // '\0' means the food has no macros: the rank is stored but not marked as
                // calculated.
                if (foodRank != '\0')
                    foodRating.setFoodRankCalculated(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Called even when doInBackground caught an exception, with foodRating in whatever
            // state it had reached.
            callback.onFoodRankCalculated(foodRating);
        }
    }

}
