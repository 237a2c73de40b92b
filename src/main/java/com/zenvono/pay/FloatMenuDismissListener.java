/*
 * When the floating menu popup closes, this listener refreshes the side tips through showTip("")
 * and schedules message 0, which docks the ball to a screen edge, 3 seconds later.
 */
package com.zenvono.pay;

import android.os.Handler;
import android.widget.PopupWindow;

public final class FloatMenuDismissListener implements PopupWindow.OnDismissListener {
    public final FloatMenu menu;

    public FloatMenuDismissListener(FloatMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onDismiss() {
        this.menu.showTip("");
        Handler handler = this.menu.handler;
        // The handler is created in FloatMenu.initView, so nothing is scheduled if that has not
        // run yet.
        if (handler != null) {
            handler.sendEmptyMessageDelayed(0, 3000L);
        }
    }
}
