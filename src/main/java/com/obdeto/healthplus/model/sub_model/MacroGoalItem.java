/*
 * Holds a macronutrient goal as calories plus fat, carb and protein, each as an int and as a float
 * in the ...Gm fields. Gson writes each field under a one-letter key and also accepts the field's
 * own name when reading. This lets JSON using either naming load into the same object.
 */
package com.obdeto.healthplus.model.sub_model;

import com.google.gson.annotations.SerializedName;

public class MacroGoalItem {
	public int getCalories () {
		return calories;
	}

	public int getCarb () {
		return carb;
	}

	public float getCarbGm () {
		return carbGm;
	}

	public int getFat () {
		return fat;
	}

	public float getFatGm () {
		return fatGm;
	}

	public int getProtein () {
		return protein;
	}

	public float getProteinGm () {
		return proteinGm;
	}

	public void setCalories (int calories) {
		this.calories = calories;
	}

	public void setCarb (int carb) {
		this.carb = carb;
	}

	public void setCarbGm (float carbGm) {
		this.carbGm = carbGm;
	}

	public void setFat (int fat) {
		this.fat = fat;
	}

	public void setFatGm (float fatGm) {
		this.fatGm = fatGm;
	}

	public void setProtein (int protein) {
		this.protein = protein;
	}

	public void setProteinGm (float proteinGm) {
		this.proteinGm = proteinGm;
	}

	/**
	 * Gson writes calories as a, but reads either a or calories, so {"a":2000} and
	 * {"calories":2000} both set 2000. If both keys appear, the one read last wins.
	 */
	@SerializedName(value = "a", alternate = "calories")
	int calories;

	@SerializedName(value = "b", alternate = "fat")
	int fat;

	@SerializedName(value = "c", alternate = "carb")
	int carb;

	@SerializedName(value = "d", alternate = "protein")
	int protein;

	/**
	 * Each gram field is kept apart from its int counterpart, for example fatGm beside fat.
	 * Nothing here derives one from the other, so callers must set both.
	 */
	@SerializedName(value = "e", alternate = "fatGm")
	float fatGm;

	@SerializedName(value = "f", alternate = "carbGm")
	float carbGm;

	@SerializedName(value = "g", alternate = "proteinGm")
	float proteinGm;
}
