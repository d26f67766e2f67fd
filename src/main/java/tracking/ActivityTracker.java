package tracking;

import android.app.Activity;

/**
 * Follows the activity the user is on. track(activity, callback) waits until that activity is the
 * current one, then calls back once; while it waits the tracker is locked.
 */
public class ActivityTracker {

	public interface Callback {
		void onReady();
	}

	public boolean locked;

	private Activity current;
	private Activity awaited;
	private Callback callback;

	public void setActivity(Activity activity) {
		current = activity;
		if (locked && activity != null && activity == awaited) {
			ready();
		}
	}

	public void track(Activity activity, Callback callback) {
		awaited = activity;
		this.callback = callback;
		locked = true;
		if (current == activity) {
			ready();
		}
	}

	private void ready() {
		Callback pending = callback;
		locked = false;
		awaited = null;
		callback = null;
		pending.onReady();
	}
}
