/*
 * In-app browser for agreements, HTML content and similar pages. Callers pass a title, a URL or
 * raw HTML through the Intent extras named by the constants. onCreateView builds the WebView with
 * JavaScript, DOM storage and an extended user agent, and sends downloads and non-web links to the
 * system. onCreate uses webView right after super.onCreate, so it depends on onCreateView having
 * run by then. It loads HTML when present and hands the view to WebLinkHandler. The handler reacts
 * to two messages: GO_FUNCTION finishes the page and calls a named method on it, and 120 completes
 * a login with the UserInfo it carries.
 */
package com.zenvono.pay.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zenvono.pay.ListenerProxy;
import com.zenvono.pay.PaySdk;
import com.zenvono.pay.utils.LogUtil;

import app.model.UserInfo;
import app.analytics.AnalyticsUtil;
import app.sdk.support.WebLinkHandler;
import netutil.DeviceInfo;

import java.lang.reflect.Method;
import java.util.Objects;

public class WebActivity extends BaseActivity {

	/**
	 * 网页内容
	 */
	public static final String HTML = "html";
	
	/**
	 * 标题：用户协议
	 */
	public static final String TITLE = "title";
	
	/**
	 * 网页链接
	 */
	public static final String URL = "url";
	
	/**
	 * 多个Activity页面销毁
	 */
	public static final String FINISH_ONE= "finish_one";
	
	public static final String INVITE= "INVITE";
	
	
	/**
	 * 加载页面
	 */
	public WebView webView;
	public ProgressBar progressBar;
	/**
	 * 去执行方法
	 */
	public static final int GO_FUNCTION = 0xff;
	public final ListenerProxy listener = PaySdk.instance.listener;
	@Override
	public String getAnfanTitle() {
		Intent intent = getIntent();
		String title = intent.getStringExtra(TITLE);
		// The agreement title hides the back-to-game control and is shown as is. The recommend
		// title is replaced with an empty string. Any other title, including null, is returned
		// unchanged.
		if(getString("user_agreement_title").equals(title)){
			setAnfanBackGameVisibility(false);
			return title;
		}else if(getString("user_recommend").equals(title)){
			return "";
		}
		return title;
	}

	/**
	 * 标签
	 */
	public static final String TAG = WebActivity.class.getSimpleName();

	/**
	 * 设置UA
	 */
	public static final String USER_AGENT = "/zenvono_mobile_android_sdk";

	//	单用户登录处理
	public static final String USER = "user";

	/**
	 * The no-argument Handler binds to the looper of the creating thread, which here is the thread
	 * that instantiates the activity.
	 */
	public final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GO_FUNCTION:
				//跳转到指定的方法
				try {
					finish();
					String cls = (String) msg.obj;
					Class clazz = WebActivity.this.getClass();
					// getDeclaredMethod looks only at methods declared on the runtime class
					// itself, not inherited ones, and takes no parameters. The page is already
					// finishing when the method runs, and any lookup or call failure is only
					// printed.
					Method method = clazz.getDeclaredMethod(cls, null);
					method.invoke(WebActivity.this, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 120:
				Bundle data = msg.getData();
				// A message without a UserInfo under USER is ignored.
				UserInfo user = (UserInfo) data.getSerializable(USER);
				if(user != null){
					// Every screen is closed and the float ball started before analytics and the
					// game listener are told about the login.
					finishAll();
					PaySdk.instance.startFloatBall();
					AnalyticsUtil.trackLoginSuccess(WebActivity.this, user);
					listener.listener.onLoginSuccess(user.openid,user.token,user.country2Code);
					LogUtil.e("HttpUtil","登录成功");
				}
				break;
			}
		}
	};
	
	@Override
	@SuppressLint("JavascriptInterface")
	public View onCreateView() {
		View view = inflateViewByXML("activity_webview");
		progressBar = (ProgressBar) findViewByName(view, "progressBar_top");
		webView = (WebView) findViewByName(view, "webView");
		WebSettings webViewSettings = webView.getSettings();
		webViewSettings.setJavaScriptEnabled(true);
		webViewSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webViewSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webViewSettings.setDefaultTextEncodingName("UTF-8");
		webViewSettings.setLoadWithOverviewMode(true);   //  缩放至屏幕长度
		webViewSettings.setDomStorageEnabled(true);
		webViewSettings.setDatabaseEnabled(true);

		// 设置浏览器的UA
		String userAgent = webView.getSettings().getUserAgentString();
		// The SDK marker and the app version are appended to the default agent with no separator
		// between them.
		webView.getSettings().setUserAgentString(userAgent+USER_AGENT+DeviceInfo.appVersion);
		
		LogUtil.e(TAG, "当前浏览器的ua："+userAgent+USER_AGENT+DeviceInfo.appVersion);
		//下载链接交给系统打开
		webView.setDownloadListener(new DownloadListener() {
			
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {
				// Downloads are opened with ACTION_VIEW by another app. If no app handles the
				// link, the exception is printed and nothing else happens.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		webView.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageFinished(WebView view, String url) {
				LogUtil.e(TAG,"页面加载完成");
				// The progress bar is hidden 500 ms after the page finishes loading, while a load
				// error hides it immediately.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						progressBar.setVisibility(View.GONE);
					}
				}, 500);

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				LogUtil.e(TAG,"页面加载开始:"+url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				progressBar.setVisibility(View.GONE);
				LogUtil.e(TAG,"页面加载失败");
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.e( TAG, "加载的url----》》"+url );
				boolean isDownload = true;
				// Only http and https load inside the WebView. Any other scheme is handed to the
				// system.
				switch (Objects.requireNonNull(Uri.parse(url).getScheme())) {
					case "http":
					case "https":
						isDownload = false;
						break;
				}
				if (isDownload) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Returning true means the WebView never loads that link, even when starting
					// the external app failed.
					return true;
				}
				return false;
			}
		});
		return view;
	}

	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContainerBackgroundWhite();
		// The page background is made transparent so the white container set just above shows
		// through.
		webView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
		
		WebLinkHandler.handleWebUrl(this, webView);


		final String text = getIntent().getStringExtra(HTML);
		LogUtil.e(TAG, "html====="+">"+text);
		// Raw HTML is loaded with no base URL, so relative links in it have nothing to resolve
		// against.
		if (!TextUtils.isEmpty(text)) {
			webView.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
		}
		
		//多层单页面需要finish
		Intent intent = getIntent();
		// With FINISH_ONE set, the close icon gets a listener that finishes only this activity.
		if(intent.getBooleanExtra(FINISH_ONE, false)){
			getIvClose().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
				}
			});
		}
	}

	

	@Override
	public final void onResume() {
		super.onResume();
		LogUtil.e(getTag(), "onResume");
	}
	
	

	
}
