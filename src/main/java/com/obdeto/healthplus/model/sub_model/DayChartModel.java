/*
 * Holds one day's figures for a chart. totalValue and valueCount start at zero so they can be
 * built up per day, while averageValue and valueUnit keep only what their setters store.
 */
package com.obdeto.healthplus.model.sub_model;

public class DayChartModel {

	public float getAverageValue () {
		return averageValue;
	}

	public void setAverageValue (float averageValue) {
		this.averageValue = averageValue;
	}

	public long getDayTime () {
		return dayTime;
	}

	public void setDayTime (long dayTime) {
		this.dayTime = dayTime;
	}

	public float getTotalValue () {
		return totalValue;
	}

	public void setTotalValue (float totalValue) {
		this.totalValue = totalValue;
	}

	public int getValueCount () {
		return valueCount;
	}

	public void setValueCount (int valueCount) {
		this.valueCount = valueCount;
	}

	public int getValueUnit () {
		return valueUnit;
	}

	public void setValueUnit (int valueUnit) {
		this.valueUnit = valueUnit;
	}

	private long dayTime;
	private float totalValue = 0;
	private int valueCount = 0;

	/**
	 * Nothing here derives this from totalValue and valueCount; it stays 0 until setAverageValue
	 * is called.
	 */
	private float averageValue;

	private int valueUnit;
}
