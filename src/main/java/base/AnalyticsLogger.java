/*
 * Acts as the application object and a static hub. It stores itself as the shared instance and
 * follows the screen in front through lifecycle callbacks. On startup it fills the public static
 * settings from the bundled XML, applies the chosen language and builds the date and time formats.
 * The static getters return null until an instance or an activity has been recorded. The settings
 * read from XML stay fixed for the process, while the language and formats change only when
 * refreshLocale and reloadSettings are called again.
 */
package base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;

import com.obdeto.healthplus.R;

import org.xmlpull.v1.XmlPullParser;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import preferences.PreferenceStore;

/**
 * The application base: holds the one application instance for static access, logs analytics
 * events and exceptions, keeps the remote settings (read from res/xml/remote_config_defaults) and
 * the user's locale and date and time formats.
 */
public class AnalyticsLogger extends Application {

	private static final String TAG = "Analytics";

	/**
	 * Set in attachBaseContext as well as onCreate, so getContext already works for code that runs
	 * between the two, such as content providers created at startup.
	 */
	private static AnalyticsLogger instance;
	/**
	 * The last activity created or resumed. It is cleared only when that same activity is
	 * destroyed, so destroying one in the background keeps the one in front.
	 */
	private static Activity        currentActivity;

	public static int     serverStatus;
	public static int     requiredVersion;
	public static boolean trackingEnabled;
	/**
	 * Stays true unless the settings give is_pro exactly as "false"; a missing key or a failed
	 * read keeps it true.
	 */
	public static boolean isPro = true;
	public static boolean showOffers;
	public static String  baseUrl;
	public static String  apiKey;

	private SimpleDateFormat dateFormat;
	private SimpleDateFormat timeFormat;
	private SimpleDateFormat shortTimeFormat;

	@Override protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		instance = this;
	}

	@Override public void onCreate() {
		super.onCreate();
		instance = this;
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { currentActivity = activity; }

			@Override public void onActivityStarted(Activity activity) { }

			@Override public void onActivityResumed(Activity activity) { currentActivity = activity; }

			@Override public void onActivityPaused(Activity activity) { }

			@Override public void onActivityStopped(Activity activity) { }

			@Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

			@Override public void onActivityDestroyed(Activity activity) {
				if (currentActivity == activity) {
					currentActivity = null;
				}
			}
		});
		loadRemoteSettings();
		refreshLocale();
		reloadSettings();
	}

	public static AnalyticsLogger getInstance() {
		return instance;
	}

	public static Context getContext() {
		return instance;
	}

	public static Activity getCurrentActivity() {
		return currentActivity;
	}

	public static void logEvent(String category, String action, String label) {
		Log.i(TAG, category + " / " + action + " / " + label);
	}

	public static void logException(Throwable throwable) {
		Log.e(TAG, "Exception", throwable);
	}

	/** The language chosen in General settings, or the device's. */
	public static Locale getLocale() {
		String tag = PreferenceStore.getString("selected_language", null);
		// A stored tag such as "de" gives that language, while null or an empty tag falls back to
		// the default locale.
		return tag == null || tag.isEmpty() ? Locale.getDefault() : Locale.forLanguageTag(tag);
	}

	/** Applies the chosen language to the application's resources. */
	public static void refreshLocale() {
		Locale locale = getLocale();
		Locale.setDefault(locale);
		// Copies the current configuration so that only the locale differs in what is applied.
		Configuration configuration = new Configuration(instance.getResources().getConfiguration());
		configuration.setLocale(locale);
		instance.getResources().updateConfiguration(configuration, instance.getResources().getDisplayMetrics());
	}

	/** Rebuilds the formats from the "date_format" setting (0 day first, else month first) and the clock. */
	public void reloadSettings() {
		Locale locale = getLocale();
		// A setting of 0 puts the day first (dd MMM yyyy) and any other value puts the month first
		// (MMM dd, yyyy); every format uses the chosen locale for month and AM/PM names.
		dateFormat = new SimpleDateFormat(PreferenceStore.getInt("date_format", 0) == 0 ? "dd MMM yyyy" : "MMM dd, yyyy", locale);
		timeFormat = new SimpleDateFormat(DateFormat.is24HourFormat(this) ? "HH:mm" : "hh:mm a", locale);
		// Always 24-hour, whatever the device clock setting.
		shortTimeFormat = new SimpleDateFormat("HH:mm", locale);
	}

	public SimpleDateFormat getDateFormat() {
		return dateFormat;
	}

	public SimpleDateFormat getTimeFormat() {
		return timeFormat;
	}

	public SimpleDateFormat getShortTimeFormat() {
		return shortTimeFormat;
	}

	private void loadRemoteSettings() {
		Map<String, String> values = new HashMap<>();
		// The try-with-resources block closes the parser even when reading fails.
		try (XmlResourceParser parser = getResources().getXml(R.xml.remote_config_defaults)) {
			String key = null;
			String tag = null;
			// tag holds the element now open and key holds the last key text, and a value's text
			// is stored under that key. END_TAG clears tag so that whitespace between elements is
			// not read as a key or value. For example, <key>server_status</key><value>2</value>
			// maps server_status to "2", and a later duplicate key overwrites the earlier value.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					tag = parser.getName();
				}
				else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
					key = parser.getText().trim();
				}
				else if (event == XmlPullParser.TEXT && "value".equals(tag) && key != null) {
					values.put(key, parser.getText().trim());
				}
				else if (event == XmlPullParser.END_TAG) {
					tag = null;
				}
			}
		}
		catch (Exception e) {
			// A failed read is logged, and the fields below are set from whatever pairs were read
			// before it.
			logException(e);
		}
		// Missing or non-numeric values become 0.
		serverStatus = parseInt(values.get("server_status"));
		requiredVersion = parseInt(values.get("required_version"));
		// Only "true", in any letter case, gives true; a missing key gives false.
		trackingEnabled = Boolean.parseBoolean(values.get("tracking_enabled"));
		isPro = !"false".equals(values.get("is_pro"));
		showOffers = Boolean.parseBoolean(values.get("show_offers"));
		// Null when the key is absent.
		baseUrl = values.get("base_url");
		apiKey = values.get("api_key");
	}

	/**
	 * null gives 0, "12" gives 12, and "1.5" gives 0 because parseInt takes only whole numbers.
	 */
	private static int parseInt(String value) {
		try {
			return value == null ? 0 : Integer.parseInt(value);
		}
		catch (NumberFormatException e) {
			return 0;
		}
	}
}
