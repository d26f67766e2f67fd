package app.libinfo;

public abstract class SdkVersionProbe {
    // Returns null when the runtime class is not on the classpath.
    public static String getVersion() {
        try {
            return runtime.RuntimeVersion.CURRENT.toString();
        } catch (NoClassDefFoundError unused) {
            return null;
        }
    }
}
