/*
 * Shows the online privacy policy in a WebView, with a progress view shown while each page loads
 * and hidden when it finishes. It reuses the help layout with its own toolbar title, and the back
 * key steps through the WebView's history before leaving the screen.
 */
package com.android.droidinfinity.commonutilities.feedback;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdeto.healthplus.R;
import app.resources.ViewIds;

import com.android.droidinfinity.commonutilities.widgets.progress.ProgressView;

import base.BaseActivity;

public class PrivacyPolicyActivity extends BaseActivity {

    WebView webView;
    ProgressView progressView;

    @Override
    public void initViews() {
        super.initViews();
        progressView = (ProgressView) findViewById(ViewIds.progress_view);
        webView = findViewById(ViewIds.web_view);

        // Fires for every navigation, so a link followed inside the policy page shows the progress
        // view again until that page finishes.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressView.hide();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressView.show();
            }
        });

        // Page scripts run and images load without being asked for.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.loadUrl("https://www.appsite.example/privacy-policy");
    }

    @Override
    public void onBackPressed() {
        // Back first returns to earlier pages opened inside the WebView; the activity closes only
        // from the first page loaded.
        if ( webView.canGoBack() )
            webView.goBack();
        else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
        // Same layout as the help screen; the title resource and the loaded URL are the only
        // differences.
        setContentView(R.layout.layout_help);
        setupToolbar(ViewIds.app_toolbar,R.string.label_privacy_policy, true);
        getBaseActivity().setScreenName("Privacy Policy");

        initViews();
        setupListeners();
    }
}
