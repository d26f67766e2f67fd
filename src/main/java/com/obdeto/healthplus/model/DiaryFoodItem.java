/*
 * Describes one food entry in the diary: its date, nutrient values, serving data, tags, comments,
 * photo and nutrition text. Three mechanisms can carry it: the Firebase Realtime Database mapper,
 * Gson and Android's Parcel. Firebase and Gson both map the public fields by the keys annotated on
 * them. The accessors carry Firebase's @Exclude, so that mapper names properties from the fields
 * only, while Gson reads fields directly. The Parcel path covers all eighteen fields in one fixed
 * order, shared by writeToParcel and the Parcel constructor.
 */
package com.obdeto.healthplus.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.PropertyName;

/**
 * Food entry logged in the diary. Each field carries the same key in both PropertyName and SerializedName.
 */
public class DiaryFoodItem implements Parcelable {

    /**
     * Builds entries through the protected Parcel constructor; newArray only allocates an array of
     * nulls.
     */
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
    /**
     * Keys are the letters "a" to "q" in declaration order, with id spelled out. A key change must
     * be made in both annotations of the field, or the two formats stop agreeing.
     */
    @PropertyName("id")
    @SerializedName("id")
    public int           id;
    @PropertyName("a")
    @SerializedName("a")
    public String        foodName;
    @PropertyName("b")
    @SerializedName("b")
    public String        brandName;
    @PropertyName("c")
    @SerializedName("c")
    public long          dateTime;
    /**
     * foodRank has no getter or setter. It is read and written only as the public field, by the
     * mappers and by the Parcel.
     */
    @PropertyName("d")
    @SerializedName("d")
    public float         foodRank;
    @PropertyName("e")
    @SerializedName("e")
    public float         calories;
    @PropertyName("f")
    @SerializedName("f")
    public float         carb;
    @PropertyName("g")
    @SerializedName("g")
    public float         fat;
    @PropertyName("h")
    @SerializedName("h")
    public float         protein;
    /**
     * foodType is a plain int code; its values are not defined in this class.
     */
    @PropertyName("i")
    @SerializedName("i")
    public int           foodType;
    @PropertyName("j")
    @SerializedName("j")
    public float         servings;
    @PropertyName("k")
    @SerializedName("k")
    public String        servingsSize;
    @PropertyName("l")
    @SerializedName("l")
    public String        tags;
    @PropertyName("m")
    @SerializedName("m")
    public String        comments;
    @PropertyName("n")
    @SerializedName("n")
    public boolean       isUserCreatedFood;
    @PropertyName("o")
    @SerializedName("o")
    public long          lastModifiedDate;
    @PropertyName("p")
    @SerializedName("p")
    public String        foodPhoto;
    /**
     * Last key, "q". The Parcel also writes this field last, right after foodPhoto.
     */
    @PropertyName("q")
    @SerializedName("q")
    public String        nutritionalFacts;

    /**
     * No-argument constructor for the Firebase mapper and Gson, which fill fields after creation.
     * Fields absent from a record keep Java defaults such as 0, false and null.
     */
    public DiaryFoodItem() {

    }

    /**
     * Each read matches writeToParcel at the same position. Dropping a read on one side only would
     * shift every later value; for example, removing the foodRank read would load foodRank's float
     * into calories.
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
        // Byte flag: 1 is written for true and 0 for false, and any non-zero value reads back as
        // true.
        isUserCreatedFood = in.readByte() != 0;
        lastModifiedDate = in.readLong();
        foodPhoto = in.readString();
        nutritionalFacts = in.readString();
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
    public long getDateTime() {
        return dateTime;
    }

    @Exclude
    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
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
    public float getCarb() {
        return carb;
    }

    @Exclude
    public void setCarb(float carb) {
        this.carb = carb;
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
    public float getProtein() {
        return protein;
    }

    @Exclude
    public void setProtein(float protein) {
        this.protein = protein;
    }

    @Exclude
    public int getFoodType() {
        return foodType;
    }

    @Exclude
    public void setFoodType(int foodType) {
        this.foodType = foodType;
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
    public String getTags() {
        return tags;
    }

    @Exclude
    public void setTags(String tags) {
        this.tags = tags;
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
    public boolean isUserCreatedFood() {
        return isUserCreatedFood;
    }

    @Exclude
    public void setUserCreatedFood(boolean userCreatedFood) {
        isUserCreatedFood = userCreatedFood;
    }

    @Exclude
    public long getLastModifiedDate() {
        return lastModifiedDate;
    }

    @Exclude
    public void setLastModifiedDate(long lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    @Exclude
    public String getFoodPhoto() {
        return foodPhoto;
    }

    @Exclude
    public void setFoodPhoto(String foodPhoto) {
        this.foodPhoto = foodPhoto;
    }

    @Exclude
    public String getNutritionalFacts() {
        return nutritionalFacts;
    }

    @Exclude
    public void setNutritionalFacts(String nutritionalFacts) {
        this.nutritionalFacts = nutritionalFacts;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write sequence is the Parcel layout, and the constructor reads the values back in
        // this exact order.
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
        // Uses the same one-byte encoding that the constructor decodes.
        dest.writeByte((byte) (isUserCreatedFood ? 1 : 0));
        dest.writeLong(lastModifiedDate);
        dest.writeString(foodPhoto);
        dest.writeString(nutritionalFacts);
    }
}
