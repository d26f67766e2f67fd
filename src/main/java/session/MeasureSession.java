package session;

import android.app.Activity;
import android.view.WindowManager;

/**
 * The session of a camera measurement: while it runs, the measuring screen stays awake, so the
 * torch and the preview frames are not cut off by the screen timeout.
 */
public final class MeasureSession {

    private final Activity activity;

    private MeasureSession(Activity activity) {
        this.activity = activity;
    }

    public static MeasureSession getInstance(Activity activity) {
        return new MeasureSession(activity);
    }

    public void start() {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void stop() {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
