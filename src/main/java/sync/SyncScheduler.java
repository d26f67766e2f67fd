package sync;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the CPU awake while work runs: a receiver acquires before it starts a service or a sync,
 * screens acquire while a long task (sign-in, restore, a timed training) runs, and release ends it.
 */
public final class SyncScheduler {

	private static SyncScheduler instance;

	private final PowerManager.WakeLock wakeLock;

	private SyncScheduler(Context context) {
		PowerManager powerManager = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "HealthAndFitness:sync");
		wakeLock.setReferenceCounted(false);
	}

	public static synchronized SyncScheduler getInstance(Context context) {
		if (instance == null) {
			instance = new SyncScheduler(context);
		}
		return instance;
	}

	public void acquire() {
		wakeLock.acquire();
	}

	public void acquireFor(long timeoutMillis) {
		wakeLock.acquire(timeoutMillis);
	}

	public void release() {
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
	}
}
