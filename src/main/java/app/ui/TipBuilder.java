package app.ui;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

/**
 * Makes the target of a one-time tip: a view on screen, or an item of a toolbar's menu.
 */
public final class TipBuilder {

    private TipBuilder() {}

    public static BaseTarget forView(View view, String title, String description) {
        return new ViewTarget(view, title, description);
    }

    public static BaseTarget forToolbarItem(Toolbar toolbar, int menuItemId, String title, String description) {
        return new ToolbarTarget(toolbar, menuItemId, title, description);
    }
}
