/*
 * Wraps the Context and its PackageManager to check permissions, read application metadata and
 * answer questions about the process calling in. Several methods forward a single call and throw
 * NameNotFoundException for unknown packages. The last two methods combine the Binder calling uid
 * with instant-app support. For package ownership they use AppOpsManager on Android 10 and later,
 * or the uid's package list before that.
 */
package app.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;

import app.model.AppDisplayInfo;

import app.platform.VersionUtils;

public class PackageChecker {

    protected final Context context;

    public PackageChecker(Context context) {
        this.context = context;
    }

    /**
     * Grants when either this app or the process calling in through IPC holds the permission. The
     * result is PERMISSION_GRANTED or PERMISSION_DENIED.
     */
    public int checkSelfPermission(String permission) {
        return context.checkCallingOrSelfPermission(permission);
    }

    /**
     * Asks about another package by name rather than about the calling process.
     */
    public int checkPackagePermission(String permission, String packageName) {
        return context.getPackageManager().checkPermission(permission, packageName);
    }

    public ApplicationInfo getAppInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(packageName, flags);
    }

    public CharSequence getAppLabel(String packageName) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationLabel(
                context.getPackageManager().getApplicationInfo(packageName, 0)
        );
    }

    /**
     * Reads ApplicationInfo once and derives both the label and the icon from it.
     */
    public AppDisplayInfo getAppDisplayInfo(String packageName) throws PackageManager.NameNotFoundException {

        ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);


        return AppDisplayInfo.of(
                context.getPackageManager().getApplicationLabel(applicationInfo),
                context.getPackageManager().getApplicationIcon(applicationInfo)
        );
    }

    public PackageInfo getPackageInfo2(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(packageName, flags);
    }

    /**
     * When the caller is this process, the result is whether this app runs as an instant app. An
     * unknown caller uid, or no instant-app support, yields false.
     */
    public boolean isCallerInstantApp() {
        // A matching uid means the call came from this process, or no IPC call is in progress, so
        // the app's own flag is used.
        if (Binder.getCallingUid() == android.os.Process.myUid()) {
            return VersionUtils.supportsInstantApps() && context.getPackageManager().isInstantApp();
        }
        if (VersionUtils.supportsInstantApps()) {
            String packageName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
            if (packageName != null) {
                return context.getPackageManager().isInstantApp(packageName);
            }
        }
        return false;
    }

    /**
     * Returns {@code true} if the package with the given name belongs to the given UID.
     *
     * @param callingUid  UID to check
     * @param packageName package name to check
     */
    public final boolean isCallingPackage(int callingUid, String packageName) {
        // On Android 10 and later, checkPackage throws SecurityException when the package does not
        // belong to the uid, which maps to false.
        if (VersionUtils.isAtLeastQ()) {
            try {
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                // A missing service surfaces as NullPointerException, which the catch below does
                // not handle.
                if (appOpsManager == null) {
                    throw new NullPointerException("context.getSystemService(Context.APP_OPS_SERVICE) is null");
                }
                appOpsManager.checkPackage(callingUid, packageName);
                return true;
            } catch (SecurityException e) {
                return false;
            }
        }

        String[] packageNames = context.getPackageManager().getPackagesForUid(callingUid);
        // Older versions scan the packages sharing the uid for an exact, case-sensitive name
        // match.
        if (packageName == null || packageNames == null) {
            return false;
        }
        for (int i = 0; i < packageNames.length; i++) {
            if (packageName.equals(packageNames[i])) {
                return true;
            }
        }
        return false;
    }
}
