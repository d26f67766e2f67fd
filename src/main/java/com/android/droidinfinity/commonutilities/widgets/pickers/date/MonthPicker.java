package com.android.droidinfinity.commonutilities.widgets.pickers.date;

/**
 * The month pages as the title strip ({@link MonthPageAdapter}) sees them.
 */
public interface MonthPicker {

	/** Called when another month page is selected. */
	void onPageChanged();

	int getTextColor();
}
