package com.obdeto.healthplus.model;

import android.os.Parcel;
import android.os.Parcelable;

import nb.d_2;
import nb.f_2;

/**
 * User-defined food with nutrition values. It is parceled with id first, followed by the other
 * fields in declaration order. The write side and the read side must keep that same sequence.
 */
public class CreatedFoodItem implements Parcelable {

    public static final Parcelable.Creator<CreatedFoodItem> CREATOR = new Parcelable.Creator<CreatedFoodItem>() {
        @Override
        public CreatedFoodItem createFromParcel(Parcel in) {
            return new CreatedFoodItem (in);
        }

        @Override
        public CreatedFoodItem[] newArray(int size) {
            return new CreatedFoodItem[size];
        }
    };
    @f_2("a")
    public String foodName;
    @f_2("b")
    public String brandName;
    @f_2("c")
    public float calories;
    @f_2("d")
    public float fat;
    @f_2("e")
    public float carb;
    @f_2("f")
    public float protein;
    @f_2("g")
    public float servings;
    @f_2("h")
    public String servingsSize;
    @f_2("i")
    public String comments;
    @f_2("j")
    public long lastModifiedDate;
    @f_2("id")
    public int id;

    /**
     * Leaves every String null and every number 0. Callers fill the values through the setters or
     * the public fields.
     */
    public CreatedFoodItem() {

    }

    /**
     * Mirrors writeToParcel one to one. A mismatch would shift every following value into the
     * wrong field, and would misread the mix of float, String and long values.
     */
    protected CreatedFoodItem(Parcel in) {
        id = in.readInt();
        foodName = in.readString();
        brandName = in.readString();
        calories = in.readFloat();
        fat = in.readFloat();
        carb = in.readFloat();
        protein = in.readFloat();
        servings = in.readFloat();
        servingsSize = in.readString();
        comments = in.readString();
        lastModifiedDate = in.readLong();
    }

    @d_2
    public int getId() {
        return id;
    }

    @d_2
    public void setId(int id) {
        this.id = id;
    }

    @d_2
    public String getFoodName() {
        return foodName;
    }

    @d_2
    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    @d_2
    public String getBrandName() {
        return brandName;
    }

    @d_2
    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    @d_2
    public float getCalories() {
        return calories;
    }

    @d_2
    public void setCalories(float calories) {
        this.calories = calories;
    }

    @d_2
    public float getFat() {
        return fat;
    }

    @d_2
    public void setFat(float fat) {
        this.fat = fat;
    }

    @d_2
    public float getCarb() {
        return carb;
    }

    @d_2
    public void setCarb(float carb) {
        this.carb = carb;
    }

    @d_2
    public float getProtein() {
        return protein;
    }

    @d_2
    public void setProtein(float protein) {
        this.protein = protein;
    }

    @d_2
    public float getServings() {
        return servings;
    }

    @d_2
    public void setServings(float servings) {
        this.servings = servings;
    }

    @d_2
    public String getServingsSize() {
        return servingsSize;
    }

    @d_2
    public void setServingsSize(String servingsSize) {
        this.servingsSize = servingsSize;
    }

    @d_2
    public String getComments() {
        return comments;
    }

    @d_2
    public void setComments(String comments) {
        this.comments = comments;
    }

    @d_2
    public long getLastModifiedDate() {
        return lastModifiedDate;
    }

    @d_2
    public void setLastModifiedDate(long lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order identical to the Parcel constructor when adding or removing a field.
        dest.writeInt(id);
        dest.writeString(foodName);
        dest.writeString(brandName);
        dest.writeFloat(calories);
        dest.writeFloat(fat);
        dest.writeFloat(carb);
        dest.writeFloat(protein);
        dest.writeFloat(servings);
        dest.writeString(servingsSize);
        dest.writeString(comments);
        dest.writeLong(lastModifiedDate);
    }
}
