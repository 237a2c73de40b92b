/*
 * Manages a draggable floating ball laid over the host activity and the popup menu that opens
 * beside it. initView builds the ball once and rebuilds the popup on every call. Clicks, the
 * dismiss listener and showTip post messages to handleMessage on the shared handler, which docks
 * the ball to an edge, shows or hides tip badges, toggles visibility or shows a blocking dialog.
 * animateMenu slides and rotates the ball, and FloatMenuAnimatorListener reports back through
 * showMenu and pendingTipReset, while garriMexShown and packShown decide how far the ball hides and
 * which badges appear.
 */
package com.zenvono.pay;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.zenvono.pay.activity.FloatPackActivity;
import com.zenvono.pay.activity.UserCenterActivity;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.view.DragView;
import com.zenvono.stats.AdjustStats;

import java.net.MalformedURLException;
import java.net.URL;

import app.sdk.support.DensityUtil;
import app.sdk.support.ResourceLookup;

/**
 * 悬浮菜单管理
 */
public final class FloatMenu implements View.OnClickListener, Handler.Callback {
    /**
     * A single shared instance is created on the first getInstance call, so every caller sees the
     * same fields, including the activity last passed to initView.
     */
    public static FloatMenu instance;
    public Activity activity;
    public LinearLayout accountButton;
    public LinearLayout packButton;
    public LinearLayout gmButton;
    public LinearLayout bgLayout;
    public FrameLayout floatContainer;
    public DragView floatView;
    public ImageView ballView;
    public PopupWindow menuWindow;
    public LinearLayout menuLayout;
    public ImageView packTip;
    public ImageView gmTip;
    /**
     * Set once the container has been added to the activity window, so later initView calls do not
     * add it again.
     */
    public boolean initialized = false;
    /**
     * True while the help tip should show. showTip("GarriMex") sets it, and showTip("GarriMex1") or a
     * tap on the gm button clears it.
     */
    public boolean garriMexShown = false;
    /**
     * True while the pack tip should show. showTip("Pack") sets it and a tap on the pack button
     * clears it.
     */
    public boolean packShown = false;
    /**
     * While true, animateMenu does nothing at all.
     */
    public boolean animationLocked = false;
    /**
     * Set by FloatMenuAnimatorListener after a docking animation whose index is not 1 or 2. While
     * it is set, animateMenu builds animators but does not start them. showTip("GarriMex"),
     * showTip("Pack") and any index 1 or 2 call clear it.
     */
    public boolean pendingTipReset = false;
    /**
     * True after docking with the two-thirds offset used when no tip is shown. Message 1 then
     * docks again so that a newly shown tip gets the half offset.
     */
    public boolean tipSideLeft = false;
    public ObjectAnimator translationAnimator;
    public ObjectAnimator rotationAnimator;
    public AnimatorSet animatorSet;
    public ObjectAnimator tipAnimator;
    public RelativeLayout.LayoutParams containerParams;
    /**
     * Created in initView with this class as its callback and null until then, which is why every
     * sender checks it.
     */
    public Handler handler;
    public ImageView tipLeft;
    public ImageView tipRight;

    public final static FloatMenu getInstance() {
        if (instance == null) {
            instance = new FloatMenu();
        }
        return instance;
    }

    /**
     * Returns 0 when the ball's left edge is less than 100 px from the screen's left edge,
     * otherwise 1. If floatView is null, location stays {0,0} and the result is 0.
     */
    public final int getTipSide() {
        int[] location = new int[2];
        if (this.floatView != null) {
            this.floatView.getLocationOnScreen(location);
        }
        int side;
        if (location[0] < 100) {
            side = 0;
        } else {
            side = 1;
        }
        return side;
    }

    /**
     * Requires initView to have run, because floatView and menuWindow are used without null
     * checks. The 200 px threshold differs from getTipSide's 100: a ball at x=150 picks
     * flipLayout(1) here while getTipSide returns 1.
     */
    public final void showMenu() {
        int[] location = new int[2];
        this.floatView.getLocationOnScreen(location);
        LogUtil.i(".....", ".....rl_float距离左边屏幕距离.." + location[0] + "rl_float距离上边屏幕距离:" + location[1]);
        if (location[0] < 200) {
            this.flipLayout(1);
        } else {
            this.flipLayout(2);
        }
        // The negative y offset lifts the popup by its own 48 dp height, the value set in
        // initView.
        this.menuWindow.showAsDropDown(this.floatView, 0, -DensityUtil.dip2px(activity, 48.0F), 0);
        // "onClick" makes showTip post message 4, which refreshes the badges inside the popup
        // rather than the side tips.
        this.showTip("onClick");
    }

