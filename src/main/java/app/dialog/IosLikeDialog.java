/*
 * Base for centered, non-cancelable dialogs whose layout is chosen by name. The constructor
 * inflates the layout, and onCreate installs it, sizes the window and then calls initViews. Clicks
 * on views fetched with findViewByName pass through a shared debounce before they reach
 * onViewClick. A lazily created loading dialog can be shown over this dialog and is closed
 * whenever the dialog itself is dismissed.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.sdk.support.ActivityUtil;
import app.sdk.support.DensityUtil;
import app.sdk.support.EndTimeHolder;
import app.sdk.support.ResourceLookup;

/**
 * IOS风格弹窗对话框
 * <p>
 * 提供统一的IOS风格弹窗容器，内部包含一个自定义布局Dialog.
 */
public abstract class IosLikeDialog extends TrackedDialog implements View.OnClickListener {

    /**
     * 上下文对象
     */
    public final Context context;

    /**
     * 载入中对话框控件
     */
    public LoadingDialog loadingDialog;

    /**
     * 自定义布局
     */
    public final View contentView;

    public IosLikeDialog(Context context) {
        super(context, "IOSLikeDialogTheme");
        this.context = context;
        // getLayoutName runs inside the superclass constructor chain, before a subclass's own
        // fields are initialized, so implementations must not depend on those fields.
        String layoutName = getLayoutName();
        contentView = View.inflate(context, context.getResources().getIdentifier(
                layoutName, "layout", context.getPackageName()
        ), null);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * 返回R.layout下的布局名称
     */
    public abstract String getLayoutName();

    /**
     * 在onCreate中设置布局后初始化控件
     */
    public abstract void initViews();

    /**
     * 封装getViewId 方法
     */
    public final View findViewByName(String name) {
        View view = contentView.findViewById(ResourceLookup.getViewId(context, name));
        if (view != null) {
            // Every view looked up here gets this dialog as its click listener, so its clicks go
            // through the debounce in onClick.
            view.setOnClickListener(this);
        }
        return view;
    }

    /**
     * 关闭载入中对话框控件
     */
    public final void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public final void dismiss() {
        // The loading dialog is closed first so it does not stay on screen after this dialog
        // closes.
        dismissLoading();
        super.dismiss();
    }

    /**
     * 返回宽度占屏幕的比例
     */
    public float getWidthRatio() {
        return 0.8f;
    }

    /**
     * 展示载入中对话框控件
     */
    public final void showLoading() {
        if (ActivityUtil.isActivityAlive(context)) {
            // The loading dialog is created once and reused; nothing is shown when the activity is
            // no longer alive.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(context);
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    /**
     * 处理控件的点击事件
     */
    public abstract void onViewClick(View v);

    /**
     * 禁止重复点击
     */
    @Override
    public final void onClick(View v) {
        synchronized (EndTimeHolder.class) {
            long currentTime = System.currentTimeMillis();
            // The timestamp is static and shared by all these dialogs, so any click within 500 ms
            // of the last accepted one is dropped. For example, a click accepted at 1000 causes
            // one at 1300 to be ignored, and one at 1600 is accepted. Ignored clicks do not move
            // the timestamp.
            if (currentTime - EndTimeHolder.endTime < 500) {
                return;
            }
            EndTimeHolder.endTime = currentTime;
        }
        onViewClick(v);
    }

    /**
     * 定义对话框的宽度
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        Window window = getWindow();
        if (window != null) {
            int width = (int) (
                    context.getResources().getDisplayMetrics().widthPixels * getWidthRatio());
            int maxWidth = DensityUtil.dpToPx(context, 420f);
            WindowManager.LayoutParams params = window.getAttributes();
            // Width is the ratio of the screen width, capped at 420 dp; a 1080 px screen at 0.8
            // gives 864, so if the cap converts to 840 px the cap wins.
            params.width = Math.min(width, maxWidth);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        initViews();
    }
}
