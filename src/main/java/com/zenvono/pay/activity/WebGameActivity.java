/*
 * Plays a web game in a full-screen, immersive WebView. The game URL comes from the "url" Intent
 * extra. The page runs with JavaScript, zoom gestures and DOM storage, and can call back through a
 * WebGameJsInterface exposed as "AFEmpireWebGames". showLoading and dismissLoading override the
 * base versions to drive this screen's own LoadingDialog, and both do nothing once the activity is
 * no longer usable.
 */
package com.zenvono.pay.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import app.dialog.LoadingDialog;

import com.zenvono.pay.R;

public class WebGameActivity extends BaseActivity {

	/**
	 * 默认的flag
	 */
	public static final int FLAG_NONE = 0;
	/**
	 * Static, so every instance shares it. It starts at FLAG_NONE and is not changed in this
	 * class.
	 */
	public static int state = FLAG_NONE;
	public WebView webView;
	public String url;
	public LoadingDialog loadingDialog;


	@SuppressLint("AddJavascriptInterface")
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// IMMERSIVE_STICKY lets a swipe reveal the system bars briefly, after which they hide
		// again.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		setContentView(R.layout.activity_web_game);
		url = getIntent().getStringExtra("url");
		webView = findViewById(R.id.webView);
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCanceledOnTouchOutside(true);
		// 滑到底部的时候没有阴影
		webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		webView.setWebViewClient(new AllowAllWebViewClient());
		webView.getSettings().setJavaScriptEnabled(true); // 支持js
		// 设置是否允许webview使用JS的window.open（）打开新窗口
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setSupportZoom(true); // 设置是否支持缩放，默认true
		webView.getSettings().setBuiltInZoomControls(true); // 设置是否启内置的缩放控件
		webView.getSettings().setDisplayZoomControls(false); // 设置是否显示内置的缩放控件
		webView.getSettings().setDomStorageEnabled(true); // 开启DOM存储
		webView.addJavascriptInterface(new WebGameJsInterface(this,this),"AFEmpireWebGames");
		webView.loadUrl(url);
	}

	/**
	 * dismissLoading
	 */
	@Override
	public final void dismissLoading() {
		// Returns early when the activity is gone or the dialog is not showing.
		if (!activityIsAvailable() || !loadingDialog.isShowing()) {
			return;
		}
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * showLoading
	 */
	@Override
	public final void showLoading() {
		// The dialog is not shown on an activity that is finishing or gone.
		if (!activityIsAvailable()) {
			return;
		}
		if (loadingDialog != null) {
			loadingDialog.show();
		}
	}

	@Override
	public final String getAnfanTitle() {
		return null;
	}

	@Override
	public final View onCreateView() {
		return null;
	}

}
