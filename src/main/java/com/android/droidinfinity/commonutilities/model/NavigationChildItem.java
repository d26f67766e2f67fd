/*
 * Describes one child entry of a navigation list: an id, an icon resource id, an int text value
 * and a checked flag that the constructor does not set, so it starts false; the class only stores
 * these values.
 */
package com.android.droidinfinity.commonutilities.model;

public class NavigationChildItem {

    private boolean isChecked;
    private int iconResId;
    private int navigationId;
    private int text;

    /**
     * Takes arguments as navigation id, icon, text, an order that differs from the field
     * declarations.
     */
    public NavigationChildItem(int navigationId, int iconResId, int text) {
        this.navigationId = navigationId;
        this.iconResId = iconResId;
        this.text = text;
    }

    public int getIconResId() {
        return iconResId;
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

    public void setNavigationId(int navigationId) {
        this.navigationId = navigationId;
    }

    public void setText(int text) {
        this.text = text;
    }
}
