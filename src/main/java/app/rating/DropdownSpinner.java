/*
 * Turns an auto-complete text field into a read-only spinner. Gaining focus hides the keyboard and
 * removes the key listener, enoughToFilter always allows the popup, and a short tap toggles the
 * dropdown list. selectedPosition is the shared selection state: item clicks, selectPosition,
 * setAdapter and restored instance state write it, and getSelectedPosition reads it back. The
 * right compound drawable is always an arrow rebuilt by setArrowIcon, pointing up while the list
 * is open and down otherwise, and tinted by enabled state and focusTinted.
 */
package app.rating;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.obdeto.healthplus.R;
import app.util.ThemeUtils;
import widget.BaseAutoCompleteView;

public abstract class DropdownSpinner extends BaseAutoCompleteView implements AdapterView.OnItemClickListener, AutoCompleteTextView.OnDismissListener {

	private OnEntrySelectedListener listener;
	/**
	 * -1 means nothing has been chosen yet; setAdapter turns it into 0, and getSelectedPosition
	 * reports it as 0.
	 */
	public int selectedPosition = -1;
	/**
	 * Wall-clock time of the last ACTION_DOWN; onTouchEvent compares it with ACTION_UP to spot
	 * taps under 200 ms.
	 */
	private long downTime;
	/**
	 * Set whenever the popup closes; it stays 0 until the first dismissal, which onTouchEvent
	 * treats as never dismissed.
	 */
	private long lastDismissTime;
	/**
	 * Only setArrowIcon reads this, so a change shows on the next arrow rebuild, not on the
	 * invalidate in setFocusTinted.
	 */
	private boolean focusTinted = false;
	/**
	 * Kept here so taps can toggle the list; dismissal, an item click and focus loss each clear
	 * it.
	 */
	private boolean dropdownOpen;

	public interface OnEntrySelectedListener {
		void onEntrySelected(View view, int position);
	}

