/*
 * Diary row for water intake: holds the amount logged, a unit code, the amount left and share
 * text. It sets no entry list, so getDiaryItems returns null.
 */
package com.obdeto.healthplus.model.view_holder;

public class DiaryWaterTypeItem extends DiaryItem {
    private float waterLogged;
    private int waterUnit;
    private float waterLeft;

    public DiaryWaterTypeItem(float waterLogged, int waterUnit, float waterLeft, String shareString){
        diaryType = WATER_TYPE;
        this.waterLogged = waterLogged;
        this.waterUnit = waterUnit;
        this.waterLeft = waterLeft;
        this.shareString = shareString;
    }

    public float getWaterLeft() {
        return waterLeft;
    }

    public float getWaterLogged() {
        return waterLogged;
    }

    public int getWaterUnit() {
        return waterUnit;
    }

}
