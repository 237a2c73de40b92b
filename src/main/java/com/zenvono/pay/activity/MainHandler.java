/*
 * Main-thread handler of the customer-service page. Message 1 (a new chat message, sent by the
 * push service while the page is open) tells the page through getNewChatFunction('true').
 */
package com.zenvono.pay.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenvono.pay.utils.LogUtil;

public final class MainHandler extends Handler {

    public MainHandler(Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1 && RisingServiceActivity.webView != null) {
            LogUtil.e("SHOW_MESSAGE", "SHOW_MESSAGE1");
            RisingServiceActivity.webView.evaluateJavascript("getNewChatFunction('true')", null);
        }
    }
}
