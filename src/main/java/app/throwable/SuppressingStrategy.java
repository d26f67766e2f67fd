/*
 * Adds one throwable to another as suppressed, using Throwable.addSuppressed when the Android SDK
 * level is at least 19 or cannot be read, and otherwise PlatformSupport's handling. The SDK level
 * is probed once by reflection and cached.
 */
package app.throwable;

import be.l_2;

import platform.PlatformSupport;

public abstract class SuppressingStrategy extends PlatformSupport {
    private static final class SdkVersion {
        public static final SdkVersion instance = new SdkVersion();
        /**
         * Must stay after instance, because static fields initialize in order and probeSdkInt is
         * called on instance.
         */
        public static final Integer sdkInt = instance.probeSdkInt();

        private SdkVersion() {}

        // Reads Build.VERSION.SDK_INT reflectively; null when unavailable or not positive.
        private Integer probeSdkInt() {
            Integer sdkInt;
            try {
                Object value = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
                if (value instanceof Integer) {
                    sdkInt = (Integer) value;
                } else {
                    sdkInt = null;
                }
            } catch (Throwable th) {
                sdkInt = null;
            }
            if (sdkInt != null && sdkInt.intValue() > 0) {
                return sdkInt;
            }
            return null;
        }
    }

    private final boolean isSdkAtLeast(int targetVersion) {
        Integer sdkVersion = SdkVersion.sdkInt;
        // An unknown level counts as new enough, so addSuppressed is used outside Android.
        return sdkVersion == null || sdkVersion.intValue() >= targetVersion;
    }

    @Override
    public void suppress(Throwable cause, Throwable exception) {
        l_2.e(cause, "cause");
        l_2.e(exception, "exception");
        if (isSdkAtLeast(19)) {
            cause.addSuppressed(exception);
        } else {
            super.suppress(cause, exception);
        }
    }
}
