/*
 * Holds one month's figures for a chart, the same way as the per-day model. totalValue and
 * valueCount start at zero, and averageValue and valueUnit keep only what their setters store.
 */
package com.obdeto.healthplus.model.sub_model;

public class MonthChartModel {

	public float getAverageValue () {
		return averageValue;
	}

	public void setAverageValue (float averageValue) {
		this.averageValue = averageValue;
	}

	public long getMonthTime () {
		return monthTime;
	}

	public void setMonthTime (long monthTime) {
		this.monthTime = monthTime;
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

	private long monthTime;

	/**
	 * Not computed from totalValue and valueCount. It stays 0 until setAverageValue is called,
	 * even after totals are set.
	 */
	private float averageValue;
	private float totalValue = 0;
	private int valueCount = 0;

	private int valueUnit;


}
