/*
 * Label that toggles a checked state when clicked, switching its text, its text color between
 * primary and inverse, and a ToggleBackgroundDrawable background between the checked and unchecked
 * colors. initAttributes reads the CheckableView attributes, builds the background, then calls
 * setChecked(false) to set the initial look. onCreateDrawableState and drawableStateChanged carry
 * state_checked through to that background.
 */
package app.rating;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Checkable;

import androidx.core.content.res.ResourcesCompat;

import com.android.droidinfinity.commonutilities.widgets.basic.LabelView;

import com.obdeto.healthplus.R;
import app.util.ThemeUtils;

import drawable.ToggleBackgroundDrawable;

public abstract class CheckableLabelView extends LabelView implements Checkable {

    private static final int[] checkedState = {android.R.attr.state_checked};
    /**
     * An empty state set, which the background reads as unchecked.
     */
    private static final int[] uncheckedState = {};
    String checkedText;
    String uncheckedText;
    int checkedColor;
    int uncheckedColor;
    private boolean checked;
    private ToggleBackgroundDrawable stateDrawable;

    public CheckableLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        Drawable d = getBackground();
        if (d != null) {
            d.setState(getDrawableState());
            invalidate();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Reserves one slot so state_checked can be merged in.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, checkedState);
        }
        return drawableState;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        refreshDrawableState();
        // Until initAttributes builds the drawable, a call here only stores the value and
        // refreshes the drawable state.
        if (stateDrawable != null) {
            stateDrawable.setAnimDuration(500);
            if (this.checked) {
                setText(checkedText);
                setTextColor(ThemeUtils.getTextColorPrimaryInverse(getContext()));
                stateDrawable.setState(checkedState);
            } else {
                setText(uncheckedText);
                setTextColor(ThemeUtils.getTextColorPrimary(getContext()));
                stateDrawable.setState(uncheckedState);
            }
            setBackground(stateDrawable);
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    protected void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CheckableView);
        checkedColor = a.getColor(R.styleable.CheckableView_cv_checked_color, ThemeUtils.getColorAccent(getContext()));
        uncheckedColor = a.getColor(R.styleable.CheckableView_cv_unchecked_color, ResourcesCompat.getColor(getContext().getResources(), R.color.utils_background, getContext().getTheme()));
        checkedText = a.getString(R.styleable.CheckableView_cv_checked_text);
        uncheckedText = a.getString(R.styleable.CheckableView_cv_unchecked_text);
        a.recycle();
        // A missing unchecked text reuses the checked one, so the label reads the same in both
        // states; for example, with only cv_checked_text="Done" set, it shows "Done" either way.
        if (uncheckedText == null) {
            uncheckedText = checkedText;
        }

        setPadding(0, 0, 0, 0);
        setGravity(Gravity.CENTER);

        stateDrawable = new ToggleBackgroundDrawable(context, true);
        stateDrawable.setCheckedColor(checkedColor);
        stateDrawable.setUncheckedColor(uncheckedColor);
        stateDrawable.setAnimEnabled(true);
        stateDrawable.setAnimDuration(500);
        stateDrawable.setInterpolators(new DecelerateInterpolator(), new DecelerateInterpolator());
        // Runs after the background exists, so the view starts unchecked, with uncheckedText and
        // the unchecked color.
        setChecked(false);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckableLabelView.this.toggle();
            }
        });
    }

    /**
     * Sets both texts to the same value, so the label no longer changes with the state; the shown
     * text is replaced at once.
     */
    public void setCheckedText(String checkedText) {
        this.checkedText = checkedText;
        uncheckedText = checkedText;
        setText(checkedText);
        invalidate();
    }
}
