/*
 * Describes one food's rating inputs and passes them between Android components as a Parcelable
 * and to or from JSON through Gson's short keys. writeToParcel and the Parcel constructor must
 * handle the same fields in the same order, because a parcel holds values by position, not by
 * name. CREATOR is the entry point Android uses to rebuild the object from that stream.
 */
package com.obdeto.healthplus.model.sub_model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FoodRatingItem implements Parcelable {

	public FoodRatingItem () {

	}

	/**
	 * Reads values in exactly the order writeToParcel writes them. Adding a field to one without
	 * the other, or in a different place, shifts every later read onto the wrong value.
	 */
	protected FoodRatingItem (Parcel in) {
		foodId = in.readString();
		servings = in.readString();
		servingSize = in.readString();
		// The rank goes through the parcel as an int and is cast back to char, for example 'B'
		// written as 66 and read back as 'B'.
		foodRank = (char) in.readInt();
		// Restores the flag from the byte written below. Any nonzero byte reads as true, and
		// writeToParcel only ever writes 1 or 0.
		foodRankCalculated = in.readByte() != 0;
		sodium = in.readFloat();
		potassium = in.readFloat();
		cholesterol = in.readFloat();
		fiber = in.readFloat();
		sugar = in.readFloat();
		saturatedFat = in.readFloat();
		monounsaturatedFat = in.readFloat();
		polyunsaturatedFat = in.readFloat();
		transFat = in.readFloat();
		vitaminA = in.readFloat();
		vitaminC = in.readFloat();
		calcium = in.readFloat();
		iron = in.readFloat();
	}

	/**
	 * Android calls createFromParcel to rebuild an item from a parcel and newArray to size a typed
	 * array. Both must exist for a Parcelable to be readable.
	 */
	public static final Creator<FoodRatingItem> CREATOR = new Creator<FoodRatingItem>() {
		@Override
		public FoodRatingItem createFromParcel (Parcel in) {
			return new FoodRatingItem(in);
		}

		@Override
		public FoodRatingItem[] newArray (int size) {
			return new FoodRatingItem[size];
		}
	};

	public String getFoodId () {
		return foodId;
	}

	public void setFoodId (String foodId) {
		this.foodId = foodId;
	}

	public String getServings () {
		return servings;
	}

	public void setServings (String servings) {
		this.servings = servings;
	}

	public String getServingSize () {
		return servingSize;
	}

	public void setServingSize (String servingSize) {
		this.servingSize = servingSize;
	}

	public char getFoodRank () {
		return foodRank;
	}

	public void setFoodRank (char foodRank) {
		this.foodRank = foodRank;
	}

	public boolean isFoodRankCalculated () {
		return foodRankCalculated;
	}

	public void setFoodRankCalculated (boolean foodRankCalculated) {
		this.foodRankCalculated = foodRankCalculated;
	}

	public float getSodium () {
		return sodium;
	}

	public void setSodium (float sodium) {
		this.sodium = sodium;
	}

	public float getPotassium () {
		return potassium;
	}

	public void setPotassium (float potassium) {
		this.potassium = potassium;
	}

	public float getCholesterol () {
		return cholesterol;
	}

	public void setCholesterol (float cholesterol) {
		this.cholesterol = cholesterol;
	}

	public float getFiber () {
		return fiber;
	}

	public void setFiber (float fiber) {
		this.fiber = fiber;
	}

	public float getSugar () {
		return sugar;
	}

	public void setSugar (float sugar) {
		this.sugar = sugar;
	}

	public float getSaturatedFat () {
		return saturatedFat;
	}

	public void setSaturatedFat (float saturatedFat) {
		this.saturatedFat = saturatedFat;
	}

	public float getMonounsaturatedFat () {
		return monounsaturatedFat;
	}

	public void setMonounsaturatedFat (float monounsaturatedFat) {
		this.monounsaturatedFat = monounsaturatedFat;
	}

	public float getPolyunsaturatedFat () {
		return polyunsaturatedFat;
	}

	public void setPolyunsaturatedFat (float polyunsaturatedFat) {
		this.polyunsaturatedFat = polyunsaturatedFat;
	}

	public float getTransFat () {
		return transFat;
	}

	public void setTransFat (float transFat) {
		this.transFat = transFat;
	}

	public float getVitaminA () {
		return vitaminA;
	}

	public void setVitaminA (float vitaminA) {
		this.vitaminA = vitaminA;
	}

	public float getVitaminC () {
		return vitaminC;
	}

	public void setVitaminC (float vitaminC) {
		this.vitaminC = vitaminC;
	}

	public float getCalcium () {
		return calcium;
	}

	public void setCalcium (float calcium) {
		this.calcium = calcium;
	}

	public float getIron () {
		return iron;
	}

	public void setIron (float iron) {
		this.iron = iron;
	}

	/**
	 * Returns 0 because the parcel carries only strings and primitives, not file descriptors.
	 */
	@Override
	public int describeContents () {
		return 0;
	}

	/**
	 * Writes the three strings first, then the rank, the flag and the thirteen nutrient floats.
	 * The Parcel constructor above depends on this exact sequence.
	 */
	@Override
	public void writeToParcel (Parcel dest, int flags) {
		dest.writeString(foodId);
		dest.writeString(servings);
		dest.writeString(servingSize);
		// The char widens to int here, for example 'A' becomes 65, and is narrowed back with a
		// cast when read.
		dest.writeInt(foodRank);
		dest.writeByte((byte) (foodRankCalculated ? 1 : 0));
		dest.writeFloat(sodium);
		dest.writeFloat(potassium);
		dest.writeFloat(cholesterol);
		dest.writeFloat(fiber);
		dest.writeFloat(sugar);
		dest.writeFloat(saturatedFat);
		dest.writeFloat(monounsaturatedFat);
		dest.writeFloat(polyunsaturatedFat);
		dest.writeFloat(transFat);
		dest.writeFloat(vitaminA);
		dest.writeFloat(vitaminC);
		dest.writeFloat(calcium);
		dest.writeFloat(iron);
	}

	/**
	 * Gson reads and writes these fields under the keys given here, not under the field names, so
	 * JSON using the field names would leave them at their defaults.
	 */
	@SerializedName(value = "id")
	private String foodId;

	@SerializedName(value = "a")
	private String servings;

	@SerializedName(value = "b")
	private String servingSize;

	/**
	 * Gson writes a char as a one-character string. Reading the char field then takes its single
	 * character.
	 */
	@SerializedName(value = "c")
	private char foodRank;

	@SerializedName(value = "d")
	private boolean foodRankCalculated;

	@SerializedName(value = "e")
	private float sodium;

	@SerializedName(value = "f")
	private float potassium;

	@SerializedName(value = "g")
	private float cholesterol;

	@SerializedName(value = "h")
	private float fiber;

	@SerializedName(value = "i")
	private float sugar;

	@SerializedName(value = "j")
	private float saturatedFat;

	@SerializedName(value = "k")
	private float monounsaturatedFat;

	@SerializedName(value = "l")
	private float polyunsaturatedFat;

	@SerializedName(value = "m")
	private float transFat;

	@SerializedName(value = "n")
	private float vitaminA;

	@SerializedName(value = "o")
	private float vitaminC;

	@SerializedName(value = "p")
	private float calcium;

	@SerializedName(value = "q")
	private float iron;

}
