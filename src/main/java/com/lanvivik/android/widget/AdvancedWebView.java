/*
 * Wraps WebView so that one Listener receives every page, progress, title, error and download
 * callback. Nothing is wired at construction. setListener turns on JavaScript and installs a
 * WebViewClient, a WebChromeClient and a DownloadListener, and each of these forwards to the
 * mListener field, so the callbacks reach whatever listener was set last. The WebViewClient also
 * decides navigation: http and https links load inside the view, and every other scheme is handed
 * to onExternalPageRequest. onDestroy is the release point for the owning screen.
 */
package com.lanvivik.android.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView that reports page, progress, title, error and download events to one Listener. Links
 * that are not http(s) are not loaded but reported as external page requests.
 */
public class AdvancedWebView extends WebView {

    public interface Listener {
        void onPageStarted(String url, Bitmap favicon);

        void onPageFinished(String url);

        void onPageError(int errorCode, String description, String failingUrl);

        void onDownloadRequested(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);

        void onExternalPageRequest(String url);

        void onProgressChanged(int newProgress);

        void onReceivedTitle(String title);
    }

    /**
     * Read on every forwarded callback rather than captured, so a later setListener call changes
     * the target for all three clients at once.
     */
    private Listener mListener;

    public AdvancedWebView(Context context) {
        super(context);
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run before the view loads content, because the clients it installs are what forward
     * events. Calling it again replaces each client. The activity argument is not used by this
     * method.
     */
    public void setListener(Activity activity, Listener listener) {
        mListener = listener;
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mListener.onPageStarted(url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mListener.onPageFinished(url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                mListener.onPageError(errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                // Returning true cancels the load, so for example "mailto:x" or "tel:123" reaches
                // the listener and the current page stays shown.
                mListener.onExternalPageRequest(url);
                return true;
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mListener.onProgressChanged(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                mListener.onReceivedTitle(title);
            }
        });
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                mListener.onDownloadRequested(url, userAgent, contentDisposition, mimetype, contentLength);
            }
        });
    }

    /**
     * Tears down the underlying WebView; the view must not be used afterwards.
     */
    public void onDestroy() {
        destroy();
    }

    /**
     * The view starts no activities of its own (no file chooser), so no result is for it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }
}
