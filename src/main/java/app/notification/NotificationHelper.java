/*
 * Builds NotificationCompat builders for the app's notification channels. It first forces the
 * app's configured locale onto the default locale and the context resources, so strings and layout
 * direction follow it. It then creates the channel and fills the builder, using the standard title
 * and text on Android 12 and later, or custom RemoteViews layouts on older versions.
 * buildDefaultNotification fixes the priority and channel and calls buildNotification, which calls
 * createNotificationChannel; all three methods are static.
 */
package app.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import base.AnalyticsLogger;

import com.obdeto.healthplus.R;
import app.resources.ViewIds;

import app.util.TextViewUtils;
import app.util.ThemeUtils;

import java.util.Locale;
import java.util.Random;

public abstract class NotificationHelper extends ContextWrapper {

    /**
     * Passes a null base context to ContextWrapper, so a subclass instance wraps no context.
     */
    protected NotificationHelper() {
        super(null);
    }

    public static NotificationCompat.Builder buildNotification(
            Context context, Intent intent, int id, int smallDrawable, int priority,
            String channel, String title, String text, String bigText
    ) {
        // A missing intent becomes an empty Intent, so the PendingIntent below always has one to
        // wrap.
        if (intent == null) {
            intent = new Intent();
        }
        // A negative id becomes a random request code from 0 to 999 for the PendingIntent below.
        if (id < 0) {
            Random random = new Random();
            id = random.nextInt(1000);
        }
        // Any failure while applying the locale is printed and ignored, and building continues
        // with the current configuration.
        try {
            Locale locale = AnalyticsLogger.getLocale();
            Locale.setDefault(locale);
            Configuration config = context.getResources().getConfiguration();
            Configuration override = new Configuration(config);
            override.setLocale(locale);
            override.setLayoutDirection(locale);
            context.getResources().updateConfiguration(override, context.getResources().getDisplayMetrics());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Channel importance is priority plus 3, capped at IMPORTANCE_HIGH (4). Priority 2 gives
        // 5, capped to 4; priority 0 gives 3; priority -2 gives 1.
        createNotificationChannel(context, Math.min(priority + 3, NotificationManager.IMPORTANCE_HIGH), channel);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent with this
        // intent's extras. FLAG_IMMUTABLE stops the receiver from filling it in.
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setSmallIcon(R.drawable.ic_notification)
                .setChannelId(channel)
                .setContentIntent(contentIntent)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);
        builder.setPriority(priority);

        // The match ignores case. setPriority is called again with -2, so the priority argument has
        // no effect on this channel, and setAutoCancel is reversed to false.
        if (channel.equalsIgnoreCase("ongoing")) {
            builder.setAutoCancel(false)
                    .setPriority(-2)
                    .setOngoing(true)
                    .setOnlyAlertOnce(true)
                    .setSilent(true)
                    .setCategory("service");
        }

        // From Android 12 (S), the builder's own title, text and big-text style are used. Earlier
        // versions get the custom layouts below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.setContentTitle(title)
                    .setContentText(text)
                    .setLargeIcon(ThemeUtils.vectorToBitmap(context, smallDrawable));
            if (bigText != null && !TextViewUtils.isBlank(bigText)) {
                builder.setStyle(new NotificationCompat.BigTextStyle().bigText(bigText));
            }
        } else {
            // The collapsed view shows the drawable as a small icon, plus the app icon, the title
            // and the text.
            RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.widget_notification);
            view.setImageViewBitmap(ViewIds.small_icon, ThemeUtils.vectorToBitmap(context, smallDrawable));
            view.setImageViewBitmap(ViewIds.icon, BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_app_icon));
            view.setTextViewText(ViewIds.title, title);
            view.setTextViewText(ViewIds.description1, text);
            // With a non-blank bigText, the collapsed view also shows it, and an expanded layout
            // repeats every field plus bigText. Otherwise the second description line is hidden.
            if (bigText != null && !TextViewUtils.isBlank(bigText)) {
                view.setTextViewText(ViewIds.description2, bigText);
                RemoteViews expandedView = new RemoteViews(
                        context.getPackageName(), R.layout.widget_notification_big);
                expandedView.setImageViewBitmap(ViewIds.small_icon,
                        ThemeUtils.vectorToBitmap(context, smallDrawable));
                expandedView.setTextViewText(ViewIds.title, title);
                expandedView.setImageViewBitmap(ViewIds.icon,
                        BitmapFactory.decodeResource(context.getResources(),
                                R.drawable.ic_app_icon));
                expandedView.setTextViewText(ViewIds.description1, text);
                expandedView.setTextViewText(ViewIds.description2, bigText);
                builder.setCustomBigContentView(expandedView);
            } else {
                view.setViewVisibility(ViewIds.description2, View.GONE);
            }
            // Defaults value 7 combines sound, vibration and lights (1 | 2 | 4). The check reads
            // the priority argument, not the -2 set for the ongoing channel.
            if (priority != -2) {
                builder.setDefaults(7);
            }
            builder.setCustomContentView(view);
        }
        return builder;
    }

    public static NotificationCompat.Builder buildDefaultNotification(
            Context context, Intent intent, int callId, int smallIcon,
            String title, String text, String bigText) {
        // Priority 2 on the "default" channel gives that channel importance 4 under the rule in
        // buildNotification.
        return buildNotification(context, intent, callId, smallIcon,
                2, "default",
                title, text, bigText);
    }

    public static void createNotificationChannel(Context context, int importance, String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel's visible name is the app name, a dash and the id. The importance 3
            // given here is replaced by the argument two lines below.
            NotificationChannel channel = new NotificationChannel(channelId,
                    context.getString(R.string.app_name) + " - " + channelId, 3);
            channel.setLightColor(Color.RED);
            channel.setImportance(importance);
            channel.enableLights(true);
            NotificationManager nm = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            // With no NotificationManager, no channel is created and no error is raised.
            if (nm != null) {
                nm.createNotificationChannel(channel);
            }
        }
    }
}
