/*
 * Wraps a short toast of a fixed message on an activity as a Runnable, so it can be handed to
 * anything that runs Runnables, such as the UI thread.
 */
package com.zenvono.pay.activity;

import android.widget.Toast;

public final class ToastRunnable implements Runnable {
    public final BaseActivity activity;
    public final String message;

    public ToastRunnable(BaseActivity activity, String message) {
        super();
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
