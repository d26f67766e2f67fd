/*
 * Lays out a list of ChipItem as wrapping rows inside a RelativeLayout. Each chip view gets an id
 * from 1 upward, and the BELOW, ALIGN_TOP and RIGHT_OF rules anchor each chip to those ids.
 * layoutChips does nothing until the first global layout has run it once. After that, changes made
 * through addChip or clearChips appear only when layoutChips is called again. The row width is
 * checked against the width last reported by onSizeChanged.
 */
package com.android.droidinfinity.commonutilities.widgets.layout;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.droidinfinity.commonutilities.model.ChipItem;
import com.android.droidinfinity.commonutilities.widgets.basic.LabelView;

import com.obdeto.healthplus.R;
import app.resources.ViewIds;
import app.util.ThemeUtils;
import app.util.ViewLayoutUtils;

import java.util.ArrayList;

public class ChipLayout extends RelativeLayout {
    /**
     * A raw list that must hold only ChipItem. getChips returns this same live list, so outside
     * changes show after the next layoutChips.
     */
    private ArrayList chips = new ArrayList();
    /**
     * Set by the first global layout pass; chips added before it appear then.
     */
    private boolean chipsLaidOut = false;
    private LayoutInflater layoutInflater;

    /**
     * Read from cl_isDeletable, which defaults to true, and shows each chip's delete icon.
     */
    private boolean deletable;
    /**
     * Read from cl_isInitializing, which defaults to false; when true, each chip takes the themed
     * chip background.
     */
    private boolean initializing;

    /**
     * 0 until the first size change, and while it is 0 every chip starts a new row.
     */
    private int width;
    private int height;

    private OnChipClickListener chipClickListener;

    public ChipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs, 0);
    }

    private void initialize(Context context, AttributeSet attrs, int defStyle) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The listener stays registered and runs on every layout, but only its first call acts.
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        if (!chipsLaidOut) {
                            chipsLaidOut = true;
                            layoutChips();
                        }
                    }
                });

        // defStyle is passed as both the default style attribute and the default style resource.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ChipLayout, defStyle, defStyle);
        deletable = array.getBoolean(R.styleable.ChipLayout_cl_isDeletable, true);
        initializing = array.getBoolean(R.styleable.ChipLayout_cl_isInitializing, false);
        array.recycle();
    }

    public void addChip(ChipItem item) {
        chips.add(item);
    }

    public void layoutChips() {
        if (chipsLaidOut) {
            // Rebuilds all chip views from the list on every call.
            removeAllViews();

            // Any exception during the pass is swallowed, leaving the chips added so far.
            try {

                float rowWidth = getPaddingLeft() + getPaddingRight();
                // Chips and rows are 8 dp apart, and each label has 4 dp of padding.
                int defaultMargin = ViewLayoutUtils.dpToPx(8, getResources());
                int densityPixel = ViewLayoutUtils.dpToPx(4, getResources());
                Resources resources = getResources();

                int chipCount = 0;
                // Ids start at 1 so that chipId - 1 names the previous chip as the RIGHT_OF
                // anchor.
                int chipId = 1;
                // The id of the chip that opened the current row; new rows go BELOW it, and chips
                // on the same row ALIGN_TOP with it.
                int lastRowId = chipId;

                for (final ChipItem chip : (ArrayList<ChipItem>) chips) {
                    View view = layoutInflater.inflate(
                            R.layout.widget_chip,
                            null
                    );
                    if (initializing) {
                        view.setBackground(ThemeUtils.getChipBackground(getContext()));
                    }
                    view.setId(chipId);
                    ((ImageView) view.findViewById(ViewIds.chip_icon)).setImageResource(
                            resources.getIdentifier(chip.getIconResName(),
                                    "drawable",
                                    getContext().getPackageName())
                    );

                    // The chip's index in this pass; after a deletion the relayout renumbers the
                    // remaining chips.
                    final int pos = chipCount;
                    LabelView chipText = (LabelView) view.findViewById(ViewIds.chip_text);
                    chipText.setText(chip.getText());
                    chipText.setPadding(densityPixel, densityPixel, densityPixel, densityPixel);
                    // The listener must be set before layoutChips runs, because chips laid out
                    // earlier keep no click handler.
                    if (chipClickListener != null) {
                        chipText.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                chipClickListener.onChipClick(chip, pos);
                            }
                        }
                        );
                    }

                    ImageView delete = (ImageView) view.findViewById(ViewIds.delete_icon);
                    if (deletable) {
                        delete.setVisibility(VISIBLE);
                        delete.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Removes the chip from the list and rebuilds at once, with no
                                // callback to the listener.
                                chips.remove(chip);
                                layoutChips();
                            }
                        }
                        );
                    } else {
                        delete.setVisibility(GONE);
                    }

                    RelativeLayout.LayoutParams layoutParams =
                            new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT
                            );
                    layoutParams.setMargins(0, 0, 0, 0);

                    // Unspecified measure specs give the chip's natural width.
                    view.measure(0, 0);

                    // The check ignores the margin to be added and allows 5 px of slack. For
                    // example, with width 300 and 16 px padding on each side, rowWidth starts at
                    // 32. A 100 px chip (137 < 300) stays on the row and makes 132. A 120 px chip
                    // (257) stays and, with its 8 px margin, makes 260. A 60 px chip (325 ≥ 300)
                    // starts a new row.
                    if (width <= (rowWidth + view.getMeasuredWidth() + 5.0F)) {
                        // the chip does not fit: start a new row below the current one
                        layoutParams.addRule(
                                RelativeLayout.BELOW,
                                lastRowId
                        );
                        layoutParams.topMargin = defaultMargin;
                        rowWidth = getPaddingLeft() + getPaddingRight();
                        lastRowId = chipId;
                    } else {
                        layoutParams.addRule(
                                RelativeLayout.ALIGN_TOP,
                                lastRowId
                        );
                        layoutParams.addRule(
                                RelativeLayout.RIGHT_OF,
                                (chipId - 1)
                        );
                        if (chipId > 1) {
                            layoutParams.leftMargin = defaultMargin;
                            rowWidth += defaultMargin;
                        }
                    }
                    rowWidth += view.getMeasuredWidth();

                    addView(view, layoutParams);
                    chipId++;
                    chipCount++;
                }
            } catch (Exception e) {
            }
        }
    }

    public ArrayList getChips() {
        return chips;
    }

    public void clearChips() {
        // Swaps in a new empty list without removing the views; they stay until layoutChips runs,
        // and a list returned earlier by getChips no longer changes the layout.
        chips = new ArrayList();
    }

    public void setOnChipClickListener(OnChipClickListener listener) {
        chipClickListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only records the size; nothing is laid out again here.
        width = w;
        height = h;
    }

    /**
     * Gets the tapped chip and its index from the last layout pass.
     */
    public interface OnChipClickListener {
        public void onChipClick(ChipItem chip, int pos);
    }
}
