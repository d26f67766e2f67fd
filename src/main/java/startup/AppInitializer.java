package startup;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.obdeto.healthplus.receiver.GlobalExceptionReceiver;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Runs first, from the application's attachBaseContext: keeps the stack trace of an uncaught
 * exception under "stack_trace", where the feedback screen picks it up, asks GlobalExceptionReceiver
 * to start the app again, then lets the default handler end the process.
 */
public final class AppInitializer {

	private AppInitializer() {}

	public static void init(final Application application) {
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override public void uncaughtException(Thread thread, Throwable throwable) {
				StringWriter trace = new StringWriter();
				throwable.printStackTrace(new PrintWriter(trace));
				// Written at once with commit, as the process ends right after; the file is PreferenceStore's.
				application.getSharedPreferences(application.getPackageName() + "_preferences", Context.MODE_PRIVATE)
						.edit().putString("stack_trace", trace.toString()).commit();
				application.sendBroadcast(new Intent(application, GlobalExceptionReceiver.class));
				if (previous != null) {
					previous.uncaughtException(thread, throwable);
				}
			}
		});
	}
}
