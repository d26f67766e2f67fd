/*
 * Shows text cut to three lines above an end-aligned arrow, and a tap on the arrow flips between
 * the cut and the full text. The collapsed flag lives in the view. Once setText has handed in a
 * SparseBooleanArray and a position, each flip is also written there, so a recycled list row picks
 * its state back up on the next setText.
 */
package com.android.droidinfinity.commonutilities.widgets.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.droidinfinity.commonutilities.widgets.basic.LabelView;

/**
 * Text shown in a few lines with an arrow that expands it to full length and back. In a list,
 * the collapsed state of each row is kept in the SparseBooleanArray handed to setText.
 */
public class ExpandableTextLayout extends android.widget.LinearLayout {
    private static final int COLLAPSED_LINES = 3;
    private final TextView textView;
    private final ImageView toggleView;
    private SparseBooleanArray collapsedStates;
    private int position;
    private boolean collapsed = true;

    public ExpandableTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        textView = new LabelView(context, null);
        toggleView = new ImageView(context);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LayoutParams toggleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        toggleParams.gravity = Gravity.END;
        addView(toggleView, toggleParams);
        toggleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                collapsed = !collapsed;
                // Before the first setText there is no array, so a tap only changes this view's
                // own flag.
                if (collapsedStates != null) collapsedStates.put(position, collapsed);
                apply();
            }
        });
        // Starts collapsed, with three lines and the down arrow, until setText says otherwise.
        apply();
    }

    public void setText(String text, SparseBooleanArray collapsedStates, int position) {
        this.collapsedStates = collapsedStates;
        this.position = position;
        // Positions never toggled are absent from the array and read as true, so new rows open
        // collapsed.
        collapsed = collapsedStates.get(position, true);
        textView.setText(text);
        apply();
    }

    private void apply() {
        // Integer.MAX_VALUE lifts the line limit when expanded.
        textView.setMaxLines(collapsed ? COLLAPSED_LINES : Integer.MAX_VALUE);
        toggleView.setImageResource(collapsed ? android.R.drawable.arrow_down_float : android.R.drawable.arrow_up_float);
    }
}
