/*
 * Shows an account-deletion web page picked by the system language, and asks the user to confirm
 * through a dialog when the cancel button is tapped. onCreate sets up the views and the WebView.
 * onClick routes the cancel and back views. showLoading and dismissLoading drive a LoadingDialog2
 * owned by this class instead of the base class's one. The web clients and the dialog
 * listener are separate classes that are handed this activity.
 */
package com.zenvono.pay.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import app.dialog.ConfirmDialog;
import androidx.core.view.WindowCompat;

import com.zenvono.pay.PaySdk;
import com.zenvono.pay.R;
import com.zenvono.pay.view.LoadingDialog2;

import java.util.Locale;

public class AccountWebActivity extends BaseActivity implements View.OnClickListener {

    public WebView webView;
    public RelativeLayout backView;
    public Button cancelButton;
    public LoadingDialog2 loadingDialog;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base onCreate did not set its own content view because onCreateView returns null
        // here, so this layout fills the whole screen.
        setContentView(R.layout.activity_account_web);
        WindowCompat.setDecorFitsSystemWindows(this.getWindow(), false);
        webView = (WebView) findViewById(R.id.webView);
        cancelButton = (Button) findViewById(R.id.bt_account_cancell);
        backView = (RelativeLayout) findViewById(R.id.back_img);
        cancelButton.setOnClickListener(this);
        backView.setOnClickListener(this);
        loadingDialog = new LoadingDialog2(this);
        loadingDialog.setCanceledOnTouchOutside(true);
        // The locale is read from the system configuration, not from this app's resources, so an
        // in-app language setting does not change which page loads.
        Locale locale = Resources.getSystem().getConfiguration().locale;
        String language = locale.getLanguage();
        String country = locale.getCountry();
        // For a Chinese system locale with country CN this gives "zh-CN".
        String languageCountry = language + "-" + country;
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setWebViewClient(new PassThroughWebViewClient());
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setDomStorageEnabled(true);
        // This is a substring test on the combined string: "zh-CN" or "zh-TW" loads the Chinese
        // page, and any other language, such as "en-US", gets the English page.
        if (languageCountry.contains("zh")) {
            webView.loadUrl("https://www.gamesdk.example/delete_account_zh.html");
        } else {
            webView.loadUrl("https://www.gamesdk.example/delete_account_en.html");
        }
        // The chrome client is attached after loadUrl has been called, and it is given this
        // activity.
        webView.setWebChromeClient(new AccountWebChromeClient(this));
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {

            final ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), PaySdk.getStringByName("af_cancel"), PaySdk.getStringByName("af_affirm"));
            confirmDialog.setMessage(getString("af_account_canceled"));

            // The listener gets both this activity and the dialog, so it can act on the confirm or
            // cancel choice and close the dialog.
            confirmDialog.listener = new AccountDeleteDialogListener(this, confirmDialog);
            // The dialog is skipped while the activity is finishing, so it is never shown on a
            // window that is going away.
            if (getActivity().activityIsAvailable()) {
                confirmDialog.show();
            }

        }else if(backView == v){
           finish();
        }
    }


    /**
     * This override makes callers use this class's own LoadingDialog2 rather than the base
     * class's.
     */
    @Override
    public final void showLoading() {
        if (activityIsAvailable() && loadingDialog != null) {
            loadingDialog.show();
        }
    }

    @Override
    public final void dismissLoading() {
        if (!activityIsAvailable() || !loadingDialog.isShowing()) {
            return;
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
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
