/*
 * Exposes two methods to JavaScript in the web game page: one finishes the game activity on a
 * close message, the other vibrates the device for 200 ms.
 */
package com.zenvono.pay.activity;

import android.content.Context;
import android.os.Vibrator;
import android.webkit.JavascriptInterface;

public final class WebGameJsInterface {
    public final WebGameActivity activity; // as context
    public final WebGameActivity game;

    public WebGameJsInterface(WebGameActivity activity, WebGameActivity game) {
        super();
        this.activity = activity;
        this.game = game;
    }

    @JavascriptInterface
    public void jsWebGames(String message) {
        // The message must equal "WebGameClosed" exactly, and calling equals on the literal keeps
        // a null message from throwing.
        if ("WebGameClosed".equals(message)) {
            game.finish();
        }
    }

    @JavascriptInterface
    public void jsWebVibrator() {
        // The vibrator service is looked up through the activity field used as a context.
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }
}
