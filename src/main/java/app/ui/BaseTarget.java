package app.ui;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * What a tip points at and how it looks: a title and a description, the circle colours, the text
 * colour, and, once {@link #takeSnapshotThen} has run, the target's screen bounds and a picture
 * of it.
 */
public class BaseTarget {

    final CharSequence title;
    final CharSequence description;
    int outerCircleColor = 0xCC000000;
    /** A colour resource, read when the tip is drawn; 0 draws no target circle. */
    int targetCircleColorRes;
    int textColor = 0xFFFFFFFF;
    boolean drawShadow = true;
    boolean cancelable = true;
    Rect targetBounds;
    Drawable targetDrawable;

    protected BaseTarget(CharSequence title, CharSequence description) {
        this.title = title;
        this.description = description;
    }

    public BaseTarget setOuterCircleColor(int color) {
        outerCircleColor = color;
        return this;
    }

    public BaseTarget setTargetCircleColor(int colorRes) {
        targetCircleColorRes = colorRes;
        return this;
    }

    public BaseTarget setTextColor(int color) {
        textColor = color;
        return this;
    }

    public BaseTarget setDrawShadow(boolean drawShadow) {
        this.drawShadow = drawShadow;
        return this;
    }

    public BaseTarget setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public CharSequence getTitle() {
        return title;
    }

    public CharSequence getDescription() {
        return description;
    }

    public Rect getTargetBounds() {
        return targetBounds;
    }

    public Drawable getTargetDrawable() {
        return targetDrawable;
    }

    public int getOuterCircleColor() {
        return outerCircleColor;
    }

    public int getTargetCircleColorRes() {
        return targetCircleColorRes;
    }

    public int getTextColor() {
        return textColor;
    }

    public boolean isDrawShadow() {
        return drawShadow;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    /** Finds the target on screen, then runs action. Without a view there is nothing to find. */
    public void takeSnapshotThen(Runnable action) {
        action.run();
    }
}