    /**
     * Every message is reported as handled by returning true. Messages 0, 1 and 4 are posted by
     * this class and by FloatMenuDismissListener.
     */
    @Override
    public final boolean handleMessage(Message msg) {

        switch (msg.what) {
            // Docks the ball to its nearer edge with index 0, but not while the popup is open.
            case 0:
                if (this.menuWindow != null && this.menuWindow.isShowing()) {
                    return true;
                } else {
                    this.animateMenu(this.getTipSide(), 0);
                }
                break;
            case 1:
                // Side tips are handled only when PaySdk.isShowBall is "1".
                if (!PaySdk.isShowBall.equals("1")) {
                    break;
                }

                if (this.menuWindow != null && this.menuWindow.isShowing()) {
                    return true;
                } else {
                    if (this.tipLeft != null && this.tipRight != null) {
                        // With neither flag set, both side tips are hidden.
                        if (!this.garriMexShown && !this.packShown) {
                            this.tipLeft.setVisibility(View.GONE);
                            this.tipRight.setVisibility(View.GONE);
                        } else {
                            // The tip appears on the side away from the docked edge, so a ball at
                            // the left (side 0) shows tipRight.
                            int side = this.getTipSide();
                            if (side == 0) {
                                this.tipLeft.setVisibility(View.GONE);
                                this.tipRight.setVisibility(View.VISIBLE);
                            } else {
                                this.tipLeft.setVisibility(View.VISIBLE);
                                this.tipRight.setVisibility(View.GONE);
                            }

                            // Docks again to move from the two-thirds offset to the half offset so
                            // the tip stays visible. This animates only if pendingTipReset has
                            // been cleared, for example by showTip("GarriMex").
                            if (this.tipSideLeft) {
                                this.animateMenu(this.getTipSide(), 0);
                            }
                        }
                        break;
                    } else {
                        return true;
                    }
                }
            // Shows the floating container unless the popup is open; message 3 hides it without
            // that check.
            case 2:
                if (menuWindow != null && this.menuWindow.isShowing()) {
                    return true;
                } else {
                    if (this.floatContainer != null) {
                        this.floatContainer.setVisibility(View.VISIBLE);
                    }
                    break;
                }
            case 3:
                if (this.floatContainer != null) {
                    this.floatContainer.setVisibility(View.GONE);
                }
                break;
            // Brings the badges inside the popup in line with garriMexShown and packShown.
            case 4:
                if (this.garriMexShown) {
                    if (this.gmTip != null) {
                        this.gmTip.setVisibility(View.VISIBLE);
                    }
                } else if (this.gmTip != null) {
                    this.gmTip.setVisibility(View.GONE);
                }

                if (this.packShown) {
                    if (this.packTip != null) {
                        this.packTip.setVisibility(View.VISIBLE);
                    }
                } else if (this.packTip != null) {
                    this.packTip.setVisibility(View.GONE);
                }
                break;
            case 5:
                Dialog dialog = new Dialog(this.activity);
                View contentView = View.inflate(this.activity, R.layout.dialog_forbid, null);
                dialog.setContentView(contentView);
                // Non-cancelable, so the back key and outside taps do not close the dialog.
                dialog.setCancelable(false);
                dialog.show();
                Window window = dialog.getWindow();
                // The dialog is centered at its content size with a 0.6 dim behind it.
                window.setGravity(Gravity.CENTER);
                window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                window.setDimAmount(0.6F);
                break;
        }

        return true;
    }

