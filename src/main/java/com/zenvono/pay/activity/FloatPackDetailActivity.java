/*
 * Shows the detail of one pack entry in a WebView. The title id and time come from the intent.
 * onCreate asks api/ball/get_info for the entry through DetailInfoCallback, and
 * DetailWebViewClient is handed this activity. Opening the screen reports status "3" for the
 * entry. Tapping the human-service row reports status "4" and then opens the rising service.
 */
package com.zenvono.pay.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.model.NoticeResponse;

import api.ApiClient;

import com.zenvono.pay.ParamMaps;
import com.zenvono.pay.PaySdk;
import com.zenvono.pay.R;
import app.dialog.LoadingDialog;
import com.zenvono.pay.view.NoScrollWebView;

import java.util.HashMap;

public class FloatPackDetailActivity extends BaseActivity {
    public String position = "";
    public String time = "";
    public RelativeLayout backView;
    public NoticeResponse detailData;
    public LoadingDialog loadingDialog;
    public NoScrollWebView webView;
    public LinearLayout humanServicesLayout;
    public TextView timeText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_float_pack_detail);
        // initViews must run first so that position holds the intent's value before it is sent as
        // title_id.
        initViews();
        DetailInfoCallback callback = new DetailInfoCallback(this);
        HashMap requestMap = new HashMap<>();
        requestMap.put("title_id", position);
        ApiClient.request(this, "api/ball/get_info", requestMap, callback);
    }

    public final void initViews() {
        // getStringExtra returns null when the extra is missing, which replaces the "" default,
        // and that value then goes into the request maps.
        position = getIntent().getStringExtra("position");
        time = getIntent().getStringExtra("time");
        getIntent().getStringExtra("status");
        backView = (RelativeLayout) findViewById(R.id.back_img);
        timeText = (TextView) findViewById(R.id.tv_time);
        webView = (NoScrollWebView) findViewById(R.id.webView);
        humanServicesLayout = (LinearLayout) findViewById(R.id.ll_human_services);
        // This status report is sent from initViews, before the get_info request in onCreate.
        StatusUpdateCallback submitCallback = new StatusUpdateCallback();
        ApiClient.request(this, "api/ball/update_status",
                ParamMaps.createParamMap("title_id", position, "status", "3"),
                submitCallback);
        timeText.setText(time);
        // These listeners are method references, so these clicks do not go through the base
        // onClick and onMyClick routing.
        backView.setOnClickListener(this::onBackClick);
        humanServicesLayout.setOnClickListener(this::onHumanServiceClick);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanceledOnTouchOutside(true);
        initWebView();
    }

    public final void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setLoadWithOverviewMode(false);
        //开启DOM
        webSettings.setDomStorageEnabled(true);
        //开启数据库
        webSettings.setDatabaseEnabled(true);
        webSettings.setTextZoom(100);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new DetailWebViewClient(this));
        // Downloads are handed out as an ACTION_VIEW intent through the base startActivity, which
        // turns the transition off.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        });
    }

    @Override
    public final void showLoading() {
        // Checking isShowing stops repeated calls from showing the dialog twice. dismissLoading
        // likewise only dismisses a dialog that is showing.
        if (loadingDialog != null && !loadingDialog.isShowing() && activityIsAvailable()) {
            loadingDialog.show();
        }
    }

    @Override
    public final void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing() && activityIsAvailable()) {
            loadingDialog.dismiss();
        }
    }

    public final void onHumanServiceClick(View view) {
        StatusUpdateCallback submitCallback = new StatusUpdateCallback();
        ApiClient.request(this, "api/ball/update_status",
                ParamMaps.createParamMap("title_id", position, "status", "4"),
                submitCallback);
        // The status "4" request is only sent here. The rising service opens straight away without
        // waiting for its callback.
        PaySdk.instance.openRisingService(this);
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
