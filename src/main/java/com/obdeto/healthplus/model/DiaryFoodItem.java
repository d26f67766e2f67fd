package com.obdeto.healthplus.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import nb.d_2;
import nb.f_2;

/**
 * Food entry logged in the diary. Each field carries the same key in both f_2 and SerializedName.
 */
public class DiaryFoodItem implements Parcelable {

    public static final Parcelable.Creator<DiaryFoodItem> CREATOR = new Parcelable.Creator<DiaryFoodItem>() {
        @Override
        public DiaryFoodItem createFromParcel(Parcel source) {
            return new DiaryFoodItem (source);
        }

        @Override
        public DiaryFoodItem[] newArray(int size) {
            return new DiaryFoodItem[size];
        }
    };
    @f_2("id")
    @SerializedName("id")
    public int           id;
    @f_2("a")
    @SerializedName("a")
    public String        foodName;
    @f_2("b")
    @SerializedName("b")
    public String        brandName;
    @f_2("c")
    @SerializedName("c")
    public long          dateTime;
    /**
     * foodRank has no getter or setter. It is reached only through this public field and the
     * Parcel.
     */
    @f_2("d")
    @SerializedName("d")
    public float         foodRank;
    @f_2("e")
    @SerializedName("e")
    public float         calories;
    @f_2("f")
    @SerializedName("f")
    public float         carb;
    @f_2("g")
    @SerializedName("g")
    public float         fat;
    @f_2("h")
    @SerializedName("h")
    public float         protein;
    @f_2("i")
    @SerializedName("i")
    public int           foodType;
    @f_2("j")
    @SerializedName("j")
    public float         servings;
    @f_2("k")
    @SerializedName("k")
    public String        servingsSize;
    @f_2("l")
    @SerializedName("l")
    public String        tags;
    @f_2("m")
    @SerializedName("m")
    public String        comments;
    @f_2("n")
    @SerializedName("n")
    public boolean       isUserCreatedFood;
    @f_2("o")
    @SerializedName("o")
    public long          lastModifiedDate;
    @f_2("p")
    @SerializedName("p")
    public String        foodPhoto;
    @f_2("q")
    @SerializedName("q")
    public String        nutritionalFacts;

    /**
     * All fields start as null, 0 or false.
     */
    public DiaryFoodItem() {

    }

    /**
     * Reads id first, then the fields whose keys run from a to q, in the same order as
     * writeToParcel. A new field must be inserted at the same position on both sides, or every
     * value after it lands in the wrong field.
     */
    protected DiaryFoodItem(Parcel in) {
        id = in.readInt();
        foodName = in.readString();
        brandName = in.readString();
        dateTime = in.readLong();
        foodRank = in.readFloat();
        calories = in.readFloat();
        carb = in.readFloat();
        fat = in.readFloat();
        protein = in.readFloat();
        foodType = in.readInt();
        servings = in.readFloat();
        servingsSize = in.readString();
        tags = in.readString();
        comments = in.readString();
        // The boolean is stored as a single byte, and any nonzero value reads back as true.
        isUserCreatedFood = in.readByte() != 0;
        lastModifiedDate = in.readLong();
        foodPhoto = in.readString();
        nutritionalFacts = in.readString();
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
    public long getDateTime() {
        return dateTime;
    }

    @d_2
    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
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
    public float getCarb() {
        return carb;
    }

    @d_2
    public void setCarb(float carb) {
        this.carb = carb;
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
    public float getProtein() {
        return protein;
    }

    @d_2
    public void setProtein(float protein) {
        this.protein = protein;
    }

    @d_2
    public int getFoodType() {
        return foodType;
    }

    @d_2
    public void setFoodType(int foodType) {
        this.foodType = foodType;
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
    public String getTags() {
        return tags;
    }

    @d_2
    public void setTags(String tags) {
        this.tags = tags;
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
    public boolean isUserCreatedFood() {
        return isUserCreatedFood;
    }

    @d_2
    public void setUserCreatedFood(boolean userCreatedFood) {
        isUserCreatedFood = userCreatedFood;
    }

    @d_2
    public long getLastModifiedDate() {
        return lastModifiedDate;
    }

    @d_2
    public void setLastModifiedDate(long lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    @d_2
    public String getFoodPhoto() {
        return foodPhoto;
    }

    @d_2
    public void setFoodPhoto(String foodPhoto) {
        this.foodPhoto = foodPhoto;
    }

    @d_2
    public String getNutritionalFacts() {
        return nutritionalFacts;
    }

    @d_2
    public void setNutritionalFacts(String nutritionalFacts) {
        this.nutritionalFacts = nutritionalFacts;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order must match the Parcel constructor exactly, including foodRank, even though
     * foodRank has no accessor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(foodName);
        dest.writeString(brandName);
        dest.writeLong(dateTime);
        dest.writeFloat(foodRank);
        dest.writeFloat(calories);
        dest.writeFloat(carb);
        dest.writeFloat(fat);
        dest.writeFloat(protein);
        dest.writeInt(foodType);
        dest.writeFloat(servings);
        dest.writeString(servingsSize);
        dest.writeString(tags);
        dest.writeString(comments);
        dest.writeByte((byte) (isUserCreatedFood ? 1 : 0));
        dest.writeLong(lastModifiedDate);
        dest.writeString(foodPhoto);
        dest.writeString(nutritionalFacts);
    }
}
