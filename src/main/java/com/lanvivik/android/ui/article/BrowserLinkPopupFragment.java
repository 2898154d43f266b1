/*
 * Shows a single web page in an in-app popup, with a toolbar of close, back, forward,
 * open-externally and refresh-or-stop buttons above an AdvancedWebView. The url comes from the
 * arguments Bundle set by newInstance and is loaded as soon as the view is built. The web view
 * reports page start, finish, error, progress and title through the Listener callbacks, which
 * update the shared mLoading flag and call refreshUI so the toolbar matches the page state.
 * Closing is not done here; it is requested by posting an event on the app-wide bus.
 */
package com.lanvivik.android.ui.article;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.lanvivik.android.App;
import com.lanvivik.android.R;
import com.lanvivik.android.events.CloseBrowserLinkFragmentViewEvent;
import com.lanvivik.android.ui.ManagedActivity;
import com.lanvivik.android.widget.AdvancedWebView;

public class BrowserLinkPopupFragment extends Fragment implements OnClickListener, AdvancedWebView.Listener {

	private TextView closeBrowserFragmentTV;
	
	private ImageView historyBackIV;
	
	private ImageView historyForwardIV;
	
	private ImageView openWithOtherBrowswersIV;
	
	private ImageView refreshOrStopIV;
	
	private ProgressBar loadingProgressBar;
	
	private TextView titleTV;
	
	private AdvancedWebView mWebView;
	
	private String url;
	
	private ManagedActivity mActivity;
	
	/**
	 * True between a page start and its finish or error; it decides whether the refresh-or-stop
	 * button stops or reloads, and which icon it shows.
	 */
	private boolean mLoading;
	
	/**
	 * The url is kept in the arguments Bundle, so a fragment recreated by the system has it too.
	 */
	public static BrowserLinkPopupFragment newInstance(String url) {
		BrowserLinkPopupFragment popupFragment = new BrowserLinkPopupFragment();
		Bundle args = new Bundle();
		args.putString("url", url);
		popupFragment.setArguments(args);
		return popupFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() is non-null only when the fragment was built through newInstance or
		// restored from those arguments, so any other construction path fails here.
		url = getArguments().getString("url");
		// The cast requires the host activity to be a ManagedActivity; it is used later to launch
		// the external browser intent.
		mActivity = (ManagedActivity) getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View viewRoot = inflater.inflate(R.layout.browser_link_fragment, container, false);
		closeBrowserFragmentTV = (TextView) viewRoot.findViewById(R.id.close_browser_fragment);
		closeBrowserFragmentTV.setOnClickListener(this);
		historyBackIV = (ImageView) viewRoot.findViewById(R.id.history_back_iv);
		historyBackIV.setOnClickListener(this);
		historyForwardIV = (ImageView) viewRoot.findViewById(R.id.history_forward_iv);
		historyForwardIV.setOnClickListener(this);
		openWithOtherBrowswersIV = (ImageView) viewRoot.findViewById(R.id.open_with_other_browsers_iv);
		openWithOtherBrowswersIV.setOnClickListener(this);
		refreshOrStopIV = (ImageView) viewRoot.findViewById(R.id.refresh_or_stop_iv);
		refreshOrStopIV.setOnClickListener(this);
		
		titleTV = (TextView) viewRoot.findViewById(R.id.page_title);
		loadingProgressBar = (ProgressBar) viewRoot.findViewById(R.id.web_loading_progressbar);
		
		mWebView = (AdvancedWebView) viewRoot.findViewById(R.id.webview);
		// The listener is registered before loadUrl so that the first page's callbacks reach this
		// fragment.
		mWebView.setListener(getActivity(), this);
		mWebView.loadUrl(url);
		// Set directly because the first onPageStarted may not have arrived yet, so the stop
		// action works at once.
		mLoading = true;
		
		return viewRoot;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mWebView.onResume();
		AVAnalytics.onFragmentStart("browser-link-fragment");
	}
	
	@Override
    public void onPause() {
        // The web view is paused before the fragment's own pause and resumed after super.onResume.
        mWebView.onPause();
        super.onPause();
        AVAnalytics.onFragmentEnd("browser-link-fragment");
    }

    @Override
    public void onDestroy() {
        mWebView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results of activities launched on the web view's behalf are forwarded so it can complete
        // them.
        mWebView.onActivityResult(requestCode, resultCode, intent);
    }
	
	
	/**
	 * ImageView.setAlpha(int) takes 0 to 255, so an available history step is drawn at 100 and an
	 * unavailable one nearly invisible at 10. The stop icon replaces the reload icon while
	 * mLoading is true.
	 */
	private void refreshUI() {
		if(mWebView.canGoBack()) {
			historyBackIV.setAlpha(100);
		} else {
			historyBackIV.setAlpha(10);
		}
		
		if(mWebView.canGoForward()) {
			historyForwardIV.setAlpha(100);
		} else {
			historyForwardIV.setAlpha(10);
		}
		
		if(mLoading) {
			refreshOrStopIV.setImageResource(R.mipmap.web_close_icon);
		} else {
			refreshOrStopIV.setImageResource(R.mipmap.web_renovate_icon);
		}
	}

	@Override
	public void onPageStarted(String url, Bitmap favicon) {
		mLoading = true;
		refreshUI();
	}

	@Override
	public void onPageFinished(String url) {
		mLoading = false;
		refreshUI();
	}

	@Override
	public void onPageError(int errorCode, String description, String failingUrl) {
		// A failed load counts as finished, so the button switches back to reload and the user can
		// retry.
		mLoading = false;
		refreshUI();
	}

	@Override
	public void onDownloadRequested(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength) {
		
	}

	@Override
	public void onExternalPageRequest(String url) {
		
	}

	@Override
	public void onProgressChanged(int newProgress) {
		loadingProgressBar.setProgress(newProgress);
		// At 100 the bar is hidden; any lower value, such as 40 after a new navigation, shows it
		// again.
		if(newProgress == 100) {
			loadingProgressBar.setVisibility(View.GONE);
		} else {
			loadingProgressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onReceivedTitle(String title) {
		titleTV.setText(title);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.close_browser_fragment:
			// Removing this popup is left to whichever subscriber handles the event on the app
			// bus.
			App.getInstance().postEvent(new CloseBrowserLinkFragmentViewEvent());
			break;
	     
		case R.id.history_back_iv:
			// Guarded so that a tap on the dimmed button does nothing.
			if(mWebView.canGoBack()) {
				mWebView.goBack();
			}
			break;
			
		case R.id.history_forward_iv:
			if(mWebView.canGoForward()) {
				mWebView.goForward();
			}
			break;
			
		case R.id.open_with_other_browsers_iv:
			Intent it = new Intent();
            it.setAction(Intent.ACTION_VIEW);
            // Uses the url given at creation, not the page currently shown after in-page
            // navigation.
            Uri uri = Uri.parse(url);
            it.setData(uri);  
            mActivity.startActivity(it); 
			break;
			
		case R.id.refresh_or_stop_iv:
			// mLoading, kept up to date by the page callbacks, chooses between stopping the
			// current load and reloading.
			if(mLoading) {
				mWebView.stopLoading();
				
			} else {
				mWebView.reload();
			}
			break;
		}
	}
}
