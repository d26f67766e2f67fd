/*
 * onInterceptTouchEvent feeds each event that lands over a row to a GestureDetector. When a single
 * tap completes, it returns the callback's onItemClick result, and a true result intercepts the
 * gesture so the row itself does not see it. Long presses arrive through the detector's
 * onLongPress, which finds the row using the RecyclerView kept from the last intercepted event.
 */
package listener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports taps and long presses on the rows of a RecyclerView, with the row's view and adapter
 * position. A tap the callback handles (returns true) is not passed on to the row.
 */
public class ItemClickAdapter implements RecyclerView.OnItemTouchListener {

	public interface ItemClickCallback {

		default boolean onItemClick(View view, int position) {
			return false;
		}

		default boolean onItemLongClick(View view, int position) {
			return false;
		}
	}

	private final GestureDetector gestureDetector;
	private final ItemClickCallback callback;
	private RecyclerView recyclerView;

	public ItemClickAdapter(Context context, ItemClickCallback callback) {
		this.callback = callback;
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// True makes the detector report the finger-up of a single tap, the one event that
				// triggers onItemClick.
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				View child = recyclerView == null ? null : recyclerView.findChildViewUnder(e.getX(), e.getY());
				if (child != null) {
					ItemClickAdapter.this.callback.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
				}
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
		recyclerView = view;
		View child = view.findChildViewUnder(e.getX(), e.getY());
		// Events outside every row never reach the detector, so a press that starts between rows
		// counts as neither a tap nor a long press.
		if (child != null && gestureDetector.onTouchEvent(e)) {
			return callback.onItemClick(child, view.getChildAdapterPosition(child));
		}
		return false;
	}

	@Override
	public void onTouchEvent(RecyclerView view, MotionEvent e) {
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}
}
