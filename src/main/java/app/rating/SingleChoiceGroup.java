/*
 * Linear layout that lets one CircleCheckedImageView child be checked at a time. Every add path
 * runs prepareChild, which attaches one shared check listener and unchecks the child. When a child
 * reports that it is checked, the listener makes it unclickable and unchecks the other such
 * children, making them clickable again. It then stores the child's index and passes it to the
 * selection listener.
 */
package app.rating;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.android.droidinfinity.commonutilities.widgets.layout.LinearLayout;
import com.android.droidinfinity.commonutilities.widgets.selection.CircleCheckedImageView;

public abstract class SingleChoiceGroup extends LinearLayout {

    private final CheckableImageView.OnCheckedChangeListener checkListener = new CheckableImageView.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CheckableImageView v, boolean isChecked) {
            int index = indexOfChild(v);
            if (isChecked) {
                // The checked child stops taking clicks, so tapping it again cannot uncheck it;
                // only picking another child releases it.
                v.setClickable(false);
                for (int i = 0; i < getChildCount(); i++) {
                    if (getChildAt(i) instanceof CircleCheckedImageView && i != index) {
                        CircleCheckedImageView child = (CircleCheckedImageView) getChildAt(i);
                        // Siblings are cleared through setCheckedWithNotify with its second
                        // argument false, not through setChecked.
                        child.setCheckedWithNotify(false, false);
                        child.setClickable(true);
                        child.invalidate();
                    }
                }
            }
            // Also set when a child reports being unchecked, so selectedIndex follows whichever
            // child reported last.
            selectedIndex = index;
            // indexOfChild returns -1 for a view that is not a child yet, such as one registered
            // by prepareChild before super.addView attaches it; this check skips reporting it.
            if (selectionListener != null && selectedIndex >= 0) {
                selectionListener.onSelectionChanged((CircleCheckedImageView) getChildAt(selectedIndex), selectedIndex);
            }
        }
    };
    /**
     * -1 until a child reports a change.
     */
    private int selectedIndex = -1;
    private OnSelectionListener selectionListener;

    public SingleChoiceGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void registerChild(CircleCheckedImageView v) {
        try {
            v.setOnCheckedChangeListener(checkListener);
            // Every new child starts unchecked; the catch only prints a failure, so adding the
            // view still goes ahead.
            v.setChecked(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void addView(View child) {
        prepareChild(child);
        super.addView(child);
    }

    @Override
    public void addView(View child, int index) {
        prepareChild(child);
        super.addView(child, index);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        prepareChild(child);
        super.addView(child, index, params);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        prepareChild(child);
        super.addView(child, params);
    }

    @Override
    public void addView(View child, int width, int height) {
        prepareChild(child);
        super.addView(child, width, height);
    }

    @Override
    protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params) {
        // Children added during a layout pass are registered too, so this path does not skip the
        // listener.
        prepareChild(child);
        return super.addViewInLayout(child, index, params);
    }

    @Override
    protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout) {
        prepareChild(child);
        return super.addViewInLayout(child, index, params, preventRequestLayout);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void prepareChild(View child) {
        if (child instanceof CircleCheckedImageView) {
            registerChild((CircleCheckedImageView) child);
        }
    }

    public void setSelectionListener(OnSelectionListener listener) {
        this.selectionListener = listener;
    }

    public interface OnSelectionListener {
        void onSelectionChanged(CircleCheckedImageView selectedView, int selectedIndex);
    }
}
