package com.obdeto.healthplus.model.sub_model;

import jd.c_2;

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

	@c_2(value = "a", alternate = "calories")
	int calories;

	@c_2(value = "b", alternate = "fat")
	int fat;

	@c_2(value = "c", alternate = "carb")
	int carb;

	@c_2(value = "d", alternate = "protein")
	int protein;

	@c_2(value = "e", alternate = "fatGm")
	float fatGm;

	@c_2(value = "f", alternate = "carbGm")
	float carbGm;

	@c_2(value = "g", alternate = "proteinGm")
	float proteinGm;
}
