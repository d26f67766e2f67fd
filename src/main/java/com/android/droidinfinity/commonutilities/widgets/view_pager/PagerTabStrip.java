/*
 * Builds a horizontal row of equal-width tabs, one per page title of the pager's adapter, with an
 * accent bar under the tab of the current page. setViewPager rebuilds the tabs from the adapter
 * and moves the single page-change listener onto the pager; each page selection invalidates the
 * strip so dispatchDraw redraws the bar. Tapping a tab selects its page in the pager, which in
 * turn fires the listener and the redraw.
 */
package com.android.droidinfinity.commonutilities.widgets.view_pager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;

import app.util.ThemeUtils;

/**
 * Row of tabs, one per page title of the pager; tapping a tab shows its page, and the tab of the
 * shown page is underlined.
 */
public class PagerTabStrip extends LinearLayout {
    private final Paint indicatorPaint = new Paint();
    private ViewPager viewPager;
    /** Redraws on a page change; the one listener, moved to each pager this is set to. */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            invalidate();
        }
    };

    public PagerTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // A LinearLayout skips its own drawing by default; turning that off lets the bar drawn in
        // dispatchDraw appear.
        setWillNotDraw(false);
        indicatorPaint.setColor(ThemeUtils.getColorAccent(context));
    }

    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) this.viewPager.removeOnPageChangeListener(pageListener);
        this.viewPager = viewPager;
        // Tabs from an earlier pager are removed first, so setting a new pager replaces the row
        // instead of adding to it.
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // A pager without an adapter gives no tabs, which dispatchDraw treats as nothing to
        // underline.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // The loop index is copied into a final local so that each click listener keeps its
            // own page number.
            final int page = i;
            TextView tab = new TitleView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(adapter.getPageTitle(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the field, so a tab always targets the pager most recently set.
                    PagerTabStrip.this.viewPager.setCurrentItem(page);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the strip's width.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        viewPager.addOnPageChangeListener(pageListener);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children draw first, so the bar lies over the bottom of the tabs.
        super.dispatchDraw(canvas);
        if (viewPager == null || getChildCount() == 0) return;
        // The current item is capped at the last tab, for a pager that has more pages than the
        // tabs built when it was set.
        View tab = getChildAt(Math.min(viewPager.getCurrentItem(), getChildCount() - 1));
        // The bar is 3 dp tall along the bottom edge and spans the tab from its left to its right
        // edge.
        float height = 3 * getResources().getDisplayMetrics().density;
        canvas.drawRect(tab.getLeft(), getHeight() - height, tab.getRight(), getHeight(), indicatorPaint);
    }
}