    /**
     * Every branch ends with showTip(""), which posts message 1. Dismissing the popup also fires
     * FloatMenuDismissListener, which posts message 0 after 3 seconds.
     */
    @Override
    public void onClick(View v) {
        if (v == this.ballView) {
            if (this.menuWindow != null) {
                this.menuWindow.dismiss();
            }
            this.showTip("");
        } else if (v == this.gmButton) {
            PaySdk.getInstance().openRisingService(this.activity);
            // The flag is cleared before showTip("") so that message 1 hides the help tip.
            this.garriMexShown = false;
            if (this.menuWindow != null) {
                this.menuWindow.dismiss();
            }

            this.showTip("");

        } else if (v == this.accountButton) {
            // The community link opens in a VIEW intent only if it passes all three checks: the
            // URL constructor, URLUtil.isValidUrl and Patterns.WEB_URL. Otherwise the user center
            // opens for a logged-in user, and nothing opens if nobody is logged in.
            String url = PaySdk.communityUrl;
            boolean malformed = false;

            try {
                new URL(url);
            } catch (MalformedURLException e) {
                malformed = true;
            }

            if (!malformed && URLUtil.isValidUrl(url) && Patterns.WEB_URL.matcher(url).matches()) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(PaySdk.communityUrl));

                intent.setData(Uri.parse(PaySdk.communityUrl));
                this.activity.startActivity(intent);
            } else {
                PaySdk sdk = PaySdk.getInstance();
                Activity currentActivity = this.activity;
                if (sdk.isLoggedIn()) {
                    Intent intent = new Intent();
                    intent.setClass(currentActivity, UserCenterActivity.class);
                    currentActivity.startActivity(intent);
                } else {
                    LogUtil.e("ZenvoNoPaySDK", "no login");
                }
            }

            if (this.menuWindow != null) {

                this.menuWindow.dismiss();
            }

