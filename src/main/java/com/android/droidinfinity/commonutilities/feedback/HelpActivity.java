/*
 * Shows the online help page in a WebView, with a progress view shown while each page loads and
 * hidden when it finishes. onCreate inflates the layout, sets the toolbar, then calls initViews,
 * which binds the views and starts the load. The back key steps through the WebView's history
 * before leaving the screen.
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

public class HelpActivity extends BaseActivity {

    WebView webView;
    ProgressView progressView;

    @Override
    public void initViews() {
        super.initViews();
        progressView = (ProgressView) findViewById(ViewIds.progress_view);
        webView = findViewById(ViewIds.web_view);

        // Fires for every navigation inside the WebView, so the progress view reappears on each
        // new page, not just the first one.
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
        webView.loadUrl("https://help.appsite.example/");
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page history; the screen closes only from the first page loaded.
        if ( webView.canGoBack() )
            webView.goBack();
        else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
        setContentView(R.layout.layout_help);
        setupToolbar(ViewIds.app_toolbar,R.string.label_faq, true);
        getBaseActivity().setScreenName("Help");

        // initViews is called only after setContentView, because it looks up views in that layout.
        initViews();
        setupListeners();
    }
}
