/*
 * Shows a loading indicator, a network failure panel or a no-data message in place of content, or
 * hides itself once data has loaded. init inflates the empty_view_wrapper layout, finds its
 * children by resource name and starts in the loading state. Callers then drive it with
 * changeEmptyViewState and the DATA_REFRESH_* codes. Taps on the failure panel go to the
 * NetErrorClickListener so the caller can react, for example by retrying.
 */
package com.zenvono.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvono.pay.PaySdk;
import com.zenvono.pay.utils.LogUtil;

import app.sdk.support.ResourceLookup;

public class EmptyView extends RelativeLayout implements View.OnClickListener {
    /**
     * Codes accepted by changeEmptyViewState; any other value is ignored and leaves every
     * visibility unchanged.
     */
    public static final int DATA_REFRESH_FAIL = 1;
    public static final int DATA_REFRESH_NO_DATA = 3;
    public static final int DATA_REFRESH_START = 0;
    public static final int DATA_REFRESH_SUCCESS = 2;
    private static final String TAG = "EmptyView";
    private FrameLayout flLoading;
    /**
     * Default no-data text; setEmptyText replaces it, and it is only read when state 3 is entered.
     */
    private String emptyTxt = PaySdk.getStringByName("af_net_nodata");

    private NetErrorClickListener listener;
    private LinearLayout llNoData;
    private LinearLayout llNoNet;
    private TextView tvEmpty;

    public interface NetErrorClickListener {
        void onNetErrorClick(View view);
    }

    public EmptyView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public EmptyView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Every state except success sets all three panels explicitly; success only hides the
     * container and leaves the panels as they were.
     */
    public void changeEmptyViewState(int state) {
        LogUtil.d("news", "emptyViewState " + state);
        if (state == DATA_REFRESH_START) {
            LogUtil.i(TAG, "开始加载");
            setVisibility(View.VISIBLE);
            llNoData.setVisibility(View.GONE);
            flLoading.setVisibility(View.VISIBLE);
            llNoNet.setVisibility(View.GONE);
        } else if (state == DATA_REFRESH_FAIL) {
            LogUtil.i(TAG, "加载失败");
            setVisibility(View.VISIBLE);
            llNoData.setVisibility(View.GONE);
            flLoading.setVisibility(View.GONE);
            llNoNet.setVisibility(View.VISIBLE);
        } else if (state == DATA_REFRESH_SUCCESS) {
            LogUtil.i(TAG, "开始成功");
            setVisibility(View.GONE);
        } else if (state == DATA_REFRESH_NO_DATA) {
            LogUtil.i(TAG, "没有数据");
            setVisibility(View.VISIBLE);
            // The text is copied when the state is entered, so a later setEmptyText shows only on
            // the next switch to state 3.
            tvEmpty.setText(this.emptyTxt);
            flLoading.setVisibility(View.GONE);
            llNoNet.setVisibility(View.GONE);
            llNoData.setVisibility(View.VISIBLE);
        }
    }

    public void init(Context context) {
        View inflate = LayoutInflater.from(context).inflate(ResourceLookup.getLayoutId(context, "empty_view_wrapper"), null);
        flLoading = inflate.findViewById(context.getResources().getIdentifier("loading", "id", context.getPackageName()));
        llNoNet = inflate.findViewById(context.getResources().getIdentifier("no_net", "id", context.getPackageName()));
        llNoData =  inflate.findViewById(context.getResources().getIdentifier("no_data", "id", context.getPackageName()));
        tvEmpty = inflate.findViewById(context.getResources().getIdentifier("tv_empty", "id", context.getPackageName()));
        // The inflated layout fills this view in both directions.
        addView(inflate, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        llNoNet.setOnClickListener(this);
        // A new view is therefore visible and showing the loading panel until the caller changes
        // state.
        changeEmptyViewState(DATA_REFRESH_START);
    }

    @Override
    public void onClick(View view) {
        // Without a listener, taps on the failure panel do nothing.
        if (this.listener != null) {
            this.listener.onNetErrorClick(view);
        }
    }

    public void setEmptyText(String str) {
        // The stored text is the af_empty string with str appended directly, with no separator.
        this.emptyTxt = PaySdk.getStringByName("af_empty") + str;
    }

    public void setNetErrorListener(NetErrorClickListener netErrorClickListener) {
        this.listener = netErrorClickListener;
    }
}
