/*
 * Holds nutrition data for one food. Identifiers and serving text are strings, macronutrients,
 * calories and micronutrients are floats, and a flag records whether the data was fetched
 * successfully. Fields are private, with plain getters and setters and no database annotations.
 * The no-argument constructor leaves every float at 0, every string null and the flag false, so a
 * partly filled item reads as zeros rather than failing. writeToParcel and the Parcel constructor
 * move 4 strings, 17 floats and 1 byte in the same fixed order.
 */
package com.obdeto.healthplus.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NutritionalFactsItem implements Parcelable {
    private String foodId;
    private String foodName;
    /**
     * servings and servingSize are strings rather than numbers, so any arithmetic on them needs
     * parsing by the caller.
     */
    private String servings;
    private String servingSize;

    /**
     * Macronutrients and energy. This class fixes no units; the meaning of the numbers comes from
     * whoever fills the item.
     */
    private float carb;
    private float protein;
    private float fat;
    private float calories;

    /**
     * Thirteen further nutrients, each a float defaulting to 0. A 0 can mean either none or never
     * set, because the class keeps no separate marker.
     */
    private float sodium;
    private float potassium;
    private float cholesterol;
    private float fiberCarb;
    private float sugarCarb;
    private float saturatedFat;
    private float polyUnsaturatedFat;
    private float monoUnsaturatedFat;
    private float transFat;
    private float vitaminA;
    private float vitaminC;
    private float calcium;
    private float iron;

    /**
     * Defaults to false, so an item whose setFetchSuccess was never called reads as a failed fetch
     * even if other fields hold values.
     */
    private boolean fetchSuccess;

    /**
     * Besides the Parcel constructor this is the only way to create an item, and every value is
     * supplied afterwards through the setters.
     */
    public NutritionalFactsItem() {
    }

    public float getCalcium() {
        return calcium;
    }

    public float getCalories() {
        return calories;
    }

    public float getCarb() {
        return carb;
    }

    public float getCholesterol() {
        return cholesterol;
    }

    public float getFat() {
        return fat;
    }

    public float getFiberCarb() {
        return fiberCarb;
    }

    public String getFoodId() {
        return foodId;
    }

    public String getFoodName() {
        return foodName;
    }

    public float getIron() {
        return iron;
    }

    public float getMonoUnsaturatedFat() {
        return monoUnsaturatedFat;
    }

    public float getPolyUnsaturatedFat() {
        return polyUnsaturatedFat;
    }

    public float getPotassium() {
        return potassium;
    }

    public float getProtein() {
        return protein;
    }

    public float getSaturatedFat() {
        return saturatedFat;
    }

    public String getServingSize() {
        return servingSize;
    }

    public String getServings() {
        return servings;
    }

    public float getSodium() {
        return sodium;
    }

    public float getSugarCarb() {
        return sugarCarb;
    }

    public float getTransFat() {
        return transFat;
    }

    public float getVitaminA() {
        return vitaminA;
    }

    public float getVitaminC() {
        return vitaminC;
    }

    public boolean isFetchSuccess() {
        return fetchSuccess;
    }

    public void setCalcium(float calcium) {
        this.calcium = calcium;
    }

    public void setCalories(float calories) {
        this.calories = calories;
    }

    public void setCarb(float carb) {
        this.carb = carb;
    }

    public void setCholesterol(float cholesterol) {
        this.cholesterol = cholesterol;
    }

    public void setFat(float fat) {
        this.fat = fat;
    }

    public void setFetchSuccess(boolean fetchSuccess) {
        this.fetchSuccess = fetchSuccess;
    }

    public void setFiberCarb(float fiberCarb) {
        this.fiberCarb = fiberCarb;
    }

    public void setFoodId(String foodId) {
        this.foodId = foodId;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    public void setIron(float iron) {
        this.iron = iron;
    }

    public void setMonoUnsaturatedFat(float monoUnsaturatedFat) {
        this.monoUnsaturatedFat = monoUnsaturatedFat;
    }

    public void setPolyUnsaturatedFat(float polyUnsaturatedFat) {
        this.polyUnsaturatedFat = polyUnsaturatedFat;
    }

    public void setPotassium(float potassium) {
        this.potassium = potassium;
    }

    public void setProtein(float protein) {
        this.protein = protein;
    }

    public void setSaturatedFat(float saturatedFat) {
        this.saturatedFat = saturatedFat;
    }

    public void setServingSize(String servingSize) {
        this.servingSize = servingSize;
    }

    public void setServings(String servings) {
        this.servings = servings;
    }

    public void setSodium(float sodium) {
        this.sodium = sodium;
    }

    public void setSugarCarb(float sugarCarb) {
        this.sugarCarb = sugarCarb;
    }

    public void setTransFat(float transFat) {
        this.transFat = transFat;
    }

    public void setVitaminA(float vitaminA) {
        this.vitaminA = vitaminA;
    }

    public void setVitaminC(float vitaminC) {
        this.vitaminC = vitaminC;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in grouped order: strings first, then the four macro floats, then the thirteen
        // further floats, then the flag. The getters and setters are listed alphabetically, so
        // keep this method and the constructor in step with each other, not with the accessor
        // order.
        dest.writeString(this.foodId);
        dest.writeString(this.foodName);
        dest.writeString(this.servings);
        dest.writeString(this.servingSize);

        dest.writeFloat(this.carb);
        dest.writeFloat(this.protein);
        dest.writeFloat(this.fat);
        dest.writeFloat(this.calories);

        dest.writeFloat(this.sodium);
        dest.writeFloat(this.potassium);
        dest.writeFloat(this.cholesterol);
        dest.writeFloat(this.fiberCarb);
        dest.writeFloat(this.sugarCarb);
        dest.writeFloat(this.saturatedFat);
        dest.writeFloat(this.polyUnsaturatedFat);
        dest.writeFloat(this.monoUnsaturatedFat);
        dest.writeFloat(this.transFat);
        dest.writeFloat(this.vitaminA);
        dest.writeFloat(this.vitaminC);
        dest.writeFloat(this.calcium);
        dest.writeFloat(this.iron);

        // The boolean becomes a 1 or 0 byte and is read back as true when non-zero.
        dest.writeByte(this.fetchSuccess ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads mirror writeToParcel one for one. A float inserted in only one of the two methods
     * silently shifts every later value into the wrong nutrient, with no error raised.
     */
    protected NutritionalFactsItem(Parcel in) {
        this.foodId = in.readString();
        this.foodName = in.readString();
        this.servings = in.readString();
        this.servingSize = in.readString();

        this.carb = in.readFloat();
        this.protein = in.readFloat();
        this.fat = in.readFloat();
        this.calories = in.readFloat();

        this.sodium = in.readFloat();
        this.potassium = in.readFloat();
        this.cholesterol = in.readFloat();
        this.fiberCarb = in.readFloat();
        this.sugarCarb = in.readFloat();
        this.saturatedFat = in.readFloat();
        this.polyUnsaturatedFat = in.readFloat();
        this.monoUnsaturatedFat = in.readFloat();
        this.transFat = in.readFloat();
        this.vitaminA = in.readFloat();
        this.vitaminC = in.readFloat();
        this.calcium = in.readFloat();
        this.iron = in.readFloat();

        this.fetchSuccess = in.readByte() != 0;
    }

    /**
     * createFromParcel delegates to the protected constructor, and newArray supplies the typed
     * arrays the platform asks for.
     */
    public static final Parcelable.Creator<NutritionalFactsItem> CREATOR = new Parcelable.Creator<NutritionalFactsItem>() {
        @Override
        public NutritionalFactsItem createFromParcel(Parcel source) {
            return new NutritionalFactsItem(source);
        }

        @Override
        public NutritionalFactsItem[] newArray(int size) {
            return new NutritionalFactsItem[size];
        }
    };
}
