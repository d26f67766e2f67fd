package app.rating;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.obdeto.healthplus.R;
import app.util.ThemeUtils;

import drawable.CheckBoxDrawable;

/**
 * A CompoundButton drawn with a CheckBoxDrawable. It keeps its own reference to the button
 * drawable so setEnabled can tint it.
 */
public abstract class CheckableButton extends CompoundButton {
    private Drawable buttonDrawable;

    public CheckableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0, 0);
    }

    protected void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        setClickable(true);
        // Paint flags and the custom typeface are skipped in the layout editor.
        if (!isInEditMode()) {
            //Enabling subpixel text positioning
            setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
            setTypeface(ThemeUtils.loadLightTypeface(context));
        }

        //Creating the dynamic button drawable
        CheckBoxDrawable checkDrawable = new CheckBoxDrawable.Builder(context, attrs, defStyleAttr, defStyleRes).build();
        checkDrawable.setInEditMode(isInEditMode());
        // Animation is off while the drawable is installed, so the initial state appears without
        // animating. It is turned back on for user toggles.
        checkDrawable.setAnimEnabled(false);
        setButtonDrawable(checkDrawable);
        checkDrawable.setAnimEnabled(true);
        // A layout's enabled="false" reached setEnabled before the drawable was installed.
        if (!isEnabled()) {
            setEnabled(false);
        }
    }

    public Drawable getCheckDrawable() {
        return buttonDrawable;
    }

    /**
     * The drawable is cached before super is called so getCheckDrawable always returns the latest
     * one.
     */
    @Override
    public void setButtonDrawable(Drawable buttonDrawable) {
        this.buttonDrawable = buttonDrawable;
        super.setButtonDrawable(buttonDrawable);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The superclass constructor calls this for a layout's enabled attribute, before initView
        // has made the drawable; initView applies the state once it has.
        if (getCheckDrawable() == null) {
            return;
        }
        if (enabled) {
            // A transparent colour with SRC_ATOP leaves the drawable unchanged, which removes the
            // disabled tint.
            getCheckDrawable().setColorFilter(0, PorterDuff.Mode.SRC_ATOP);
            setTextColor(ThemeUtils.getTextColorPrimary(getContext()));
        } else {
            getCheckDrawable().setColorFilter(ThemeUtils.getResourceColor(getContext(), R.color.utils_disabled_text), PorterDuff.Mode.SRC_ATOP);
            setTextColor(ThemeUtils.getResourceColor(getContext(), R.color.utils_disabled_text));
        }
        refreshDrawableState();
    }
}
