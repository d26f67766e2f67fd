/*
 * Builds the app's About screen: it shows the installed version name and turns each row into an
 * action. The actions open the walkthrough, the feedback screen, the app's store page, the
 * Facebook page, a share sheet, or a dialog asking for translation help. The static dialog helper
 * stores its dialog in the passed activity's dialog field, and the dialog's button reads that
 * field back to dismiss it after starting the email.
 */
package com.android.droidinfinity.commonutilities.feedback;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;

import app.dialog.SocialShareDialogs;
import com.obdeto.healthplus.R;
import app.resources.ViewIds;

import app.util.ShareIntents;

import com.android.droidinfinity.commonutilities.widgets.basic.FlatButton;
import com.android.droidinfinity.commonutilities.widgets.basic.LabelView;
import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;

import base.AnalyticsLogger;
import base.BaseActivity;

import java.lang.ref.WeakReference;

public class AboutApplicationActivity extends BaseActivity {

    /**
     * Can be called from any BaseActivity; the dialog is created, kept in that activity's dialog
     * field, and shown at once. The accept listener reads activity.dialog when it is tapped, so it
     * dismisses whatever dialog the field holds at that moment.
     */
    public static void showTranslateHelpDialog(final BaseActivity activity) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogView = inflater.inflate(R.layout.dialog_help_translate, null);

        activity.dialog = dialogBuilder.setView(dialogView).setCancelable(true).create();
        // The title bar is removed after create() but before the show() call below, because window
        // features have to be requested before the dialog's content is installed.
        activity.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        FlatButton accept = (FlatButton) dialogView.findViewById(ViewIds.button_accept);
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The email goes to two recipients, with the internal app name plus " -
                // Translation" as the subject and a string resource as the body.
                String[] receiver = new String[]{
                        "team.inbox@mail.example",
                        "dev.inbox@mail.example"
                };
                String title = activity.getString(R.string.app_name_internal) + " - Translation";
                ShareIntents.sendEmail(
                        activity,
                        receiver,
                        title,
                        activity.getString(R.string.content_help_translate)
                );
                AnalyticsLogger.logEvent( "Send_Mail", "Help_Translate", "");
                activity.dialog.dismiss();
            }
        });

        activity.dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
        setContentView(R.layout.layout_about_app);
        getBaseActivity().setScreenName("About Application");

        TitleView versionNo = (TitleView) findViewById(ViewIds.version_no);

        // Reads the version of this app's own package; if anything throws, the title keeps
        // whatever text the layout gave it.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionNo.setText(packageInfo.versionName);
        } catch (Exception e) {
        }

        findViewById(ViewIds.walkthrough).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The walkthrough action string is not fixed here; it comes from the "walkthrough"
                // extra of the intent that opened this screen, and intent_type 1 is passed on to
                // the target.
                Intent walkThroughIntent = new Intent(getIntent().getStringExtra("walkthrough"));
                walkThroughIntent.putExtra("intent_type", 1);
                startActivity(walkThroughIntent);
                AnalyticsLogger.logEvent( "Walkthrough", "Tutorial", "Settings");
            }
        });

        findViewById(ViewIds.feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getBaseActivity(), FeedbackActivity.class));
            }
        });

        LabelView rate = (LabelView) findViewById(ViewIds.label1);
        LabelView facebook = (LabelView) findViewById(ViewIds.label2);
        LabelView shareApp = (LabelView) findViewById(ViewIds.label3);
        LabelView helpTranslate = (LabelView) findViewById(ViewIds.label4);
        // Each row gets its icon on the start side, sized to the drawable's intrinsic bounds, and
        // no other icons.
        Drawable rateDrawable = AppCompatResources.getDrawable(this, R.drawable.ic_rate_app_2);
        Drawable facebookDrawable = AppCompatResources.getDrawable(this, R.drawable.ic_facebook);
        Drawable shareAppDrawable = AppCompatResources.getDrawable(this, R.drawable.ic_share_2);
        Drawable helpTranslateDrawable = AppCompatResources.getDrawable(this, R.drawable.ic_help_translate);
        rate.setCompoundDrawablesWithIntrinsicBounds(rateDrawable, null, null, null);
        facebook.setCompoundDrawablesWithIntrinsicBounds(facebookDrawable, null, null, null);
        shareApp.setCompoundDrawablesWithIntrinsicBounds(shareAppDrawable, null, null, null);
        helpTranslate.setCompoundDrawablesWithIntrinsicBounds(helpTranslateDrawable, null, null, null);

        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a market: URI for this app's own package id. The event is logged before
                // the handler check, so it is recorded even when no installed activity can open
                // the URI and the tap does nothing else.
                Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                Intent myApp = new Intent(Intent.ACTION_VIEW, uri);
                AnalyticsLogger.logEvent( "Rate_Application", "Application", "About");
                if (getPackageManager().queryIntentActivities(myApp, 0).size() > 0) {
                    startActivity(myApp);
                }
            }
        });

        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fbUrl = getString(R.string.facebook_page_url);
                // The page URL and page id both come from string resources; the helper builds the
                // intent and this screen starts it directly.
                startActivity(SocialShareDialogs.createFacebookIntent(
                        getBaseActivity(),
                        fbUrl,
                        getString(R.string.facebook_page_id)
                ));
                AnalyticsLogger.logEvent( "Application", "Share", "Facebook");
            }
        });

        shareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares a fixed text resource through the helper and logs "About" as the source.
                ShareIntents.shareText(
                        getBaseActivity(),
                        getString(R.string.share_app_content)
                );
                AnalyticsLogger.logEvent( "Application", "Share", "About");
            }
        });

        helpTranslate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity is wrapped and unwrapped at once, so the dialog receives this
                // screen's own base activity, and that activity's dialog field ends up holding the
                // new dialog.
                AboutApplicationActivity.showTranslateHelpDialog(
                        (BaseActivity) (new WeakReference<>(getBaseActivity())).get()
                );
            }
        });
    }
}
