/*
 * Represents one scheduled dose as an hour, a minute, a float dosage and an id. It travels as a
 * Parcelable and through Gson's short keys, and a static comparator orders doses by time of day.
 * writeToParcel and the private Parcel constructor share one field order, id, hour, minute and
 * then dosage.
 */
package com.obdeto.healthplus.model.sub_model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

import com.google.gson.annotations.SerializedName;

public class PillCourseItem implements Parcelable {

	public int getHour () {
		return hour;
	}

	public void setHour (int hour) {
		this.hour = hour;
	}

	public int getMinute () {
		return minute;
	}

	public void setMinute (int minute) {
		this.minute = minute;
	}

	public float getDosage () {
		return dosage;
	}

	public void setDosage (float dosage) {
		this.dosage = dosage;
	}

	public int getId () {
		return id;
	}

	public void setId (int id) {
		this.id = id;
	}

	/**
	 * Gson writes a, b and c but also reads hour, minute and dosage, while id is written and read
	 * only under id.
	 */
	@SerializedName(value = "a", alternate = "hour")
	int hour;

	@SerializedName(value = "b", alternate = "minute")
	int minute;

	@SerializedName(value = "c", alternate = "dosage")
	float dosage;

	@SerializedName(value = "id")
	int id;

	@Override
	public int describeContents () {
		return 0;
	}

	/**
	 * Writes id first, unlike the field declaration order. The Parcel constructor mirrors this
	 * order exactly, and the two must change together.
	 */
	@Override
	public void writeToParcel (Parcel parcel, int i) {
		parcel.writeInt(id);
		parcel.writeInt(hour);
		parcel.writeInt(minute);
		parcel.writeFloat(dosage);
	}

	public static final Creator<PillCourseItem> CREATOR = new Creator<PillCourseItem>() {
		@Override
		public PillCourseItem createFromParcel (Parcel parcel) {
			return new PillCourseItem(parcel);
		}

		@Override
		public PillCourseItem[] newArray (int i) {
			return new PillCourseItem[i];
		}
	};

	private PillCourseItem (Parcel in) {
		id = in.readInt();
		hour = in.readInt();
		minute = in.readInt();
		dosage = in.readFloat();
	}

	/**
	 * Leaves hour, minute, dosage and id at zero until set.
	 */
	public PillCourseItem () {
	}

	/**
	 * Orders by hour and then by minute, so 8:45 comes before 9:05, which comes before 9:30. id
	 * and dosage are ignored, so two doses at the same time compare as 0 and keep their relative
	 * order in a stable sort.
	 */
	public static Comparator<PillCourseItem> pillCourseItemComparator = new Comparator<PillCourseItem>() {
		@Override
		public int compare (PillCourseItem one, PillCourseItem two) {
			//ascending order
			if (one.getHour() > two.getHour()) {
				return 1;
			} else if (one.getHour() < two.getHour()) {
				return -1;
			} else if (one.getMinute() > two.getMinute()) {
				return 1;
			} else if (one.getMinute() < two.getMinute()) {
				return -1;
			} else {
				return 0;
			}
		}
	};

}
