/*
 * Reacts to the end of a FloatMenu ball animation. Depending on the index passed to animateMenu,
 * it opens the popup and sets or clears the menu's pendingTipReset flag.
 */
package com.zenvono.pay;

import android.animation.Animator;

public final class FloatMenuAnimatorListener implements Animator.AnimatorListener {
    public final int animationType;
    public final FloatMenu menu;

    public FloatMenuAnimatorListener(FloatMenu menu , int i) {
        this.menu = menu;
        this.animationType = i;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {

        // Index 1 means the ball has just slid back to the screen; the popup opens only once that
        // animation has finished.
        if (this.animationType == 1) {
            menu.showMenu();
        }
        // Indexes 1 and 2 clear pendingTipReset. Any other index (a docking move) sets it, and
        // later animateMenu calls then build animators without starting them until the flag is
        // cleared.
        if (this.animationType != 1 && this.animationType != 2) {
            menu.pendingTipReset = true;
        } else {
            menu.pendingTipReset = false;
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    @Override
    public void onAnimationStart(Animator animator) {

    }
}
