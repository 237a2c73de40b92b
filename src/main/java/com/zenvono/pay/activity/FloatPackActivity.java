/*
 * Loads the list of pack titles for the current user and closes with an optional FloatMenu tip.
 * onCreate sends the user's uid as "ucid" to api/ball/get_title and hands this activity to
 * FloatPackListCallback. When back is pressed and packData holds any item with a rank below 3, the
 * screen asks FloatMenu to show the "Pack" tip before finishing. showLoading and dismissLoading
 * use this class's LoadingDialog.
 */
package com.zenvono.pay.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.model.ItemListResponse;
import app.model.UserInfo;

import api.ApiClient;

import com.zenvono.pay.FloatMenu;
import com.zenvono.pay.PaySdk;
import com.zenvono.pay.R;
import com.zenvono.pay.view.LoadingDialog2;

import java.util.HashMap;

import adapter.ServiceListAdapter;

public class FloatPackActivity extends BaseActivity {

    /**
     * Stays "" when PaySdk has no user info, and "" is then sent as ucid.
     */
    public String ucid = "";
    public RelativeLayout backView;
    public RecyclerView serviceList;
    public LoadingDialog2 loadingDialog;
    public ServiceListAdapter listAdapter;
    public ItemListResponse packData;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_float_pack);
        backView = (RelativeLayout) findViewById(R.id.back_img);
        serviceList = (RecyclerView) findViewById(R.id.rv_human_services);
        backView.setOnClickListener(this);
        loadingDialog = new LoadingDialog2(this);
        loadingDialog.setCanceledOnTouchOutside(true);
        UserInfo userInfo = PaySdk.instance.userInfo;
        if (userInfo != null) {
            ucid = userInfo.uid;
        }
        FloatPackListCallback callback = new FloatPackListCallback(this);
        HashMap requestMap = new HashMap<>();
        requestMap.put("ucid", ucid);
        ApiClient.request(this, "api/ball/get_title", requestMap, callback);
    }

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

    /**
     * backView's listener is this activity, and the base onClick passes views it does not know to
     * this method.
     */
    @Override
    public final void onMyClick(View v) {
        if (v == backView) {
            if (packData != null) {
                // The loop stops at the first item with rank below 3, so the tip is shown once at
                // most. For ranks 5, 2 and 1 it is shown at index 1. itemList and its items must
                // be non-null whenever packData is.
                for (int i = 0; i < packData.itemList.items.size(); i++) {
                    if (packData.itemList.items.get(i).rank < 3) {
                        FloatMenu.getInstance().showTip("Pack");
                        break;
                    }
                }
            }
            finish();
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
