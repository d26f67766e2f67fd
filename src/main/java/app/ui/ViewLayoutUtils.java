/*
 * Defers work until a view has been laid out with a real size. It either runs the work at once or
 * registers a one-shot global layout listener that removes itself before running the action.
 */
package app.ui;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.view.ViewCompat;

public abstract class ViewLayoutUtils {

    /**
     * Besides the isLaidOut check, the view must have a non-zero width and height.
     */
    private static boolean isLaidOutWithSize(View v) {
        return ViewCompat.isLaidOut(v) && v.getWidth() > 0 && v.getHeight() > 0;
    }

    static void runWhenLaidOut(final View view, final Runnable action) {
        // A null view or a null action makes the call do nothing, so the action is never run.
        if (view == null) {
            return;
        }
        if (action == null) {
            return;
        }
        if (isLaidOutWithSize(view)) {
            action.run();
            return;
        }
        final ViewTreeObserver observer = view.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver watchOn;
                // The observer captured at registration can die when the view is reattached; in
                // that case the listener is removed from the view's current observer instead.
                if (observer.isAlive()) {
                    watchOn = observer;
                } else {
                    watchOn = view.getViewTreeObserver();
                }
                ViewLayoutUtils.removeLayoutListener(watchOn, this);
                // Runs after the first global layout even if the view still has zero size, because
                // the size is not checked again.
                action.run();
            }
        });
    }

    public static void removeLayoutListener(ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener victim) {
        observer.removeOnGlobalLayoutListener(victim);
    }

}
