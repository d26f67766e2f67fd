/*
 * Holds a weight goal: the starting weight and height with their int unit codes, the target
 * weight, and a long goal date. Gson writes keys a through f and also reads the full field names.
 * Nothing here converts units or checks that the goal differs from the starting weight.
 */
package com.obdeto.healthplus.model.sub_model;

import com.google.gson.annotations.SerializedName;

public class WeightGoalItem {

	public float getStartingWeight () {
		return startingWeight;
	}

	public float getGoalWeight () {
		return goalWeight;
	}

	public int getWeightUnit () {
		return weightUnit;
	}

	public float getStartingHeight () {
		return startingHeight;
	}

	public int getHeightUnit () {
		return heightUnit;
	}

	public long getGoalDate () {
		return goalDate;
	}

	public void setGoalDate (long goalDate) {
		this.goalDate = goalDate;
	}

	public void setGoalWeight (float goalWeight) {
		this.goalWeight = goalWeight;
	}

	public void setHeightUnit (int heightUnit) {
		this.heightUnit = heightUnit;
	}

	public void setStartingHeight (float startingHeight) {
		this.startingHeight = startingHeight;
	}

	public void setStartingWeight (float startingWeight) {
		this.startingWeight = startingWeight;
	}

	public void setWeightUnit (int weightUnit) {
		this.weightUnit = weightUnit;
	}

	/**
	 * The keys follow field declaration order, not getter order, so b is startingHeight and c is
	 * goalWeight. Reordering fields does not change the keys, but editing a key does.
	 */
	@SerializedName(value = "a", alternate = "startingWeight")
	float startingWeight;

	@SerializedName(value = "b", alternate = "startingHeight")
	float startingHeight;

	@SerializedName(value = "c", alternate = "goalWeight")
	float goalWeight;

	@SerializedName(value = "d", alternate = "weightUnit")
	int weightUnit;

	@SerializedName(value = "e", alternate = "heightUnit")
	int heightUnit;

	/**
	 * Stored as a long and read back unchanged; nothing here interprets or validates it.
	 */
	@SerializedName(value = "f", alternate = "goalDate")
	long goalDate;
}
