package layout;

import android.app.Activity;

/**
 * The free version's ads: called as a screen opens and after the user finishes a step (unless the
 * rate-the-app dialog shows instead); no ad once "common_value_1" records that ads were bought away.
 * Stand-in (README): no ad network can be reached here, so no ad is ever loaded or shown.
 */
public final class LayoutHelper {

	private LayoutHelper() {}

	public static void show(Activity activity, boolean ready) {
	}
}
