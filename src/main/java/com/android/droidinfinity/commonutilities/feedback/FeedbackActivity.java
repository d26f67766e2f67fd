/*
 * Collects user feedback of three kinds and sends it as an email whose body carries diagnostic
 * detail that depends on the kind. onCreate binds the views, disables the device-info box and
 * checks the Bravo type after a short delay; onStart attaches the listeners. Choosing a type
 * resets the device-info box, and only the Bug type enables and pre-checks it. Send rejects blank
 * text, maps selected index 0, 1 or 2 to Bravo, Idea or Bug, builds the body and hands it to the
 * email helper.
 */
package com.android.droidinfinity.commonutilities.feedback;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import app.rating.SingleChoiceGroup;
import app.resources.MenuIds;
import com.obdeto.healthplus.R;
import app.resources.ViewIds;

import app.util.ShareIntents;
import app.util.TextViewUtils;

import preferences.PreferenceStore;

import com.android.droidinfinity.commonutilities.widgets.basic.FloatingActionButton;
import com.android.droidinfinity.commonutilities.widgets.basic.InputText;
import com.android.droidinfinity.commonutilities.widgets.selection.CheckBox;
import com.android.droidinfinity.commonutilities.widgets.selection.CircleCheckedImageGroup;
import com.android.droidinfinity.commonutilities.widgets.selection.CircleCheckedImageView;
import com.google.firebase.auth.FirebaseAuth;

import base.AnalyticsLogger;
import base.BaseActivity;

import java.util.Locale;

public class FeedbackActivity extends BaseActivity {

    /**
     * Its selected index drives both the subject title and which diagnostic block the body gets: 0
     * is Bravo, 1 is Idea, 2 is Bug.
     */
    CircleCheckedImageGroup feedbackTypeGroup;
    CircleCheckedImageView bravoButton;
    FloatingActionButton sendButton;
    /**
     * Only meaningful for the Bug type; for the other types it stays unchecked and disabled.
     */
    CheckBox shareDeviceInfoBox;
    InputText feedbackText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
        setContentView(R.layout.layout_feedback);

        setupToolbar(ViewIds.app_toolbar,R.string.title_feedback, true);
        getBaseActivity().setScreenName("Feedback");

        initViews();

        // Starts in the non-Bug state, matching Bravo, which is the type checked below.
        shareDeviceInfoBox.setChecked(false);
        shareDeviceInfoBox.setEnabled(false);

