/*
 * Holds the step count for one hour, parcelled as an int hour and a long step count, with Gson
 * reading short or full key names. The Parcel constructor reads exactly what writeToParcel writes,
 * in the same order.
 */
package com.obdeto.healthplus.model.sub_model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StepCounterHourItem implements Parcelable {


	public StepCounterHourItem (int hour, long steps) {
		this.hour = hour;
		this.steps = steps;
	}

	/**
	 * Reads the int hour and then the long steps. Swapping either the read or the write order
	 * would misread both values.
	 */
	protected StepCounterHourItem (Parcel in) {
		hour = in.readInt();
		steps = in.readLong();
	}

	public static final Creator<StepCounterHourItem> CREATOR = new Creator<StepCounterHourItem>() {
		@Override
		public StepCounterHourItem createFromParcel (Parcel in) {
			return new StepCounterHourItem(in);
		}

		@Override
		public StepCounterHourItem[] newArray (int size) {
			return new StepCounterHourItem[size];
		}
	};

	/**
	 * Leaves hour and steps at 0, so an item built this way reads as zero steps in hour 0.
	 */
	public StepCounterHourItem () {
	}

	public int getHour () {
		return hour;
	}

	public void setHour (int hour) {
		this.hour = hour;
	}

	public long getSteps () {
		return steps;
	}

	public void setSteps (long steps) {
		this.steps = steps;
	}

	/**
	 * Gson writes a and b but also reads hour and steps, so JSON in either form fills these
	 * fields.
	 */
	@SerializedName(value = "a", alternate = "hour")
	int hour;

	/**
	 * Steps is a long both here and in the parcel, so the count is never narrowed to int in
	 * transit.
	 */
	@SerializedName(value = "b", alternate = "steps")
	long steps;

	@Override
	public int describeContents () {
		return 0;
	}

	@Override
	public void writeToParcel (Parcel dest, int flags) {
		dest.writeInt(hour);
		dest.writeLong(steps);
	}
}
