/*
 * Handles float-ball taps: any pending message 0 on the owner's handler is dropped, animation is
 * unlocked, and the layout flips toward the side from getTipSide with mode 1.
 */
package com.zenvono.pay;

import android.view.View;

import com.zenvono.pay.view.DragView;

public final class FloatBallClickListener implements DragView.OnClickCallback {

    public final FloatMenu owner;

    public FloatBallClickListener(FloatMenu owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        if (this.owner.handler.hasMessages(0)) {
            this.owner.handler.removeMessages(0);
        }
        this.owner.animationLocked = false;
        this.owner.animateMenu(this.owner.getTipSide(), 1);
    }
}
