/*
 * Image view that toggles a checked state when clicked. It tints its icon and switches a
 * ToggleBackgroundDrawable background between the checked and unchecked colors read from the
 * CheckableView attributes. setChecked and setCheckedWithNotify store the state and refresh the
 * drawable state; onCreateDrawableState adds state_checked and drawableStateChanged passes it to
 * the background. They then call the listener and restyle the view, and the notifying flag stops a
 * listener that sets the state again from repeating that work.
 */
package app.rating;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Checkable;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.obdeto.healthplus.R;
import app.util.ThemeUtils;

import drawable.ToggleBackgroundDrawable;

public abstract class CheckableImageView extends ImageView implements Checkable {

    /**
     * The empty array carries no states, which the background reads as unchecked.
     */
    private static final int[] checkedState = {android.R.attr.state_checked};
    private static final int[] uncheckedState = {};
    private ToggleBackgroundDrawable stateDrawable;
    /**
     * -1 when cv_icon is absent, so the icon step below is skipped.
     */
    int iconResId;
    int checkedColor;
    int uncheckedColor;
    String checkedText;
    String uncheckedText;
    private boolean checked;
    private boolean notifying;
    private OnCheckedChangeListener checkedListener;

    public CheckableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    protected void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CheckableView);
        iconResId = a.getResourceId(R.styleable.CheckableView_cv_icon, -1);
        // The checked color defaults to the theme accent and the unchecked color to
        // utils_background.
        checkedColor = a.getColor(R.styleable.CheckableView_cv_checked_color, ThemeUtils.getColorAccent(getContext()));
        uncheckedColor = a.getColor(R.styleable.CheckableView_cv_unchecked_color, ResourcesCompat.getColor(getContext().getResources(), R.color.utils_background, getContext().getTheme()));
        checkedText = a.getString(R.styleable.CheckableView_cv_checked_text);
        uncheckedText = a.getString(R.styleable.CheckableView_cv_unchecked_text);
        if (iconResId > 0) {
            try {
                // If loading the plain resource throws, the icon is loaded again as a vector
                // drawable.
                setImageResource(iconResId);
            } catch (Exception e) {
                e.printStackTrace();
                setImageDrawable(VectorDrawableCompat.create(getResources(), iconResId, getContext().getTheme()));
            }
        }
        a.recycle();
        // Built before the setChecked(false) call below, so that first call already installs the
        // background and the icon tint; no listener is registered yet, so it reports nothing.
        stateDrawable = new ToggleBackgroundDrawable(context, true);
        stateDrawable.setCheckedColor(checkedColor);
        stateDrawable.setUncheckedColor(uncheckedColor);
        stateDrawable.setAnimEnabled(true);
        stateDrawable.setAnimDuration(1000);
        stateDrawable.setInterpolators(new DecelerateInterpolator(), new DecelerateInterpolator());
        setScaleType(ScaleType.CENTER_INSIDE);
        setChecked(false);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckableImageView.this.toggle();
            }
        });
    }

    /**
     * Works like setChecked, except that a false callListener skips the listener, which lets other
     * code clear this view silently.
     */
    public void setCheckedWithNotify(boolean checked, boolean callListener) {
        this.checked = checked;
        refreshDrawableState();
        // A listener that calls back in while notifying only updates the checked value and the
        // drawable state. The outer call then styles using this.checked, the latest value, not its
        // own argument.
        if (!notifying) {
            notifying = true;
            if (callListener && checkedListener != null) checkedListener.onCheckedChanged(this, checked);
            notifying = false;
            if (stateDrawable != null) {
                Drawable icon = getDrawable();
                if (this.checked) {
                    // mutate keeps this tint from reaching other users of the same drawable
                    // resource.
                    if (icon != null) icon.mutate().setColorFilter(ThemeUtils.getColorIconInverse(getContext()), PorterDuff.Mode.SRC_IN);
                    stateDrawable.setState(checkedState);
                } else {
                    if (icon != null) icon.mutate().setColorFilter(ThemeUtils.getColorIcon(getContext()), PorterDuff.Mode.SRC_IN);
                    stateDrawable.setState(uncheckedState);
                }
                setBackground(stateDrawable);
            }
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        checkedListener = listener;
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
        // One extra slot is reserved so state_checked can be merged into the returned array.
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
        if (!notifying) {
            notifying = true;
            if (checkedListener != null) checkedListener.onCheckedChanged(this, checked);
            notifying = false;
            if (stateDrawable != null) {
                Drawable icon = getDrawable();
                if (this.checked) {
                    if (icon != null) icon.mutate().setColorFilter(ThemeUtils.getColorIconInverse(getContext()), PorterDuff.Mode.SRC_IN);
                    stateDrawable.setState(checkedState);
                } else {
                    if (icon != null) icon.mutate().setColorFilter(ThemeUtils.getColorIcon(getContext()), PorterDuff.Mode.SRC_IN);
                    stateDrawable.setState(uncheckedState);
                }
                setBackground(stateDrawable);
            }
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CheckableImageView v, boolean isChecked);
    }
}
