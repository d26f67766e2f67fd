/*
 * Draws one month as a 7-column grid of 40 dp rows and turns taps into day selections. setMonth
 * fixes the year and month and finds today, and refreshSelection reads the controller's shared
 * Calendar for the selected day. onDraw and onTouchEvent use the same cell arithmetic, so the cell
 * a day is drawn in is the cell that selects it. The look of each day is left to drawDay.
 */
package com.android.droidinfinity.commonutilities.widgets.pickers.date;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

import app.util.ThemeUtils;

/**
 * One month as a grid of days, seven columns from the locale's first day of the week. A tap on a
 * day in range selects it through the controller. Subclasses draw each day in
 * {@link #drawDay}.
 */
public abstract class MonthView extends View {

	/**
	 * Six rows hold any month: a 31-day month starting in the last column fills cells 6 to 36, and
	 * 36 / 7 = 5 is the sixth row.
	 */
	private static final int ROWS = 6;

	/** Text size of the day numbers, in pixels. */
	protected final int SELECTED_CIRCLE_ALPHA;
	protected final int SELECTED_CIRCLE_RADIUS;
	protected final int MARK_CIRCLE_RADIUS;
	protected final int MARK_CIRCLE_OFFSET;

	protected final DatePickerController controller;
	protected final Paint paint;
	protected final Paint selectedCirclePaint;

	protected int normalDayTextColor = Color.DKGRAY;
	protected int selectedDayTextColor = Color.WHITE;
	protected int disabledDayTextColor = Color.LTGRAY;
	protected int highlightedDayTextColor;
	protected int markedDayTextColor;

	/** Day of month selected in this month, or -1. */
	protected int selectedDay = -1;
	/** Today, when it falls in this month. */
	protected boolean hasHighlightedDay;
	protected int highlightedDay = -1;

	private int year;
	private int month;
	private final int rowHeight;

	public MonthView(Context context, AttributeSet attrs, DatePickerController controller) {
		super(context, attrs);
		this.controller = controller;
		float density = getResources().getDisplayMetrics().density;
		SELECTED_CIRCLE_ALPHA = Math.round(16 * density);
		SELECTED_CIRCLE_RADIUS = Math.round(16 * density);
		MARK_CIRCLE_RADIUS = Math.round(2 * density);
		MARK_CIRCLE_OFFSET = Math.round(8 * density);
		rowHeight = Math.round(40 * density);
		// Today, marked days and the selected circle all take the theme accent.
		int accent = ThemeUtils.getColorAccent(context);
		highlightedDayTextColor = accent;
		markedDayTextColor = accent;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(SELECTED_CIRCLE_ALPHA);
		paint.setTextAlign(Paint.Align.CENTER);
		selectedCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		selectedCirclePaint.setColor(accent);
	}

	public abstract void drawDay(Canvas canvas, int year, int month, int day, int x, int y, int startX, int stopX, int startY, int stopY);

	/** No day is marked here; subclasses may mark days. */
	protected boolean isMarkedDay(int year, int month, int day) {
		return false;
	}

	public void setMonth(int year, int month) {
		this.year = year;
		this.month = month;
		Calendar today = Calendar.getInstance();
		hasHighlightedDay = today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) == month;
		highlightedDay = hasHighlightedDay ? today.get(Calendar.DAY_OF_MONTH) : -1;
		refreshSelection();
	}

	public void refreshSelection() {
		Calendar selected = controller.getSelectedDate();
		// Gives -1 unless the selected date lies in this page's year and month, so other months
		// show no selection.
		selectedDay = selected.get(Calendar.YEAR) == year && selected.get(Calendar.MONTH) == month
				? selected.get(Calendar.DAY_OF_MONTH) : -1;
		invalidate();
	}

	private Calendar firstOfMonth() {
		Calendar calendar = Calendar.getInstance(controller.getLocale());
		// clear() drops the current time fields, so only the date set next, with the locale's
		// first day of the week, is used.
		calendar.clear();
		calendar.set(year, month, 1);
		return calendar;
	}

	/** Column of the first day, counted from the locale's first day of the week. */
	private int firstColumn(Calendar first) {
		// The +7 keeps the result at or above zero: with Monday first, a Sunday start gives (1 − 2
		// + 7) % 7 = 6, the last column, and a Wednesday start gives 2.
		return (first.get(Calendar.DAY_OF_WEEK) - first.getFirstDayOfWeek() + 7) % 7;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), rowHeight * ROWS);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Calendar first = firstOfMonth();
		int offset = firstColumn(first);
		int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
		float cellWidth = getWidth() / 7f;
		for (int day = 1; day <= days; day++) {
			// Days fill cells row by row after the offset: with offset 3, day 5 is cell 7, which
			// is column 0 of row 1.
			int cell = offset + day - 1;
			int startX = Math.round((cell % 7) * cellWidth);
			int stopX = Math.round((cell % 7 + 1) * cellWidth);
			int startY = (cell / 7) * rowHeight;
			int stopY = startY + rowHeight;
			int x = (startX + stopX) / 2;
			// The baseline is pushed a third of the text size below the cell center so the digits
			// sit roughly centered.
			int y = (startY + stopY) / 2 + SELECTED_CIRCLE_ALPHA / 3;
			drawDay(canvas, year, month, day, x, y, startX, stopX, startY, stopY);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Calendar first = firstOfMonth();
			int column = (int) (event.getX() / (getWidth() / 7f));
			int row = (int) (event.getY() / rowHeight);
			// Same cell arithmetic as onDraw, inverted: with offset 3, a tap in row 0, column 1
			// gives day −1, an empty cell, which the range check drops.
			int day = row * 7 + column - firstColumn(first) + 1;
			if (day >= 1 && day <= first.getActualMaximum(Calendar.DAY_OF_MONTH) && !controller.isOutOfRange(year, month, day)) {
				controller.onDayOfMonthSelected(year, month, day);
			}
		}
		// Consuming every event, ACTION_DOWN included, is what lets ACTION_UP reach this view.
		return true;
	}
}
