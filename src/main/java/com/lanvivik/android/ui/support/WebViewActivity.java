/*
 * Shows one of three fixed web pages in a full-screen WebView, chosen by the string extra stored
 * under WEB_TAG. onCreate reads that tag and inflates the layout. initViews then sets up the title
 * bar and the WebView, and initDates sets the title and starts the load. A custom WebViewClient
 * records load failures in a flag. When a page finishes with any failure, it hides the WebView and
 * shows the error layout. The right title-bar button closes the activity.
 */
package com.lanvivik.android.ui.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvivik.android.R;
import com.lanvivik.android.ui.ManagedActivity;

public class WebViewActivity extends ManagedActivity implements View.OnClickListener {
    public static final String WEB_TAG = "web_tag";
    public static final String BIG_COIN = "big_coin";
    public static final String PASSWORD = "find_password";
    public static final String AGREEMENT = "user_agreement";

    private String bigCoinUrl = "https://acorn.example/about/legal/points/";
    private String userAgreement = "https://acorn.example/about/legal/terms/";
    private String forgetPassword = "https://acorn.example/accounts/forgot-password/";
    private String tag;
    private WebView wv;
    private TextView tittle;
    private LinearLayout errorLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, so this call comes
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // This is null when the launching intent carries no WEB_TAG extra; initDates switches on
        // this value.
        tag = getIntent().getStringExtra(WEB_TAG);
        setContentView(R.layout.web_view_activity);
        // initViews must run first so that tittle and wv exist when initDates uses them.
        initViews();

        initDates();
    }

    private void initViews() {
        errorLayout = (LinearLayout) findViewById(R.id.web_error_page);
        tittle = (TextView) findViewById(R.id.normal_tittle_center_tv);
        // The right title-bar text acts as a close button; its clicks go to onClick, which
        // finishes the activity.
        TextView tv_agree = (TextView) findViewById(R.id.normal_tittle_right_tv);
        tv_agree.setText(R.string.negative_button_normal);
        tv_agree.setVisibility(View.VISIBLE);
        tv_agree.setTextColor(getResources().getColor(R.color.NavigationTextColor));
        tv_agree.setTypeface(null, Typeface.BOLD);
        tv_agree.setOnClickListener(this);

        wv = (WebView) findViewById(R.id.web_wv);
        wv.setWebViewClient(new WebViewClient());
        WebSettings settings = wv.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        // App cache files go to a private app directory named "cache", which getDir creates if it
        // is absent.
        String appCatchDir = this.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        settings.setAppCachePath(appCatchDir);
        wv.setWebViewClient(new WebViewClient(){
            // The callbacks of one load share this flag: it is cleared when a page starts, set by
            // any HTTP or resource error, and read and cleared when the page finishes.
            private boolean errors;
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                errors=false;
            }

            @Override
            public void onReceivedHttpError(WebView view,WebResourceRequest request, WebResourceResponse errorResponse) {
                errors=true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                errors=true;
            }

            // Swap the page for the error layout if anything failed while loading
            @Override
            public void onPageFinished(WebView view, String url) {
                if(errors){
                    view.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                }
                // It is cleared here too so that a later load starts without the old failure;
                // nothing here makes the WebView visible again once it is hidden.
                errors=false;
            }
        });
    }

    private void initDates() {
        // A tag that matches none of the three cases leaves the title unchanged and loads no page.
        switch (tag) {
            case BIG_COIN:
                tittle.setText(R.string.big_coin_rule);
                wv.loadUrl(bigCoinUrl);
                break;
            case AGREEMENT:
                tittle.setText(R.string.user_agreement);
                wv.loadUrl(userAgreement);
                break;
            case PASSWORD:
                tittle.setText(R.string.forget_password);
                wv.loadUrl(forgetPassword);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.normal_tittle_right_tv:
                finish();
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (wv != null) {
            // wv is cleared after the first stop, so the null check keeps a second stop from using
            // it.
            wv.cancelLongPress();
            wv = null;
        }
    }
}
