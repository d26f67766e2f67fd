/*
 * Holds one day of a training challenge: up to four set counts, a wait time and a completion flag.
 * It is carried between Android components through a Parcel whose read order mirrors its write
 * order.
 */
package com.obdeto.healthplus.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ChallengeTrainingItem implements
    Parcelable {
    private int dayId, set1, set2, set3,
        set4, waitTime;
    private boolean isDayCompleted;

    public static final Parcelable.Creator<ChallengeTrainingItem> CREATOR = new Parcelable.Creator<ChallengeTrainingItem>() {
        @Override
        public ChallengeTrainingItem createFromParcel(Parcel in) {
            return new ChallengeTrainingItem (in);
        }

        @Override
        public ChallengeTrainingItem[] newArray(int size) {
            return new ChallengeTrainingItem[size];
        }
    };

    /**
     * A new day always starts as not completed. Set values are stored exactly as given, with no
     * range check.
     */
    public ChallengeTrainingItem(
        int dayId,
        int set_1,
        int set_2,
        int set_3,
        int set_4,
        int waitTime ) {
        this.dayId = dayId;
        set1 = set_1;
        set2 = set_2;
        set3 = set_3;
        set4 = set_4;
        this.waitTime = waitTime;
        isDayCompleted = false;
    }

    /**
     * Must read in the same order writeToParcel writes. The completion flag comes last as a byte,
     * and any non-zero value means true.
     */
    protected ChallengeTrainingItem(Parcel in) {
        dayId = in.readInt();
        set1 = in.readInt();
        set2 = in.readInt();
        set3 = in.readInt();
        set4 = in.readInt();
        waitTime = in.readInt();
        isDayCompleted = in.readByte() != 0;
    }

    public int getDayId() {
        return dayId;
    }

    public int getSet1() {
        return set1;
    }

    public int getSet2() {
        return set2;
    }

    public int getSet3() {
        return set3;
    }

    public int getSet4() {
        return set4;
    }

    /**
     * Joins the sets with " - ". set1 is always included, even when it is zero; set2 to set4 are
     * each appended only when greater than zero. Each test is separate, so a zero in the middle is
     * skipped without ending the list. For example, 10, 12, 0, 8 gives "10 - 12 - 8", and 0, 0, 0,
     * 0 gives "0".
     */
    public String getSetAsString() {
        String mSt = String.valueOf (getSet1 ());
        if(getSet2 () > 0)
            mSt += " - " + getSet2 ();
        if(getSet3 () > 0)
            mSt += " - " + getSet3 ();
        if(getSet4 () > 0)
            mSt += " - " + getSet4 ();
        return mSt;

    }

    public int getWaitTime() {
        return waitTime;
    }

    public boolean isDayCompleted() {
        return isDayCompleted;
    }

    public void setDayCompleted(boolean dayCompleted) {
        isDayCompleted = dayCompleted;
    }

    public void setDayId(int dayId) {
        this.dayId = dayId;
    }

    public void setSet1(int set1) {
        this.set1 = set1;
    }

    public void setSet2(int set2) {
        this.set2 = set2;
    }

    public void setSet3(int set3) {
        this.set3 = set3;
    }

    public void setSet4(int set4) {
        this.set4 = set4;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(dayId);
        dest.writeInt(set1);
        dest.writeInt(set2);
        dest.writeInt(set3);
        dest.writeInt(set4);
        dest.writeInt(waitTime);
        dest.writeByte ((byte) (isDayCompleted ? 1 : 0));
    }
}
