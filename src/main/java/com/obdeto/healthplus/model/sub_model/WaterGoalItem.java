package com.obdeto.healthplus.model.sub_model;

import jd.c_2;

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

	@c_2(value = "a", alternate = "waterIntake")
	float waterIntake;

	@c_2(value = "b", alternate = "waterIntakeUnit")
	int waterIntakeUnit;
}
