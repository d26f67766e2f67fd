/*
 * Describes one top-level navigation entry that owns a list of NavigationChildItem entries,
 * alongside the same id, icon, int text and checked flag a child has. The class only stores
 * values. The checked flag starts false and changes only through setChecked.
 */
package com.android.droidinfinity.commonutilities.model;

import java.util.ArrayList;

public class NavigationGroupItem {

    private boolean isChecked;
    private int iconResId;
    private int navigationId;
    private int text;
    private ArrayList<NavigationChildItem> navigationChildItems;

    /**
     * Keeps the given list reference as is; a null list is accepted and later returned by
     * getNavigationChildItems.
     */
    public NavigationGroupItem(int navigationId, int iconResId, int text, ArrayList<NavigationChildItem> navigationChildItems) {
        this.navigationId = navigationId;
        this.iconResId = iconResId;
        this.text = text;
        this.navigationChildItems = navigationChildItems;
    }

    public int getIconResId() {
        return iconResId;
    }

    /**
     * Returns the stored list itself, not a copy, so callers that add or remove children change
     * this group directly.
     */
    public ArrayList<NavigationChildItem> getNavigationChildItems() {
        return navigationChildItems;
    }

    public int getNavigationId() {
        return navigationId;
    }

    public int getText() {
        return text;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public void setNavigationChildItems(ArrayList<NavigationChildItem> navigationChildItems) {
        this.navigationChildItems = navigationChildItems;
    }

    public void setNavigationId(int navigationId) {
        this.navigationId = navigationId;
    }

    public void setText(int text) {
        this.text = text;
    }
}
