/*
 * Makes a highlight target from an ordinary view. The constructor applies theme-based colors and
 * defaults, and takeSnapshotThen waits for layout, records the view's screen rectangle and draws
 * the view into a bitmap before running the caller's action.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.obdeto.healthplus.R;
import app.util.ThemeUtils;

public class ViewTarget extends BaseTarget {
    private final View view;

    protected ViewTarget(View view, CharSequence title, CharSequence description) {
        super(title, description);
        this.view = view;
        // A null view keeps only the title and description and skips every styling default.
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        setCancelable(true);
        setOuterCircleColor(ThemeUtils.getColorBackground(context));
        setTargetCircleColor(R.color.transparent);
        setTextColor(ThemeUtils.getColorPrimary(context));
        setDrawShadow(false);
    }

    @Override
    public void takeSnapshotThen(final Runnable action) {
        // If the view is null, runWhenLaidOut returns at once and the action never runs.
        ViewLayoutUtils.runWhenLaidOut(this.view, new Runnable() {
            @Override
            public void run() {
                if (view == null) {
                    return;
                }
                if (action == null) {
                    return;
                }
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                // Bounds are in screen coordinates: a 100 by 40 view at (20, 300) gives a
                // rectangle from (20, 300) to (120, 340).
                targetBounds = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
                // A zero-size view gets bounds but no new drawable, and the action still runs.
                if (view.getWidth() > 0 && view.getHeight() > 0) {
                    Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    view.draw(canvas);
                    targetDrawable = new BitmapDrawable(view.getContext().getResources(), bitmap);
                    targetDrawable.setBounds(0, 0, targetDrawable.getIntrinsicWidth(), targetDrawable.getIntrinsicHeight());
                }
                action.run();
            }
        });
    }
}
