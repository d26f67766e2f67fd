/*
 * Typed reads and writes of the app's settings by key. Each call fetches the preferences file
 * again through the context that AnalyticsLogger.getContext returns, so that context must be
 * available before any call. The get methods return the given default when the key is absent.
 */
package preferences;

import android.content.Context;
import android.content.SharedPreferences;

import base.AnalyticsLogger;

/**
 * The app's settings and flags, kept in the application's default SharedPreferences file
 * (packageName + "_preferences"), the file the settings screens listen to.
 */
public final class PreferenceStore {

	private PreferenceStore() {}

	private static SharedPreferences preferences() {
		Context context = AnalyticsLogger.getContext();
		return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
	}

	/**
	 * A key stored under one type and read through another getter throws ClassCastException, so
	 * each key must keep one type across these methods.
	 */
	public static int getInt(String key, int defaultValue) {
		return preferences().getInt(key, defaultValue);
	}

	public static long getLong(String key, long defaultValue) {
		return preferences().getLong(key, defaultValue);
	}

	public static float getFloat(String key, float defaultValue) {
		return preferences().getFloat(key, defaultValue);
	}

	public static boolean getBoolean(String key, boolean defaultValue) {
		return preferences().getBoolean(key, defaultValue);
	}

	public static String getString(String key, String defaultValue) {
		return preferences().getString(key, defaultValue);
	}

	/**
	 * apply returns before the disk write, yet later reads in this process already see the new
	 * value.
	 */
	public static void putInt(String key, int value) {
		preferences().edit().putInt(key, value).apply();
	}

	public static void putLong(String key, long value) {
		preferences().edit().putLong(key, value).apply();
	}

	public static void putFloat(String key, float value) {
		preferences().edit().putFloat(key, value).apply();
	}

	public static void putBoolean(String key, boolean value) {
		preferences().edit().putBoolean(key, value).apply();
	}

	public static void putString(String key, String value) {
		preferences().edit().putString(key, value).apply();
	}
}