            this.showTip("");
        } else if (v == this.packButton) {
            Intent intent = new Intent(this.activity, FloatPackActivity.class);

            this.activity.startActivity(intent);
            // Clearing the flag makes the next message 1 stop showing the pack tip.
            this.packShown = false;
            if (menuWindow != null) {

                this.menuWindow.dismiss();
            }

            this.showTip("");
            AdjustStats.getInstance().clickPack();
        }

    }

    /**
     * Builds the floating ball once per instance, guarded by floatContainer being null, but
     * recreates the popup, its views and its listeners on every call. A layoutId of "1" shows the
     * ball, schedules docking after 3 seconds and refreshes the tips; any other value hides it.
     */
    public final void initView(Activity act, String layoutId) {

        this.activity = act;
        if (this.floatContainer == null) {

            this.handler = new Handler(this);
            this.floatContainer = (FrameLayout)LayoutInflater.from(act).inflate(R.layout.layout_floating_dragged, null);

            this.floatView = this.floatContainer.findViewById(R.id.floating_menu_div);
            this.tipLeft = this.floatContainer.findViewById(R.id.float_tip_l);
            this.tipRight = this.floatContainer.findViewById(R.id.float_tip_r);
            this.containerParams = new RelativeLayout.LayoutParams(act.getResources().getDisplayMetrics().widthPixels,
                    act.getResources().getDisplayMetrics().heightPixels);
            this.floatContainer.setVisibility(View.GONE);
            // The saved layout is four integers joined by '-' and passed in order to
            // DragView.doLayout. A value with fewer than four parts or a non-numeric part throws
            // here.
            String savedLayout = act.getSharedPreferences("config", Context.MODE_PRIVATE).getString("layout", "");
            // A new role ignores any saved position.
            if (!PaySdk.isNewRole && !savedLayout.isEmpty()) {
                String[] parts = savedLayout.split("-");
                LogUtil.i("..........", Integer.parseInt(parts[0]) + "...." + Integer.parseInt(parts[1]) + "...." + Integer.parseInt(parts[2]) + "...." + Integer.parseInt(parts[3]));
                int widthPixels = act.getResources().getDisplayMetrics().widthPixels;

                // Clamps the third value to the current screen width and saves the result. For
                // example, "10-200-1300-320" on a 1080 px wide screen lays out with 10, 200, 1080,
                // 320 and stores "10-200-1080-320".
                if (Integer.parseInt(parts[2]) > widthPixels) {
                    this.floatView.doLayout(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), widthPixels, Integer.parseInt(parts[3]));
                    savedLayout = "" + Integer.parseInt(parts[0]) + '-' + Integer.parseInt(parts[1]) + '-' + widthPixels + '-' + Integer.parseInt(parts[3]);
                    act.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("layout", savedLayout).apply();
                } else {
                    this.floatView.doLayout(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), Integer.parseInt(parts[3]));
                }
            }

            this.floatView.setOnClickCallback(new FloatBallClickListener(this));
        }

        LayoutInflater inflater = LayoutInflater.from(this.activity);
        // Popup views are found by name through ResourceLookup, while the ball layout uses R ids
        // directly.
        int resId = ResourceLookup.getLayoutId(this.activity, "ppw_float_menu");
        this.menuLayout = (LinearLayout)inflater.inflate(resId, null);
        resId = ResourceLookup.getViewId(this.activity, "iv_float_ball");
        this.ballView = (ImageView)menuLayout.findViewById(resId);
        resId = ResourceLookup.getViewId(this.activity, "iv_float_acc");
        this.accountButton = (LinearLayout)menuLayout.findViewById(resId);
        resId = ResourceLookup.getViewId(this.activity, "ic_float_bg");
        this.bgLayout = (LinearLayout)menuLayout.findViewById(resId);
        resId = ResourceLookup.getViewId(this.activity, "iv_float_pack");
        this.packButton = (LinearLayout)menuLayout.findViewById(resId);
        resId = ResourceLookup.getViewId(this.activity, "iv_float_gm");
        this.gmButton = (LinearLayout)menuLayout.findViewById(resId);
        resId = ResourceLookup.getViewId(this.activity, "iv_float_vi");
        LinearLayout viLayout =  this.menuLayout.findViewById(resId);
        resId = ResourceLookup.getViewId(this.activity, "ic_float_pack_tip");
        this.packTip = (ImageView)menuLayout.findViewById(resId);
        resId = ResourceLookup.getViewId(this.activity, "ic_float_gm_tip");
        this.gmTip = (ImageView)menuLayout.findViewById(resId);
        this.menuWindow = new PopupWindow(this.activity);
        this.menuWindow.setContentView(this.menuLayout);
        // The popup is fixed at 200 x 48 dp, and showMenu relies on that 48 dp height for its
        // offset.
        this.menuWindow.setWidth(DensityUtil.dip2px(act, 200.0F));
        this.menuWindow.setHeight(DensityUtil.dip2px(act, 48.0F));
        this.menuWindow.setBackgroundDrawable(new BitmapDrawable());
        this.menuWindow.setAnimationStyle(R.style.AnimBottom);
        this.menuWindow.setFocusable(true);
        this.menuWindow.setOutsideTouchable(false);
        this.menuWindow.setTouchable(true);
        this.ballView.setOnClickListener(this);
        this.accountButton.setOnClickListener(this);
        this.packButton.setOnClickListener(this);
        this.gmButton.setOnClickListener(this);
        this.menuWindow.setOnDismissListener(new FloatMenuDismissListener(this));
        if (this.floatContainer != null) {
            if (!this.initialized) {

                // The container is added to the window only once per instance.
                act.getWindow().addContentView(this.floatContainer, this.containerParams);
                this.initialized = true;
            }
            if (layoutId.equals("1")) {
                this.floatContainer.setVisibility(View.VISIBLE);
                if (this.handler != null) {
                    this.handler.sendEmptyMessageDelayed(0, 3000L);
                }
                this.showTip("");
            } else {
                this.floatContainer.setVisibility(View.GONE);
            }
        }

    }

    /**
     * "GarriMex" and "Pack" set their flags and clear pendingTipReset so that a following dock can
     * animate, and "GarriMex1" clears the help flag. "onClick" posts message 4 for the popup badges,
     * and any other string, including "", posts message 1 for the side tips, each after 100 ms.
     */
    public final void showTip(String action) {
        if (action.equals("GarriMex")) {
            this.garriMexShown = true;
            this.pendingTipReset = false;

        } else if (action.equals("Pack")) {
            this.packShown = true;
            this.pendingTipReset = false;
        } else if (action.equals("GarriMex1")) {
            this.garriMexShown = false;
        }
        if ("onClick".equals(action)) {
            if (this.handler != null) {
                this.handler.sendEmptyMessageDelayed(4, 100L);
            }
        } else if (this.handler != null) {
            this.handler.sendEmptyMessageDelayed(1, 100L);

        }

    }

    /**
     * direction 0 means the ball is docked at the left (from getTipSide); any other value means
     * the right. Index 1 or 2 slides the ball back to 0 with no rotation. Other indexes hide it
     * past the edge by two thirds of its width when no tip flag is set, or by half when one is,
     * rotating it 90 degrees (-90 on the right). For a 120 px wide ball at the left, translationX
     * goes to -80 with no tips and -60 with a tip.
     */
    public final void animateMenu(int direction, int index) {
        if (!this.animationLocked) {
            if (direction == 0) {
                if (index != 1 && index != 2) {
                    if (!this.packShown && !this.garriMexShown) {
                        this.translationAnimator = ObjectAnimator.ofFloat(this.floatView, "translationX", new float[]{-this.floatView.getWidth() * 2 / 3});
                        this.tipAnimator = ObjectAnimator.ofFloat(this.tipRight, "translationX", new float[]{-this.floatView.getWidth() * 2 / 3});
                        this.tipSideLeft = true;
                    } else {
                        this.translationAnimator = ObjectAnimator.ofFloat(this.floatView, "translationX", new float[]{-this.floatView.getWidth() / 2});
                        this.tipAnimator = ObjectAnimator.ofFloat(this.tipRight, "translationX", new float[]{-this.floatView.getWidth() / 2});
                        this.tipSideLeft = false;
                    }

                    this.rotationAnimator = ObjectAnimator.ofFloat(this.floatView, "rotation", new float[]{0.0F, 0.0F, 90.0F});
                } else {
                    this.translationAnimator = ObjectAnimator.ofFloat(this.floatView, "translationX", new float[]{0.0F});
                    this.tipAnimator = ObjectAnimator.ofFloat(this.tipRight, "translationX", new float[]{0.0F});
                    this.rotationAnimator = ObjectAnimator.ofFloat(this.floatView, "rotation", new float[]{0.0F, 0.0F, 0.0F});
                    this.pendingTipReset = false;
                }
            } else if (index != 1 && index != 2) {
                if (!this.packShown && !this.garriMexShown) {
                    this.translationAnimator = ObjectAnimator.ofFloat(this.floatView, "translationX", new float[]{this.floatView.getWidth() * 2 / 3});
                    this.tipAnimator = ObjectAnimator.ofFloat(this.tipLeft, "translationX", new float[]{this.floatView.getWidth() * 2 / 3});
                    this.tipSideLeft = true;
                } else {
                    this.translationAnimator = ObjectAnimator.ofFloat(this.floatView, "translationX", new float[]{this.floatView.getWidth() / 2});
                    this.tipAnimator = ObjectAnimator.ofFloat(this.tipLeft, "translationX", new float[]{this.floatView.getWidth() / 2});
                    this.tipSideLeft = false;
                }

                this.rotationAnimator = ObjectAnimator.ofFloat(this.floatView, "rotation", new float[]{0.0F, 0.0F, -90.0F});
            } else {
                this.translationAnimator = ObjectAnimator.ofFloat(this.floatView, "translationX", new float[]{0.0F});
                this.tipAnimator = ObjectAnimator.ofFloat(this.tipLeft, "translationX", new float[]{0.0F});
                this.rotationAnimator = ObjectAnimator.ofFloat(this.floatView, "rotation", new float[]{0.0F, 0.0F, 0.0F});
                this.pendingTipReset = false;
            }
            // Animators are built even when pendingTipReset is true but are started only when it
            // is false. The listener then calls showMenu for index 1 and updates pendingTipReset.
            if (!this.pendingTipReset) {
                this.animatorSet = new AnimatorSet();
                animatorSet.playTogether(this.rotationAnimator, this.translationAnimator, this.tipAnimator);
                this.animatorSet.setDuration(200L);
                this.animatorSet.start();
                this.animatorSet.addListener(new FloatMenuAnimatorListener(this, index));
                return;
            }
        }

    }

    /**
     * behavior 2 selects flip 1; behavior 1 and any other value select flip 0.
     */
    public final void flipLayout(int behavior) {
        int flip;
        if (behavior == 1) {
            flip = 0;
        } else if (behavior == 2) {
            flip = 1;
        } else {
            flip = 0;
        }

        boolean rtl = PaySdk.isRtlLayout;

        // mirrored when the menu opens on the right side, inverted for RTL layouts
        boolean mirrored;
        if (rtl ^ flip == 1) {
            mirrored = true;
        } else {
            mirrored = false;
        }

        // Mirroring the background and then each child again leaves each child's own content
        // unmirrored while their order along the row reverses.
        this.bgLayout.setScaleX(mirrored ? -1.0F : 1.0F);

        for(int index = 0, count = this.bgLayout.getChildCount(); index < count; ++index) {
            View child = this.bgLayout.getChildAt(index);
            float scale;
            if (mirrored) {
                scale = -1.0F;
            } else {
                scale = 1.0F;
            }

            child.setScaleX(scale);
        }

    }
}
