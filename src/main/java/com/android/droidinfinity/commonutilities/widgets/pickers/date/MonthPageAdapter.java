/*
 * A View that draws the previous, selected and next page titles of a ViewPager as centred text and
 * slides them as the pager scrolls. setup must run before the first page event, because it stores
 * the MonthPicker and ViewPager, registers this view as a page listener, and sets the text colour
 * and typeface. onPageScrolled records the scroll position and offset and redraws. onPageSelected
 * records the selected page and notifies the MonthPicker. onDraw turns these values into one
 * horizontal shift that it applies to all three labels.
 */
package com.android.droidinfinity.commonutilities.widgets.pickers.date;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import app.util.ThemeUtils;

public class MonthPageAdapter extends View implements ViewPager.OnPageChangeListener {

    private Paint paint;
    private Rect textBounds;
    private ViewPager viewPager;
    private MonthPicker dateAdapter;
    /**
     * currentPosition and positionOffset come from the latest scroll callback. selectedPage comes
     * from the latest selection and starts at 0.
     */
    private int currentPosition, selectedPage;
    private float positionOffset;

    public MonthPageAdapter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public MonthPageAdapter(Context context) {
        super(context);
        initPaint();
    }

    public MonthPageAdapter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private float measureTextWidth(String text) {
        return paint.measureText(text);
    }

    /**
     * Measures the glyph bounds of this particular text, reusing textBounds, so labels with and
     * without descenders are centred at slightly different heights.
     */
    private float measureTextHeight(String text) {
        paint.getTextBounds(text, 0, text.length(), textBounds);
        return textBounds.height();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        textBounds = new Rect();
    }

    @Override
    public void onPageSelected(int position) {
        this.selectedPage = position;
        dateAdapter.onPageChanged();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.currentPosition = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void setup(MonthPicker dateAdapter, ViewPager viewPager) {
        this.dateAdapter = dateAdapter;
        this.viewPager = viewPager;
        this.viewPager.addOnPageChangeListener(this);
        paint.setColor(this.dateAdapter.getTextColor());
        paint.setTypeface(ThemeUtils.loadLightTypeface(getContext()));
    }

    /**
     * Centres the text on (x, y) by moving it left by half its width and down by half its glyph
     * height, because drawText puts the baseline at y.
     */
    protected void drawLabel(CharSequence text, float x, float y, Canvas canvas) {
        String stringLabel = String.valueOf(text);
        float width = measureTextWidth(stringLabel);
        float height = measureTextHeight(stringLabel);
        canvas.drawText(stringLabel, x - (width / 2), y + (height / 2), paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Nothing is drawn while the width or height is zero, or before setup has supplied a pager
        // that has an adapter.
        int size = Math.min(width, height);
        if (size != 0) {
            if (viewPager == null) {
                return;
            }
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter == null) {
                return;
            }
            float displacement = 0;
            // The text size is a third of the view height, so a height of 90 gives 30 px; the
            // integer division truncates.
            paint.setTextSize(height / 3);
            // Titles are also requested for position -1 and for the position past the last page; a
            // null title is simply not drawn.
            CharSequence beforeTitle = adapter.getPageTitle(selectedPage - 1);
            CharSequence selectedTitle = adapter.getPageTitle(selectedPage);
            CharSequence afterTitle = adapter.getPageTitle(selectedPage + 1);
            // width / 2 is integer division done before the conversion to float, so an odd width
            // of 301 gives 150.
            float halfWidth = width / 2;
            float halfHeight = height / 2;
            // When the scroll position is behind the selection, the labels move right by (1 -
            // offset) * width; width 300 with offset 0.25 gives 225. Otherwise they move left by
            // offset * width, which gives -75 for the same values.
            if (currentPosition < selectedPage) {
                displacement = (1 - positionOffset) * width;
            } else if (currentPosition >= selectedPage) {
                displacement = (positionOffset) * -width;
            }
            // The neighbour labels sit one full width on either side of the centre, so a neighbour
            // comes into view only as the shift carries it there.
            if (beforeTitle != null) {
                drawLabel(beforeTitle, halfWidth - width + displacement, halfHeight, canvas);
            }
            if (selectedTitle != null) {
                drawLabel(selectedTitle, halfWidth + displacement, halfHeight, canvas);
            }
            if (afterTitle != null) {
                drawLabel(afterTitle, halfWidth + width + displacement, halfHeight, canvas);
            }
        }
    }
}
