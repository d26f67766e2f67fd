package decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even space around the items of a list or grid: the dimension given, split so that neighbouring
 * items are that far apart and the outer items that far from the edges.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

	private final int halfSpace;

	public SpacingItemDecoration(Context context, int dimenRes) {
		halfSpace = context.getResources().getDimensionPixelSize(dimenRes) / 2;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		if (parent.getPaddingLeft() == 0 && parent.getPaddingTop() == 0
				&& parent.getPaddingRight() == 0 && parent.getPaddingBottom() == 0) {
			parent.setPadding(halfSpace, halfSpace, halfSpace, halfSpace);
			parent.setClipToPadding(false);
		}
		outRect.set(halfSpace, halfSpace, halfSpace, halfSpace);
	}
}
