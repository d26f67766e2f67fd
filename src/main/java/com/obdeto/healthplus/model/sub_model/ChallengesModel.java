package com.obdeto.healthplus.model.sub_model;

import nb.d_2;
import nb.f_2;

public class ChallengesModel {

	@d_2
	public int getChallengeType () {
		return challengeType;
	}

	@d_2
	public void setChallengeType (int challengeType) {
		this.challengeType = challengeType;
	}

	@d_2
	public int getCurrentLevel () {
		return currentLevel;
	}

	@d_2
	public void setCurrentLevel (int currentLevel) {
		this.currentLevel = currentLevel;
	}

	@d_2
	public int getLevel1Day () {
		return level1Day;
	}

	@d_2
	public void setLevel1Day (int level1Day) {
		this.level1Day = level1Day;
	}

	@d_2
	public int getLevel2Day () {
		return level2Day;
	}

	@d_2
	public void setLevel2Day (int level2Day) {
		this.level2Day = level2Day;
	}

	@d_2
	public int getLevel3Day () {
		return level3Day;
	}

	@d_2
	public void setLevel3Day (int level3Day) {
		this.level3Day = level3Day;
	}

	@d_2
	public int getTotalCalories () {
		return totalCalories;
	}

	@d_2
	public void setTotalCalories (int totalCalories) {
		this.totalCalories = totalCalories;
	}

	@d_2
	public long getTotalDuration () {
		return totalDuration;
	}

	@d_2
	public void setTotalDuration (long totalDuration) {
		this.totalDuration = totalDuration;
	}

	@d_2
	public int getTotalValue () {
		return totalValue;
	}

	@d_2
	public void setTotalValue (int totalValue) {
		this.totalValue = totalValue;
	}

	@f_2("a")
	public int challengeType;

	@f_2("b")
	public int currentLevel;

	@f_2("c")
	public int level1Day;

	@f_2("d")
	public int level2Day;

	@f_2("e")
	public int level3Day;

	@f_2("f")
	public int totalValue;

	@f_2("g")
	public int totalCalories;

	@f_2("h")
	long totalDuration;

}
