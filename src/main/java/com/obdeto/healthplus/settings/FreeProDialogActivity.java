/*
 * Shows a dialog that asks the user to share the app's text through one fixed messaging package,
 * and grants free pro access after enough returns. shareCount starts at -1 and onStart adds one
 * each time the activity becomes visible, so the first display makes it 0 and each return from the
 * share screen adds one. At 5 the button reads continue, and the next click stores the grant time
 * and flag and closes.
 */
package com.obdeto.healthplus.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import base.AnalyticsLogger;
import preferences.PreferenceStore;
import app.util.ThemeUtils;

import com.android.droidinfinity.commonutilities.widgets.basic.FlatButton;
import com.obdeto.healthplus.R;

import java.util.Locale;

public class FreeProDialogActivity extends AppCompatActivity {

    int shareCount;
    FlatButton acceptButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_free_pro);
        acceptButton = (FlatButton) findViewById(R.id.button_accept);
        acceptButton.setVisibility(View.VISIBLE);
        acceptButton.setText(R.string.label_share);
        acceptButton.setTextColor(ThemeUtils.getResourceColor(this, R.color.utils_accent));
        shareCount = -1;
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Five returns have been counted: the current time and a true flag are written to
                // preferences, and the dialog closes without sharing again.
                if(shareCount >= 5) {
                    PreferenceStore.putLong("free_pro_access", System.currentTimeMillis());
                    PreferenceStore.putBoolean("app_value_1", true);
                    finish();
                    return;
                }
                String shareText = getString(R.string.share_app_content);
                // Non-English locales get their language code appended, e.g. German adds "&hl=de".
                if(!Locale.getDefault().getLanguage().equalsIgnoreCase("en")) {
                    shareText += "&hl=" + Locale.getDefault().getLanguage();
                }
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.setPackage("com.whatsapp");
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                startActivity(sendIntent);
                // Logged only for clicks made while exactly one return has been counted.
                if (shareCount == 1) {
                    AnalyticsLogger.logEvent("Application", "Share", "PRO Access");
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        shareCount++;
        if(shareCount == 5) {
            acceptButton.setText(R.string.label_continue);
        }
    }
}
