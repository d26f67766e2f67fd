/*
 * Decides when to prompt the user to rate the app, share it on WhatsApp or like its Facebook page,
 * and builds the share or like dialog. shouldShowRateDialog checks how long ago the app was
 * installed and the "rate_dialog_last_shown" timestamp, then uses a random number to pick a
 * prompt. showSocialShareDialog applies its own check for each prompt type, writes that same
 * timestamp when it shows, and records "shared" or "liked" once the user accepts.
 * isWhatsAppInstalled and createFacebookIntent look up installed packages to choose the prompt
 * type and the link form.
 */
package app.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.droidinfinity.commonutilities.widgets.basic.FlatButton;
import com.android.droidinfinity.commonutilities.widgets.basic.LabelView;
import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;

import com.obdeto.healthplus.R;
import app.resources.ViewIds;

import preferences.PreferenceStore;

import app.util.AppUtils;
import app.util.RandomUtils;

import base.AnalyticsLogger;
import base.BaseActivity;

import java.util.Locale;

public abstract class SocialShareDialogs {
    /**
     * getPackageInfo throws NameNotFoundException for an absent package, so reaching the return
     * means the package is installed.
     */
    public static boolean isWhatsAppInstalled(BaseActivity activity) {
        PackageManager pm = activity.getPackageManager();
        try {
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static Intent createFacebookIntent(Context context, String uri, String id) {
        Uri url = Uri.parse(uri);
        try {
            PackageManager packageManager = context.getPackageManager();
            packageManager.getPackageInfo("com.facebook.katana", PackageManager.GET_ACTIVITIES);
            if (packageManager.getApplicationInfo("com.facebook.katana", 0).enabled) {
                url = Uri.parse("fb://page/" + id);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Facebook app not installed: keep the web page URL
        }
        return new Intent(Intent.ACTION_VIEW, url);
    }

    public static boolean shouldShowRateDialog(BaseActivity activity) {
        long diff;
        AlertDialog dialog = null;
        long fTime = 0;

        // No prompt appears until at least one hour (3,600,000 ms) has passed since install.
        diff = System.currentTimeMillis() - AppUtils.getFirstInstallTime(AnalyticsLogger.getInstance());

        if (diff < (1 * 60 * 60 * 1000)) {
            return false;
        }

        // With the fallback of 0 the elapsed time is the whole epoch time, so a first prompt
        // passes; showSocialShareDialog writes this key whenever it shows, which starts a new
        // 24-hour (86,400,000 ms) wait.
        diff = System.currentTimeMillis() - PreferenceStore.getLong("rate_dialog_last_shown", fTime);

        if (diff < (24 * 60 * 60 * 1000)) {
            return false;
        }

        int random = RandomUtils.randomInt(1000);

        // Zero is divisible by 5, 9 and 23 alike, so it is turned away before the modulo checks.
        if (random == 0) {
            return false;
        }

        // The checks run in order and the first divisor that matches wins. For example, 45 picks
        // the rating dialog, and 18, which is not a multiple of 5, picks a share prompt. 46 picks
        // the Facebook prompt, and a number matching none, such as 7, shows nothing.
        if (random % 5 == 0) {
            dialog = RateAppDialog.showRateDialog(activity, false);
            if (dialog != null) {
                return true;
            }
        } else if (random % 9 == 0) {
            // With WhatsApp present, type 1 shares there; otherwise it falls back to type 2, the
            // Facebook like prompt.
            if (isWhatsAppInstalled(activity)) {
                dialog = showSocialShareDialog(activity, 1, activity.getString(R.string.share_app_content), false);
                if (dialog != null) {
                    return true;
                }
            } else {
                dialog = showSocialShareDialog(activity, 2, activity.getString(R.string.share_app_content), false);
                if (dialog != null) {
                    return true;
                }
            }
        } else if (random % 23 == 0) {
            dialog = showSocialShareDialog(activity, 2, activity.getString(R.string.share_app_content), false);
            if (dialog != null) {
                return true;
            }
        }

        // Also reached when a chosen dialog came back null because its own check declined.
        return false;
    }

    public static AlertDialog showSocialShareDialog(final BaseActivity activity, final int type, final String shareText, final boolean finishOnDismiss) {
        // Type 1 is the WhatsApp share and any other value is the Facebook like. Each is skipped
        // once its flag is set, or during the first 12 hours after install (43,200,000 ms).
        if (type == 1) {
            if (PreferenceStore.getBoolean("shared", false) || System.currentTimeMillis() - AppUtils.getFirstInstallTime(activity) < (12 * 60 * 60 * 1000)) {
                // A caller that meant to close the activity when the dialog is dismissed still
                // gets it closed, since no dialog will do it.
                if (finishOnDismiss) {
                    activity.finish();
                }
                return null;
            }
        } else {
            if (PreferenceStore.getBoolean("liked", false) || System.currentTimeMillis() - AppUtils.getFirstInstallTime(activity) < (12 * 60 * 60 * 1000)) {
                if (finishOnDismiss) {
                    activity.finish();
                }
                return null;
            }
        }
        final View promptsView = activity.getLayoutInflater().inflate(R.layout.dialog_social_share, null);
        // Not cancelable, so only the two buttons can dismiss it.
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.TransparentTheme)
                .setView(promptsView)
                .setCancelable(false)
                .create();

        // Must come before show(), which installs the dialog content.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        ImageView topIcon;
        TextView title;
        TextView description;
        FlatButton acceptButton;
        FlatButton cancelButton;

        topIcon = (ImageView) promptsView.findViewById(ViewIds.icon);
        title = (TitleView) promptsView.findViewById(ViewIds.title);
        description = (LabelView) promptsView.findViewById(ViewIds.description1);
        acceptButton = (FlatButton) promptsView.findViewById(ViewIds.button_accept);
        cancelButton = (FlatButton) promptsView.findViewById(ViewIds.button_cancel);

        if (type == 1) {
            topIcon.setImageResource(R.drawable.ic_whatsapp);
            title.setText(R.string.title_whatsapp_share);
            description.setText(R.string.info_whatsapp_share);
            acceptButton.setText(R.string.label_share);
        } else {
            topIcon.setImageResource(R.drawable.ic_facebook);
            title.setText(R.string.title_like_facebook);
            description.setText(R.string.info_facebook_like);
            acceptButton.setText(R.string.label_like);
        }

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type == 1) {
                    String url = shareText;

                    // For a non-English default locale the language is appended; for example, "fr"
                    // turns the text into text + "&hl=fr".
                    if (!Locale.getDefault().getLanguage().equalsIgnoreCase("en")) {
                        url = url + "&hl=" + Locale.getDefault().getLanguage();
                    }
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.setPackage("com.whatsapp");
                    share.putExtra(Intent.EXTRA_TEXT, url);
                    try {
                        activity.startActivity(share);
                        // The flag is set only if the share activity started, so a failed launch
                        // lets this prompt return later; the analytics event is logged either way.
                        PreferenceStore.putBoolean("shared", true);
                    } catch (ActivityNotFoundException ignore) {
                        // WhatsApp cannot handle the share intent
                    }
                    AnalyticsLogger.logEvent("Application", "Share", "WhatsApp");
                } else {
                    // This launch has no catch, and the liked flag is written only after
                    // startActivity returns.
                    activity.startActivity(createFacebookIntent(activity, activity.getString(R.string.facebook_page_url), activity.getString(R.string.facebook_page_id)));
                    PreferenceStore.putBoolean("liked", true);
                    AnalyticsLogger.logEvent("Application", "Share", "Facebook");
                }
                // Accepting only dismisses; the activity is finished only by the cancel button or
                // by the early return above.
                dialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                if (finishOnDismiss) {
                    activity.finish();
                }
            }
        });
        // Written before show, so the 24-hour check in shouldShowRateDialog counts this prompt.
        PreferenceStore.putLong("rate_dialog_last_shown", System.currentTimeMillis());
        dialog.show();
        return dialog;
    }
}
