package com.obdeto.healthplus.diary.food.helper;

import com.obdeto.healthplus.model.NutritionalFactsItem;

/**
 * Wraps a NutritionalFactsItem and marks it as successfully fetched when it is read.
 */
public class NutritionalFactsHolder {
    private final NutritionalFactsItem nutritionalFactsItem;

    public NutritionalFactsHolder(NutritionalFactsItem nutritionalFactsItem) {
        this.nutritionalFactsItem = nutritionalFactsItem;
    }

    /**
     * Each read marks the item as fetched. The flag only changes when something calls this getter.
     */
    public NutritionalFactsItem getNutritionalFactsItem() {
        if (nutritionalFactsItem != null) {
            nutritionalFactsItem.setFetchSuccess(true);
        }
        return nutritionalFactsItem;
    }
}
