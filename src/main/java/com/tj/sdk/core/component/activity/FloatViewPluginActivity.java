/*
 * Shows a web page in a landscape, translucent panel whose width is split between a narrow gray
 * sidebar, the page area and a dimmed strip. onCreate forces landscape, sets the address, then
 * calls setupContentView before initWebView; that order is required because initWebView uses
 * mWebView, which the layout creates. The page area stays hidden until the first load reports 100%
 * progress, tracked by isFirst. Tapping the dim strip, or pressing Back with no web history,
 * finishes the activity with no exit animation.
 */
package com.tj.sdk.core.component.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.res.DensityUtils;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.proxy.BasePluginActivity;
import com.welnemex.sdk.frame.proxy.ProxyManager;
import com.welnemex.sdk.frame.proxy.internal.BIntent;

public class FloatViewPluginActivity extends BasePluginActivity {
	
	private final String TAG = FloatViewPluginActivity.class.getSimpleName();

	private WebView mWebView;
	private RelativeLayout mContentLayout;
	private ProgressBar mProgressBar;
	/**
	 * True from setupContentView until the first load reaches 100%; later loads reaching 100 leave
	 * the content area's visibility alone.
	 */
	private boolean isFirst;
	private String url;

	/**
	 * Weight 1 here and weight 1 on the content area split equally whatever width the 45dp sidebar
	 * leaves; alpha 0x7D is about half-opaque black, and any tap on the strip closes the activity.
	 */
	private RelativeLayout createDimLayout() {
		RelativeLayout mDimLayout = new RelativeLayout(that);
		LinearLayout.LayoutParams dimLayoutParams = new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.MATCH_PARENT);
		dimLayoutParams.weight = 1;
		mDimLayout.setLayoutParams(dimLayoutParams);
		mDimLayout.setBackgroundColor(Color.argb(0x7D, 0, 0, 0));
		mDimLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeActivity();
			}
		});
		return mDimLayout;
	}

	/**
	 * The content area starts GONE and takes no width, so until the first load finishes the dim
	 * strip fills everything right of the sidebar.
	 */
	private RelativeLayout createContentLayout() {
		mContentLayout = new RelativeLayout(that);
		LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.MATCH_PARENT);
		contentLayoutParams.weight = 1;
		mContentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		mContentLayout.setLayoutParams(contentLayoutParams);
		{
			mWebView = new WebView(that);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT
			);
			mWebView.setLayoutParams(layoutParams);
			mContentLayout.addView(mWebView);
		}
		{
			// Added after the WebView with no position rules, so it draws on top along the page's
			// upper edge as a 3dp bar counting from 0 to 100.
			mProgressBar = new ProgressBar(that, null, android.R.attr.progressBarStyleHorizontal);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					DensityUtils.dip2px(that, 3)
			);
			mProgressBar.setLayoutParams(layoutParams);
			mProgressBar.setMax(100);
			mProgressBar.setProgress(0);
			mContentLayout.addView(mProgressBar);
		}
		mContentLayout.setVisibility(View.GONE);
		return mContentLayout;
	}

	private RelativeLayout createSidebarLayout() {
		RelativeLayout mSidebarLayout = new RelativeLayout(that);
		LinearLayout.LayoutParams sidebarLayoutParams = new LinearLayout.LayoutParams(
				DensityUtils.dip2px(that, 45),
				RelativeLayout.LayoutParams.MATCH_PARENT
		);
		mSidebarLayout.setLayoutParams(sidebarLayoutParams);
		mSidebarLayout.setBackgroundColor(Color.GRAY);
		return mSidebarLayout;
	}

	private void setupContentView() {
		isFirst = true;
		// Children are added left to right: sidebar, content area, dim strip.
		LinearLayout mMainLayout = new LinearLayout(that);
		LinearLayout.LayoutParams mainLinearLayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT
		);
		mMainLayout.setOrientation(LinearLayout.HORIZONTAL);
		mMainLayout.setLayoutParams(mainLinearLayout);
		mMainLayout.addView(createSidebarLayout());
		mMainLayout.addView(createContentLayout());
		mMainLayout.addView(createDimLayout());
		that.setContentView(mMainLayout);
	}

	/**
	 * Passing 0, 0 right after finish turns off the exit animation.
	 */
	private void closeActivity() {
		this.that.finish();
		this.that.overridePendingTransition(0, 0);
	}

	public class WebviewJsBridge {

	}
	
	private void initWebView() {
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
		settings.setSaveFormData(false);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebView.loadUrl(url);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
                BlackLog.showLogD(TAG, "onProgressChanged -> " + newProgress);
				// Example: progress 40 shows the bar if it was hidden and sets it to 40; progress
				// 100 hides the bar and, on the first load only, reveals the content area.
				if (newProgress == 100) {
					mProgressBar.setVisibility(View.GONE);
					if (isFirst) {
						mContentLayout.setVisibility(View.VISIBLE);
						isFirst = false;
					}
                    BlackLog.showLogD(TAG, "mContentLayout -> " + mContentLayout.getVisibility());
				} else {
					if (View.GONE == mProgressBar.getVisibility()) {
						mProgressBar.setVisibility(View.VISIBLE);
					}
					mProgressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	/**
	 * Starts this screen through ProxyManager with a BIntent rather than a plain Intent.
	 */
	public static void launch(Activity activity) {
		BIntent intent = new BIntent(activity, FloatViewPluginActivity.class);
		ProxyManager.getInstance().startPluginActivity(activity, intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Orientation is requested only when it is not already landscape.
		if (this.that.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			this.that.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		this.url = "http://www.9game.cn/";
		this.setupContentView();
		this.initWebView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check covers an activity destroyed before setupContentView created the WebView.
		if (mWebView != null) {
			mWebView.destroy();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a Back press is handled: it steps back in web history if there
		// is any, otherwise closes, and both paths consume the key; held-key repeats and other
		// keys return false.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (mWebView != null && mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				closeActivity();
			}
			return true;
		}
		return false;
	}

	@Override
	public void setTheme(int resid) {
		super.setTheme(R.style.Theme_AppCompat_NoActionBar_Translucent_Fullscreen);
	}
}