        // Bravo is checked 500 ms after creation through a runnable posted on the button itself,
        // not during onCreate.
        bravoButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                bravoButton.setChecked(true);
            }
        }, 500);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Listeners are attached here rather than in onCreate, which runs first, so the views from
        // initViews are already bound when this runs.
        setupListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.menu_feedback, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the rate item opens the market URI, and only if some activity can handle it; every
        // item, rate included, still goes on to the superclass handler.
        if(item.getItemId() == ViewIds.menu_rate_app){
            Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
            Intent myApp = new Intent(Intent.ACTION_VIEW, uri);
            if(getPackageManager().queryIntentActivities(myApp,0).size() >0){
                startActivity(myApp);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setupListeners() {
        feedbackTypeGroup.setSelectionListener(new SingleChoiceGroup.OnSelectionListener() {
            @Override
            public void onSelectionChanged(CircleCheckedImageView item, int position) {
                // Resetting on every change stops the Bug type's enabled and checked state from
                // carrying over to Bravo or Idea.
                shareDeviceInfoBox.setChecked(false);
                shareDeviceInfoBox.setEnabled(false);

                if(item.getId() == ViewIds.bravo){
                    feedbackText.setLabel(getResources().getString(R.string.hint_describe_feedback_1));
                }

                if(item.getId() == ViewIds.idea){
                    feedbackText.setLabel(getResources().getString(R.string.hint_describe_feedback_2));
                }

                if(item.getId() == ViewIds.bug){
                    shareDeviceInfoBox.setEnabled(true);
                    shareDeviceInfoBox.setChecked(true);
                    feedbackText.setLabel(getResources().getString(R.string.hint_describe_feedback_3));
                }
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank input counts as empty, so "   " trims to length 0 and shows the error
                // without sending.
                if(TextViewUtils.isEmpty(feedbackText)
                        || feedbackText.getText().toString().trim().length() == 0){
                    feedbackText.setError(getString(R.string.error_enter_the_field));
                    return;
                }

                // Any index other than 0, 1 or 2 keeps the default subject, Bravo.
                String title = "Bravo";
                switch (feedbackTypeGroup.getSelectedIndex()){
                    case 0 :
                        title = "Bravo";
                        break;
                    case 1 :
                        title = "Idea";
                        break;
                    case 2 :
                        title = "Bug";
                        break;
                }

                // The checkbox state is read once here, so the two Bug branches below see the same
                // value.
                boolean deviceInfoChecked = shareDeviceInfoBox.isChecked();
                String content = "";
                // The full diagnostic block is built only for a Bug with device info checked: OS,
                // model, density, language, user id, app version, the feedback text, then the last
                // stored stack trace.
                if ( deviceInfoChecked && feedbackTypeGroup.getSelectedIndex() == 2 ) {

                    String os = "\nAndroid Version : " + Build.VERSION.RELEASE;
                    // Avoids repeating the maker in the model line, compared case-insensitively:
                    // maker "Acme" with model "ACME X1" gives "ACME X1", while model "X1" gives
                    // "Acme X1".
                    if ( Build.MODEL.toLowerCase().contains(Build.MANUFACTURER.toLowerCase()) ) {
                        os += "\nDevice Model : " + Build.MODEL;
                    } else {
                        os += "\nDevice Model : " + Build.MANUFACTURER + " " + Build.MODEL;
                    }
                    // DisplayMetrics.density is the logical scale factor, for example 2.0, and is
                    // printed with the literal suffix " dpi".
                    os += "\nDensity : " + FeedbackActivity.this.getResources().getDisplayMetrics().density + " dpi";

                    content += os;

                    content += "\nLanguage : " + Locale.getDefault().getDisplayName();

                    // The user id line is added only when a Firebase user is signed in; any
                    // exception here is swallowed, so the email is still sent without it.
                    try {
                        if( FirebaseAuth.getInstance().getCurrentUser() != null ) {
                            content += "\nUser ID : " + FirebaseAuth.getInstance().getCurrentUser().getUid();
                        }
                    } catch ( Exception e ) {}

                    // If this app's own package info is not found, the version line is left out
                    // and the trace is printed.
                    try {
                        PackageInfo packageInfo =
                                getPackageManager().getPackageInfo(getPackageName(), 0);
                        content += "\nApp Version : " + packageInfo.versionName;
                    } catch ( PackageManager.NameNotFoundException ex ) {
                        ex.printStackTrace();
                    }

                    content += "\n\n" + feedbackText.getText().toString();

                    // A stored trace is appended after the feedback, cut to its first 500
                    // characters: a 1200-character trace keeps 500, a 300-character one is kept
                    // whole. An empty stored value adds nothing.
                    String stackTrace = PreferenceStore.getString("stack_trace", "");
                    if ( !stackTrace.equals("") ) {
                        content += "\n\n\nLast Stack Trace : \n";
                        content += stackTrace.substring(0, Math.min(500, stackTrace.length()));
                    }
                }

                // Bravo and Idea get a lighter block: Android version, language and app version,
                // with no model, density, user id or stack trace.
                if( feedbackTypeGroup.getSelectedIndex() == 0
                        || feedbackTypeGroup.getSelectedIndex() == 1 ) {
                    content += "\nAndroid Version : " + Build.VERSION.RELEASE;
                    content += "\nLanguage : " + Locale.getDefault().getDisplayName();
                    try {
                        PackageInfo packageInfo =
                                getPackageManager().getPackageInfo(getPackageName(), 0);
                        content += "\nApp Version : " + packageInfo.versionName;
                    } catch ( PackageManager.NameNotFoundException ex ) {
                        ex.printStackTrace();
                    }
                    content += "\n\n" + feedbackText.getText().toString();
                }

                // A Bug sent without device info carries only the typed feedback.
                if ( !deviceInfoChecked && feedbackTypeGroup.getSelectedIndex() == 2 ) {
                    // The body was still empty at this point, so it is exactly the typed text,
                    // with no leading newlines.
                    content += feedbackText.getText().toString();
                }

                // Single recipient; the subject is the internal app name plus the title, for
                // example "<app name> - Bug".
                String[] receiver = new String[]{"team.inbox@mail.example"};
                ShareIntents.sendEmail(
                        getBaseActivity(),
                        receiver,
                        getString(R.string.app_name_internal) + " - " + title,
                        content
                );
                // The chosen title is the event label, so analytics record which feedback type was
                // sent.
                AnalyticsLogger.logEvent( "Send_Mail", "Feedback", title);
            }
        });
    }

    @Override
    public void initViews() {
        feedbackTypeGroup = findViewById(ViewIds.feedbackType);
        bravoButton = findViewById(ViewIds.bravo);

        sendButton = findViewById(ViewIds.sendEmail);
        shareDeviceInfoBox = findViewById(ViewIds.shareDeviceInfo);
        feedbackText = findViewById(ViewIds.feedbackText);
        // Places the cursor at the start of the feedback field.
        feedbackText.setSelection(0);
    }
}
