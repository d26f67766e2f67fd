// Stand-in for Play services' GoogleApiAvailability, under the name the app gives it: available only where the Play services package is installed.
package playservices;

import android.content.Context;
import android.content.pm.PackageManager;

public final class FitSession {
    private static final FitSession INSTANCE = new FitSession();

    public static FitSession getInstance() {
        return INSTANCE;
    }

    /** 0 when the Play services package is installed, else 1 (service missing). */
    public int getAvailabilityStatus(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return 0;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }
}
