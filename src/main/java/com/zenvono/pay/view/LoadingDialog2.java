/*
 * Modal progress dialog with a message line. The layout dialog_loading is inflated in the
 * constructor, so callers can set messageView's text right after creating the dialog and before
 * show.
 */
package com.zenvono.pay.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.sdk.support.ResourceLookup;

public class LoadingDialog2 extends Dialog {
    public TextView messageView;

    public LoadingDialog2(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = getLayoutInflater().inflate(ResourceLookup.getLayoutId(context, "dialog_loading"), null);
        messageView = (TextView) contentView.findViewById(ResourceLookup.getViewId(context, "tv_loading_msg"));
        setContentView(contentView);
    }
}
