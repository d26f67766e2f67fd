/*
 * Holds one activity section of the diary: a calorie total, the activity entries, an expanded flag
 * and share text. The constructor sets all of them and there are no setters.
 */
package com.obdeto.healthplus.model.view_holder;

import com.obdeto.healthplus.model.ActivityItem;

import java.util.List;

public class DiaryActivityTypeItem extends DiaryItem {
    private float calories;
    private boolean isExpanded;

    public DiaryActivityTypeItem(float calories, List<ActivityItem> diaryItems, boolean isExpanded, String shareString){
        // Tagging with ACTIVITY_TYPE lets a getDiaryType check identify this subclass. Entries
        // land in the inherited List<?>, so readers must cast back to List<ActivityItem>.
        diaryType = ACTIVITY_TYPE;
        this.calories = calories;
        this.diaryItems = diaryItems;
        this.isExpanded = isExpanded;
        this.shareString = shareString;
    }

    public float getCalories() {
        return calories;
    }

    public boolean isExpanded() {
        return isExpanded;
    }
}
