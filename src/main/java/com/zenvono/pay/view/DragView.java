/*
 * Implements a floating container that follows the finger while dragged, snaps to the nearer left
 * or right screen edge on release, and treats a release without a drag as a click. Every position
 * change goes through doLayout, which stores the bounds so onDraw can reapply them after a redraw.
 * The touch handler also works with the FloatMenu singleton. On press it animates the menu
 * and hides both tip views; on release it unlocks animation, schedules the idle message after a
 * drag, and picks which tip to show. The snapped bounds are saved through CountPrefs under the
 * "layout" key as left-top-right-bottom.
 */
package com.zenvono.pay.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenvono.pay.FloatMenu;

import app.sdk.support.CountPrefs;

public class DragView extends RelativeLayout {

    private int bottom;
    private Context mContext;
    private float downX;
    private float downY;
    private int height;
    /**
     * Reset on each ACTION_DOWN and set once a move passes the 10 pixel threshold; on ACTION_UP it
     * decides between click handling and drag handling.
     */
    private boolean isDrag = false;
    /**
     * Set by the first doLayout call and never cleared, so from then on every onDraw reapplies the
     * stored bounds.
     */
    boolean isDoLayout = false;
    private int left;
    private OnClickCallback onClickCallback;
    private int right;
    /**
     * Excludes the status bar height, so the move clamp keeps the view's bottom edge within
     * heightPixels minus the status bar.
     */
    private final int screenHeight;
    private final int screenWidth;
    private int top;
    private int width;

    public interface OnClickCallback {
        void onClick(View view);
    }

    public DragView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mContext = context;
        this.screenWidth = this.mContext.getResources().getDisplayMetrics().widthPixels;
        // Both screen sizes are final and read once at construction, so later display changes do
        // not alter the clamp or snap limits.
        this.screenHeight = this.mContext.getResources().getDisplayMetrics().heightPixels - getStatusBarHeight();
    }

    public void doLayout(int left, int top, int right, int bottom) {
        this.isDoLayout = true;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        layout(left, top, right, bottom);
    }

    public OnClickCallback getOnClickCallback() {
        return this.onClickCallback;
    }

    public int getStatusBarHeight() {
        return getResources().getDimensionPixelSize(getResources().getIdentifier("status_bar_height", "dimen", "android"));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Re-apply the last position so a redraw does not move the view back
        if (this.isDoLayout) {
            doLayout(this.left, this.top, this.right, this.bottom);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The cached size feeds the move clamp; it stays 0 until the first measure pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.width = getMeasuredWidth();
        this.height = getMeasuredHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // The superclass result is ignored; while enabled the view consumes every event by
        // returning true.
        super.onTouchEvent(motionEvent);
        if (!isEnabled()) {
            return false;
        }
        switch (motionEvent.getAction()) {
            // ACTION_DOWN records the grab point in view-local coordinates for the move deltas.
            case MotionEvent.ACTION_DOWN: {
                this.isDrag = false;
                this.downX = motionEvent.getX();
                this.downY = motionEvent.getY();
                FloatMenu instance = FloatMenu.getInstance();
                instance.animateMenu(instance.getTipSide(), 2);
                // Tips are hidden and menu animation locked only when both tip views exist.
                if (!(instance.tipLeft == null || instance.tipRight == null)) {
                    instance.tipLeft.setVisibility(View.GONE);
                    instance.tipRight.setVisibility(View.GONE);
                    instance.animationLocked = true;
                }
                break;
            }
            // ACTION_UP always snaps, even after a plain tap, so a tap on an unsnapped view also
            // moves it to an edge.
            case MotionEvent.ACTION_UP: {
                // Snap to the nearer horizontal screen edge and remember the position
                if (getLeft() + (getWidth() / 2) <= this.screenWidth / 2) {
                    CountPrefs.record(this.mContext, "layout", "0-" + getTop() + "-" + getWidth() + "-" + getBottom());
                    doLayout(0, getTop(), getWidth(), getBottom());
                } else {
                    CountPrefs.record(this.mContext, "layout", (this.screenWidth - getWidth()) + "-" + getTop() + "-" + this.screenWidth + "-" + getBottom());
                    doLayout(this.screenWidth - getWidth(), getTop(), this.screenWidth, getBottom());
                }
                setPressed(false);
                // The click fires only if no move passed the threshold since the last press.
                if (!this.isDrag && this.onClickCallback != null) {
                    this.onClickCallback.onClick(this);
                }
                FloatMenu instance = FloatMenu.getInstance();
                instance.animationLocked = false;
                // After a drag the idle handler gets message 0 three seconds later.
                if (isDrag) {
                    Handler handler = instance.handler;
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(0, 3000L);
                    }
                }
                if (instance.tipLeft != null && instance.tipRight != null) {
                    if (instance.garriMexShown || instance.packShown) {
                        // A getTipSide of 0 shows tipRight, any other value shows tipLeft.
                        if (instance.getTipSide() == 0) {
                            instance.tipLeft.setVisibility(View.GONE);
                            instance.tipRight.setVisibility(View.VISIBLE);
                        } else {
                            instance.tipLeft.setVisibility(View.VISIBLE);
                            instance.tipRight.setVisibility(View.GONE);
                        }
                    }
                    // For a plain click both tips are hidden again, overriding the choice just
                    // made.
                    if (!isDrag) {
                        instance.tipLeft.setVisibility(View.GONE);
                        instance.tipRight.setVisibility(View.GONE);
                    }
                }
                break;
            }
            // ACTION_MOVE deltas are measured from the grab point in local coordinates, and the
            // view moves under the finger, so each step shifts it by the finger's offset from that
            // point. Moves of 10 pixels or less on both axes change nothing and do not count as a
            // drag.
            case MotionEvent.ACTION_MOVE:
                float x = motionEvent.getX() - this.downX;
                float y = motionEvent.getY() - this.downY;
                if (Math.abs(x) > 10.0f || Math.abs(y) > 10.0f) {
                    this.isDrag = true;
                    int newLeft = (int) (getLeft() + x);
                    int newRight = this.width + newLeft;
                    int newTop = (int) (getTop() + y);
                    int newBottom = this.height + newTop;
                    // Keep the view inside the screen bounds
                    if (newLeft < 0) {
                        newLeft = 0;
                        newRight = this.width;
                    } else if (newRight > this.screenWidth) {
                        newRight = this.screenWidth;
                        newLeft = newRight - this.width;
                    }
                    if (newTop < 0) {
                        newTop = 0;
                        newBottom = this.height;
                    } else if (newBottom > this.screenHeight) {
                        newBottom = this.screenHeight;
                        newTop = newBottom - this.height;
                    }
                    doLayout(newLeft, newTop, newRight, newBottom);
                    break;
                }
        }
        return true;
    }

    public void setOnClickCallback(OnClickCallback onClickCallback) {
        this.onClickCallback = onClickCallback;
    }
}
