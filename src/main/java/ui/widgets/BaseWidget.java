/*
 * Builds a banner as a horizontal layout of an optional icon beside a column of title and message.
 * The banner goes in a dialog window pinned to the top of the screen, sized to a set fraction of
 * the screen's height, and is then shown. A delayed task on the main looper dismisses it after the
 * duration, and lifecycle callbacks registered on the application dismiss it if its activity is
 * destroyed first. Every dismissal, by either path or by the user, cancels the delayed task and
 * unregisters the callbacks, so nothing outlives the dialog.
 */
package ui.widgets;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.droidinfinity.commonutilities.widgets.basic.LabelView;
import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;

import app.util.ThemeUtils;

/**
 * Short-lived banner at the top of the screen with an icon, a title and a message, built with
 * chained setters and shown with show(). It closes itself after the duration. Without an
 * activity to show it over, the title and message are shown as a toast instead.
 */
public class BaseWidget<T extends BaseWidget<T>> {
    private final Context context;
    private String title;
    private String message;
    private int iconRes;
    private float iconScale = 0.5f;
    private float screenFraction = 0.25f;
    private float dimAmount = 0f;
    private long duration = 3000;
    private Integer backgroundColor;

    public BaseWidget(Context context) {
        this.context = context;
    }

    /**
     * Lets the setters declared here return the subclass type for chaining; the cast holds only
     * when a subclass passes itself as T.
     */
    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T setTitle(String title) {
        this.title = title;
        return self();
    }

    public T setTitle(int titleRes) {
        return setTitle(context.getString(titleRes));
    }

    public T setMessage(String message) {
        this.message = message;
        return self();
    }

    public T setMessage(int messageRes) {
        return setMessage(context.getString(messageRes));
    }

    public T setIcon(int iconRes) {
        this.iconRes = iconRes;
        return self();
    }

    /**
     * The icon's size as a fraction of the banner's height.
     */
    public T setIconScale(float iconScale) {
        this.iconScale = iconScale;
        return self();
    }

    public T setBackgroundColor(int color) {
        backgroundColor = color;
        return self();
    }

    /**
     * The banner's height as a fraction of the screen's height.
     */
    public T setScreenFraction(float screenFraction) {
        this.screenFraction = screenFraction;
        return self();
    }

    public T setDuration(long millis) {
        duration = millis;
        return self();
    }

    public T setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return self();
    }

    public void show() {
        // A dialog needs an activity window that is still live. Otherwise a long toast shows the
        // title and message on two lines, or the message alone when there is no title.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            Toast.makeText(context.getApplicationContext(), title == null ? message : title + "\n" + message, Toast.LENGTH_LONG).show();
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // At the default fraction of 0.25, a 2000 px tall screen gives a 500 px banner; at the
        // default icon scale of 0.5, that gives a 250 px square icon.
        int height = (int) (metrics.heightPixels * screenFraction);
        LinearLayout banner = new LinearLayout(context);
        banner.setGravity(Gravity.CENTER_VERTICAL);
        // This is 16 dp of padding converted to pixels by the screen density, so 48 px at density
        // 3.
        int padding = (int) (16 * metrics.density);
        banner.setPadding(padding, padding, padding, padding);
        banner.setBackgroundColor(backgroundColor != null ? backgroundColor : ThemeUtils.getColorAccent(context));
        // An icon resource of 0 means none was set, so no icon view is added.
        if (iconRes != 0) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(iconRes);
            int size = (int) (height * iconScale);
            banner.addView(icon, new LinearLayout.LayoutParams(size, size));
        }
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(padding, 0, 0, 0);
        TextView titleView = new TitleView(context);
        titleView.setText(title);
        TextView messageView = new LabelView(context, null);
        messageView.setText(message);
        texts.addView(titleView);
        texts.addView(messageView);
        // Zero width with weight 1 makes the text column take the space left beside the icon.
        banner.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(banner);
        Window window = dialog.getWindow();
        if (window != null) {
            // The transparent window background lets only the banner's own colour show, and the
            // default dim amount of 0 leaves the activity behind undimmed.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setGravity(Gravity.TOP);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, height);
            window.setDimAmount(dimAmount);
        }
        final Activity activity = (Activity) context;
        final Handler handler = new Handler(Looper.getMainLooper());
        final Runnable dismissTask = new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) dialog.dismiss();
            }
        };
        final Application.ActivityLifecycleCallbacks lifecycle = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                // Only the activity the banner was shown over matters, since the callbacks hear
                // about every activity of the application.
                if (a == activity) {
                    // The pending dismiss is cancelled and the callbacks unregistered before
                    // dismissing, so the dialog is not left on a destroyed activity's window.
                    handler.removeCallbacks(dismissTask);
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                    if (dialog.isShowing()) dialog.dismiss();
                }
            }
        };
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                handler.removeCallbacks(dismissTask);
                activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycle);
            }
        });
        // The callbacks are registered before the dialog shows, and the dismiss is posted after
        // it, so each path that ends the banner finds what it has to undo.
        activity.getApplication().registerActivityLifecycleCallbacks(lifecycle);
        dialog.show();
        handler.postDelayed(dismissTask, duration);
    }
}
