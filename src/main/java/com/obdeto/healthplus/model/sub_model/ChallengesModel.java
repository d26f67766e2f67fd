/*
 * Holds one challenge's progress in the shape the Firebase Realtime Database mapper reads and
 * writes. Every getter and setter is marked @Exclude, so the mapper ignores them and maps the
 * annotated fields under one-letter keys instead. Other app code goes through the accessors, while
 * the database sees only the keys.
 */
package com.obdeto.healthplus.model.sub_model;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.PropertyName;

public class ChallengesModel {

	@Exclude
	public int getChallengeType () {
		return challengeType;
	}

	@Exclude
	public void setChallengeType (int challengeType) {
		this.challengeType = challengeType;
	}

	@Exclude
	public int getCurrentLevel () {
		return currentLevel;
	}

	@Exclude
	public void setCurrentLevel (int currentLevel) {
		this.currentLevel = currentLevel;
	}

	@Exclude
	public int getLevel1Day () {
		return level1Day;
	}

	@Exclude
	public void setLevel1Day (int level1Day) {
		this.level1Day = level1Day;
	}

	@Exclude
	public int getLevel2Day () {
		return level2Day;
	}

	@Exclude
	public void setLevel2Day (int level2Day) {
		this.level2Day = level2Day;
	}

	@Exclude
	public int getLevel3Day () {
		return level3Day;
	}

	@Exclude
	public void setLevel3Day (int level3Day) {
		this.level3Day = level3Day;
	}

	@Exclude
	public int getTotalCalories () {
		return totalCalories;
	}

	@Exclude
	public void setTotalCalories (int totalCalories) {
		this.totalCalories = totalCalories;
	}

	@Exclude
	public long getTotalDuration () {
		return totalDuration;
	}

	@Exclude
	public void setTotalDuration (long totalDuration) {
		this.totalDuration = totalDuration;
	}

	@Exclude
	public int getTotalValue () {
		return totalValue;
	}

	@Exclude
	public void setTotalValue (int totalValue) {
		this.totalValue = totalValue;
	}

	/**
	 * Each field is bound to a fixed key, so renaming a key here would leave values already stored
	 * under the old key unread into the field.
	 */
	@PropertyName("a")
	public int challengeType;

	@PropertyName("b")
	public int currentLevel;

	@PropertyName("c")
	public int level1Day;

	@PropertyName("d")
	public int level2Day;

	@PropertyName("e")
	public int level3Day;

	@PropertyName("f")
	public int totalValue;

	@PropertyName("g")
	public int totalCalories;

	@PropertyName("h")
	long totalDuration;

}
