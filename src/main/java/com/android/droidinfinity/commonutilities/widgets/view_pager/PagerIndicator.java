/*
 * Draws one dot per adapter page, centred horizontally, with the pager's current item in the
 * accent colour. setViewPager moves the single page-change listener onto the new pager, and each
 * page selection invalidates the view so onDraw reads the current item again. Nothing is drawn
 * until a pager with an adapter has been set.
 */
package com.android.droidinfinity.commonutilities.widgets.view_pager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.util.ThemeUtils;

/**
 * A row of dots, one per page of the pager, with the current page's dot highlighted.
 */
public class PagerIndicator extends View {
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    /** Redraws on a page change; the one listener, moved to each pager this is set to. */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            invalidate();
        }
    };

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(ThemeUtils.getWidgetColorDisabled(context));
        currentPaint.setColor(ThemeUtils.getColorAccent(context));
    }

    public void setViewPager(ViewPager viewPager) {
        // Taking the listener off the old pager first stops that pager from redrawing this view
        // once another pager is set.
        if (this.viewPager != null) this.viewPager.removeOnPageChangeListener(pageListener);
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(pageListener);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewPager == null || viewPager.getAdapter() == null) return;
        int count = viewPager.getAdapter().getCount();
        // The radius is 4 dp, shrunk to half the height in a shorter view; dot centres are three
        // radii apart.
        float radius = Math.min(getHeight() / 2f, 4 * getResources().getDisplayMetrics().density);
        float gap = radius * 3;
        // The starting x centres the row: with a 12 px radius (36 px gap) and five pages in a 300
        // px view, x = (300 − 144) / 2 = 78.
        float x = (getWidth() - gap * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x + i * gap, getHeight() / 2f, radius, i == viewPager.getCurrentItem() ? currentPaint : dotPaint);
        }
    }
}
