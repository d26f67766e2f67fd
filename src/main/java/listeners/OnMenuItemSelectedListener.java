package listeners;

import android.view.MenuItem;

/**
 * Told which item of a FloatingActionMenu was picked.
 */
public interface OnMenuItemSelectedListener {
    boolean onMenuItemSelected(MenuItem item);
}