	public DropdownSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}

	private void setup() {
		setOnItemClickListener(this);
		setOnDismissListener(this);
	}

	/**
	 * Builds the vector arrow for the current theme and mutates it before tinting so the filter
	 * stays on this copy. Disabled wins over focusTinted. It calls the superclass setter because
	 * the override below would call back into this method. If creation returns null, the right
	 * drawable is cleared.
	 */
	private void setArrowIcon(int resId) {
		Drawable arrow = VectorDrawableCompat.create(getResources(), resId, getContext().getTheme());
		if (arrow != null) {
			if (!isEnabled()) {
				arrow.mutate().setColorFilter(ThemeUtils.getTextColorDisabled(getContext()), PorterDuff.Mode.SRC_ATOP);
			} else if (focusTinted) {
				arrow.mutate().setColorFilter(ThemeUtils.getColorIconInverse(getContext()), PorterDuff.Mode.SRC_IN);
			} else {
				arrow.mutate().setColorFilter(ThemeUtils.getColorIcon(getContext()), PorterDuff.Mode.SRC_IN);
			}
		}
		super.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
	}

	public int getSelectedPosition() {
		// Example: before any selection (-1) this returns 0, the first entry.
		return (selectedPosition == -1) ? 0 : selectedPosition;
	}

	public void setFocusTinted(boolean tinted) {
		focusTinted = tinted;
		invalidate();
	}

	public void setOnEntrySelectedListener(OnEntrySelectedListener listener) {
		this.listener = listener;
	}

	public void selectPosition(int position) {
		try {
			// Once an adapter exists, out-of-range positions are ignored: with 3 entries, position
			// 3 returns with the selection and text unchanged.
			if (getAdapter() != null && getAdapter().getCount() <= position) return;
			// The position is stored before the null adapter check, so a later setAdapter shows it.
			this.selectedPosition = position;
			if (getAdapter() == null) return;
			// Only the shown text changes; unlike onItemClick, the listener is not notified.
			setText(getAdapter().getItem(selectedPosition).toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setEntriesFromResource(int resId) {
		setEntries(getContext().getResources().getStringArray(resId));
	}

	public void setEntries(String[] entries) {
		// Entries use the row_simple_spinner_item layout; setAdapter then shows the stored entry
		// or the first one.
		ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.row_simple_spinner_item, entries);
		setAdapter(adapter);
	}

	@Override
	public boolean enoughToFilter() {
		return true;
	}

	@Override
	public void onDismiss() {
		dropdownOpen = false;
		setArrowIcon(R.drawable.ic_arrow_down);
		// A tap that arrives within 200 ms of this time takes the close branch in onTouchEvent
		// instead of reopening the list.
		lastDismissTime = System.currentTimeMillis();
	}

	@Override
	protected void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(hasFocus, direction, previouslyFocusedRect);
		// With no adapter, focus changes leave the keyboard and key listener alone.
		if (getAdapter() == null) return;

		if (hasFocus) {
			// Filtering with an empty prefix fills the list with every entry instead of only those
			// matching the field text.
			performFiltering("", 0);
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindowToken(), 0);
			// A null key listener stops typing, so the field works only as a chooser.
			setKeyListener(null);
			// Gaining focus closes any open popup. onTouchEvent calls requestFocus before
			// showDropDown, so its own opening comes after this dismissal.
			dismissDropDown();
			setArrowIcon(R.drawable.ic_arrow_down);
		} else {
			dropdownOpen = false;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		selectedPosition = position;
		dropdownOpen = false;
		// Focus is cleared before the listener runs, and the arrow resets afterwards.
		clearFocus();
		if (listener != null) listener.onEntrySelected(this, selectedPosition);
		setArrowIcon(R.drawable.ic_arrow_down);
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// State of any other type goes straight to the superclass.
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		try {
			SavedState ss = (SavedState) state;
			super.onRestoreInstanceState(ss.getSuperState());
			// Only the index is restored here; the text is not set again from the adapter.
			selectedPosition = ss.position;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		// The position travels wrapped around the superclass state so restore can unwrap both.
		SavedState ss = new SavedState(superState);
		ss.position = selectedPosition;
		return ss;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled spinner does not consume touches.
		if (!isEnabled()) return false;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downTime = System.currentTimeMillis();
				break;
			case MotionEvent.ACTION_UP:
				long dt = System.currentTimeMillis() - downTime;
				long dismissDt = System.currentTimeMillis() - lastDismissTime;
				// Only releases within 200 ms of the press act here; longer presses are left to
				// the superclass.
				if (dt < 200) {
					// The list opens only when it is closed and was not dismissed in the last 200
					// ms, and a lastDismissTime of 0 counts as no dismissal. Example: a tap 120 ms
					// after a dismissal takes the else branch and keeps the list closed.
					if (!dropdownOpen && (lastDismissTime <= 0 || dismissDt >= 200)) {
						requestFocus();
						showDropDown();
						dropdownOpen = true;
						setArrowIcon(R.drawable.ic_arrow_up);
					} else {
						clearFocus();
						dismissDropDown();
						dropdownOpen = false;
						setArrowIcon(R.drawable.ic_arrow_down);
					}
				}
				break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		try {
			// With no selection the first entry is chosen; a position stored earlier by
			// selectPosition or restore is shown instead.
			if (selectedPosition == -1) selectedPosition = 0;
			// A null or too-short adapter throws here; the exception is dropped and the text stays
			// as it was.
			setText(adapter.getItem(selectedPosition).toString());
		} catch (Exception e) {
			// ignore
		}
	}

	@Override
	public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
		// Ignores all four arguments, so neither callers nor layout attributes can replace the
		// arrow; the down arrow is always set.
		setArrowIcon(R.drawable.ic_arrow_down);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Rebuilds the arrow so the disabled tint follows the new state.
		setArrowIcon(R.drawable.ic_arrow_down);
	}

	/**
	 * Parcelable wrapper that adds the selected index to the view's saved state.
	 */
	static class SavedState extends BaseSavedState {
		int position;

		SavedState(Parcelable superState) {
			super(superState);
		}

		private SavedState(Parcel source) {
			super(source);
			// Reads position after the superclass fields, in the same order writeToParcel writes
			// them; changing one without the other breaks restore.
			position = source.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(position);
		}

		public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}
}
