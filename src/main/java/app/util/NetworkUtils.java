/*
 * Connectivity checks and the matching error dialog. Both checks fetch the ConnectivityManager
 * through the AnalyticsLogger singleton's getSystemService and read the currently active network,
 * which is null when none is active. showNoInternetDialog displays the error_no_internet string
 * through SimpleDialogBuilder and returns the dialog it creates.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import base.AnalyticsLogger;
import base.BaseActivity;
import app.dialog.SimpleDialogBuilder;
import com.obdeto.healthplus.R;

/**
 * Network Utilities.
 */
public abstract class NetworkUtils {

    /**
     * Network Info.
     *
     * @return current network info.
     */
    private static NetworkInfo getActiveNetworkInfo2() {
        ConnectivityManager connectivityManager =
            (ConnectivityManager) AnalyticsLogger.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();
    }

    /**
     * Any Active Network.
     *
     * @return true if Any Network available, false otherwise.
     */
    public static boolean isNetworkConnected() {
        NetworkInfo activeNetwork = getActiveNetworkInfo2();
        // A null active network means none is available, so this is false instead of throwing.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Wi-Fi Available.
     *
     * @return true if Wi-Fi Network available, false otherwise.
     */
    public static boolean isWifiConnected() {
        NetworkInfo activeNetwork = getActiveNetworkInfo2();
        // Only a connected active network of type TYPE_WIFI counts; a Wi-Fi network that is known
        // but not active returns false.
        return activeNetwork != null
            && activeNetwork.isConnected()
            && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static androidx.appcompat.app.AlertDialog showNoInternetDialog(final BaseActivity activity) {
        String message = activity.getString(R.string.error_no_internet);
        return SimpleDialogBuilder.showMessage(activity, message);
    }

}
