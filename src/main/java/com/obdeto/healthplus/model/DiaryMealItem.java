package com.obdeto.healthplus.model;

import android.os.Parcel;
import android.os.Parcelable;

import nb.d_2;
import nb.f_2;

/**
 * Saved meal with a name, a calorie total, and its food list and tags each held as a single
 * String. It is parceled as id, name, calories, food list and tags.
 */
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
    @f_2("id")
    public int id;
    @f_2("a")
    public String mealName;
    @f_2("b")
    public float calories;
    @f_2("c")
    public String mealFoodList;
    @f_2("d")
    public String tags;

    /**
     * All fields start as null or 0.
     */
    public DiaryMealItem() {
    }

    /**
     * Must read in the same order writeToParcel writes, or the values shift into the wrong fields.
     */
    protected DiaryMealItem(Parcel in) {
        id = in.readInt();
        mealName = in.readString();
        calories = in.readFloat();
        mealFoodList = in.readString();
        tags = in.readString();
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
    public String getMealName() {
        return mealName;
    }

    @d_2
    public void setMealName(String mealName) {
        this.mealName = mealName;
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
    public String getMealFoodList() {
        return mealFoodList;
    }

    @d_2
    public void setMealFoodList(String mealFoodList) {
        this.mealFoodList = mealFoodList;
    }

    @d_2
    public String getTags() {
        return tags;
    }

    @d_2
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
