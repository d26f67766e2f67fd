/*
 * Targets a toolbar menu item by looking up its view in the toolbar and handing it to ViewTarget.
 */
package app.ui;

import androidx.appcompat.widget.Toolbar;

public class ToolbarTarget extends ViewTarget {

    protected ToolbarTarget(Toolbar toolbar, int menuItemId, CharSequence title, CharSequence description) {
        super(toolbar.findViewById(menuItemId), title, description);
    }
}
