/*
 * Holds a food the user defined, with its nutrient values, serving data and comments, in a shape
 * that both the Firebase Realtime Database mapper and Android's Parcel can carry. The mapper works
 * on the public fields under the short keys in @PropertyName, while the accessors are marked
 * @Exclude so they add no properties of their own. The Parcel path writes and reads the same
 * eleven fields in one fixed order.
 */
package com.obdeto.healthplus.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.PropertyName;

public class CreatedFoodItem implements Parcelable {

    /**
     * Builds items through the protected Parcel constructor; newArray only allocates an array of
     * the given size.
     */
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
    /**
     * Field keys run from "a" to "j" in declaration order, and id keeps its full name. Changing a
     * key breaks the match with records already stored under the old one.
     */
    @PropertyName("a")
    public String foodName;
    @PropertyName("b")
    public String brandName;
    @PropertyName("c")
    public float calories;
    @PropertyName("d")
    public float fat;
    @PropertyName("e")
    public float carb;
    @PropertyName("f")
    public float protein;
    /**
     * servings is a numeric float count, while servingsSize is free text held in a String.
     */
    @PropertyName("g")
    public float servings;
    @PropertyName("h")
    public String servingsSize;
    @PropertyName("i")
    public String comments;
    @PropertyName("j")
    public long lastModifiedDate;
    @PropertyName("id")
    public int id;

    /**
     * Empty constructor for the Firebase mapper, which creates the object and then fills the
     * fields. Every field starts at its Java default (0, 0.0f or null).
     */
    public CreatedFoodItem() {

    }

    /**
     * Reads in the writeToParcel order, id first. Parcel data has no field names, so these two
     * methods must change together.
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

    @Exclude
    public int getId() {
        return id;
    }

    @Exclude
    public void setId(int id) {
        this.id = id;
    }

    @Exclude
    public String getFoodName() {
        return foodName;
    }

    @Exclude
    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    @Exclude
    public String getBrandName() {
        return brandName;
    }

    @Exclude
    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    @Exclude
    public float getCalories() {
        return calories;
    }

    @Exclude
    public void setCalories(float calories) {
        this.calories = calories;
    }

    @Exclude
    public float getFat() {
        return fat;
    }

    @Exclude
    public void setFat(float fat) {
        this.fat = fat;
    }

    @Exclude
    public float getCarb() {
        return carb;
    }

    @Exclude
    public void setCarb(float carb) {
        this.carb = carb;
    }

    @Exclude
    public float getProtein() {
        return protein;
    }

    @Exclude
    public void setProtein(float protein) {
        this.protein = protein;
    }

    @Exclude
    public float getServings() {
        return servings;
    }

    @Exclude
    public void setServings(float servings) {
        this.servings = servings;
    }

    @Exclude
    public String getServingsSize() {
        return servingsSize;
    }

    @Exclude
    public void setServingsSize(String servingsSize) {
        this.servingsSize = servingsSize;
    }

    @Exclude
    public String getComments() {
        return comments;
    }

    @Exclude
    public void setComments(String comments) {
        this.comments = comments;
    }

    @Exclude
    public long getLastModifiedDate() {
        return lastModifiedDate;
    }

    @Exclude
    public void setLastModifiedDate(long lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the byte layout that the Parcel constructor expects.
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
