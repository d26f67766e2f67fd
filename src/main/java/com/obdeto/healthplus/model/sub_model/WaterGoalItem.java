/*
 * Holds a daily water goal as a float amount plus an int unit code. Gson writes short keys but
 * also reads the full field names.
 */
package com.obdeto.healthplus.model.sub_model;

import com.google.gson.annotations.SerializedName;

public class WaterGoalItem {
	public float getWaterIntake () {
		return waterIntake;
	}

	public int getWaterIntakeUnit () {
		return waterIntakeUnit;
	}

	public void setWaterIntake (float waterIntake) {
		this.waterIntake = waterIntake;
	}

	public void setWaterIntakeUnit (int waterIntakeUnit) {
		this.waterIntakeUnit = waterIntakeUnit;
	}

	/**
	 * The amount has no meaning without waterIntakeUnit, since nothing here converts between
	 * units.
	 */
	@SerializedName(value = "a", alternate = "waterIntake")
	float waterIntake;

	@SerializedName(value = "b", alternate = "waterIntakeUnit")
	int waterIntakeUnit;
}
