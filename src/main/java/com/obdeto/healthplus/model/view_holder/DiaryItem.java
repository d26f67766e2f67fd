/*
 * Base for diary rows: each subclass constructor sets diaryType to one of the constants below,
 * plus any entry list and share text.
 */
package com.obdeto.healthplus.model.view_holder;

import java.util.List;

public class DiaryItem {
    public final static transient int HEADER_TYPE = 0, WATER_TYPE = 1,
            FOOD_TYPE = 2, ACTIVITY_TYPE = 3;


    List<?> diaryItems;
    int diaryType;
    String shareString;

    public List<?> getDiaryItems() {
        return diaryItems;
    }

    public int getDiaryType() {
        return diaryType;
    }

    public String getShareString() {
        return shareString;
    }
}
