/*
 * Blocking notice that ends the user's session. Showing it closes every tracked activity, the
 * floating UI and every TrackedDialog, and resets the login state. Its single button either opens
 * the app's store page or logs out. The three constructors differ only in how the message is
 * supplied and whether an error code is set, and each one builds the view tree through initView
 * before the dialog is created.
 */
package app.dialog;

import app.model.UserInfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvono.pay.FloatBallManager;
import com.zenvono.pay.FloatMenu;
import com.zenvono.pay.PaySdk;
import com.zenvono.pay.activity.BaseActivity;

import java.util.Objects;

import app.sdk.support.DensityUtil;
import app.sdk.support.ResourceLookup;

public final class ForcedExitDialog extends Dialog implements View.OnClickListener
{
    public final Activity activity;
    public final String message;

    public ForcedExitDialog(Activity activity, int message)
    {
        super(activity);
        this.activity = activity;
        this.message = activity.getString(message);
        initView();
    }

    public ForcedExitDialog(Activity activity, String message)
    {
        super(activity);
        this.activity = activity;
        this.message = message;
        initView();
    }

    public ViewGroup contentView;

    public final void initView()
    {
        // The layout is inflated from the constructors, so contentView and messageView exist
        // before show and onCreate run.
        contentView = (ViewGroup) getLayoutInflater().inflate(ResourceLookup.getLayoutId(getContext(), "dialog_forced_exit"), null);
        messageView = contentView.findViewById(ResourceLookup.getViewId(activity, "tv_msg"));
        Button button = contentView.findViewById(ResourceLookup.getViewId(activity, "anfan_btn_confirm"));
        button.setOnClickListener(this);
        // A null or empty message leaves the layout's default text in place.
        if (!TextUtils.isEmpty(message))
        {
            messageView.setText(message);
        }
    }

    public ForcedExitDialog(Activity activity, int messageId, int errorCode)
    {
        super(activity);
        this.activity = activity;
        this.message = activity.getString(messageId);
        initView();
        // Only this constructor sets errorCode; the other two keep 0, which always leads to logout
        // on click.
        this.errorCode = errorCode;
    }

    public TextView messageView;
    public int errorCode = 0;

    /**
     * The empty body keeps the back key from closing the dialog.
     */
    @Override
    public final void onBackPressed()
    {
    }

    @Override
    public final void onClick(View v)
    {
        dismiss();
        // 错误码10002时打开应用在Google Play的页面，否则退出登录
        if (errorCode == 10002)
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The page is built from this app's package name, and the intent is limited to the
            // store app's package; returning here skips the logout.
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
            intent.setPackage("com.android.vending");
            activity.startActivity(intent);
            return;
        }
        PaySdk.instance.logout(activity);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A transparent window background lets only the inflated layout's own background show.
        Objects.requireNonNull(getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(contentView);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DensityUtil.dpToPx(activity.getBaseContext(), 287f);
        window.setAttributes(params);
    }

    @Override
    public final void show()
    {
        super.show();
        BaseActivity.finishAll();

        PaySdk paySdk = PaySdk.instance;

        FloatMenu floatMenu = FloatMenu.getInstance();
        PopupWindow popupWindow = floatMenu.menuWindow;
        if (popupWindow != null)
        {
            popupWindow.dismiss();
        }
        floatMenu.showTip("");
        Handler handler = floatMenu.handler;
        if (handler != null)
        {
            handler.sendEmptyMessageDelayed(3, 100);
        }

        if (FloatBallManager.instance == null)
        {
            // The float ball manager is created on demand so that stopTimer can be called even when
            // none exists yet.
            FloatBallManager.instance = new FloatBallManager();
        }
        FloatBallManager.instance.stopTimer();

        // This class extends Dialog rather than TrackedDialog, so it is not in the registry and
        // stays open through dismissAll.
        TrackedDialog.dismissAll();

        UserInfo userInfo = paySdk.userInfo;
        if (userInfo != null)
        {
            // Clearing status comes last and marks the session as ended once the other UI has
            // been closed.
            userInfo.status = 0;
        }
    }
}
