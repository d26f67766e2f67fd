/*
 * Holds a saved meal (its id, name, calorie total, food list and tags) for two uses. The Firebase
 * Realtime Database mapper uses the public fields under their @PropertyName keys, and the @Exclude
 * accessors stay out of that mapping. Android's Parcel carries all five fields in a fixed order.
 */
package com.obdeto.healthplus.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.PropertyName;

public class DiaryMealItem implements Parcelable {

    public static final Parcelable.Creator<DiaryMealItem> CREATOR = new Parcelable.Creator<DiaryMealItem>() {
        @Override
        public DiaryMealItem createFromParcel(Parcel source) {
            return new DiaryMealItem (source);
        }

        @Override
        public DiaryMealItem[] newArray(int size) {
            return new DiaryMealItem[size];
        }
    };
    @PropertyName("id")
    public int id;
    @PropertyName("a")
    public String mealName;
    @PropertyName("b")
    public float calories;
    /**
     * The meal's foods are held as one String, not as a list of items. Nothing in this class
     * splits or checks it, and calories is stored separately rather than summed from it.
     */
    @PropertyName("c")
    public String mealFoodList;
    @PropertyName("d")
    public String tags;

    /**
     * Empty constructor for the Firebase mapper; every field starts at 0 or null.
     */
    public DiaryMealItem() {
    }

    /**
     * Reads id, name, calories, food list and tags in the order writeToParcel writes them, so the
     * two methods must change together.
     */
    protected DiaryMealItem(Parcel in) {
        id = in.readInt();
        mealName = in.readString();
        calories = in.readFloat();
        mealFoodList = in.readString();
        tags = in.readString();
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
    public String getMealName() {
        return mealName;
    }

    @Exclude
    public void setMealName(String mealName) {
        this.mealName = mealName;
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
    public String getMealFoodList() {
        return mealFoodList;
    }

    @Exclude
    public void setMealFoodList(String mealFoodList) {
        this.mealFoodList = mealFoodList;
    }

    @Exclude
    public String getTags() {
        return tags;
    }

    @Exclude
    public void setTags(String tags) {
        this.tags = tags;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(mealName);
        dest.writeFloat(calories);
        dest.writeString(mealFoodList);
        dest.writeString(tags);
    }
}
