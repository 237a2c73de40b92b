/*
 * Base for the SDK's screens. It wraps each screen in a shared container with a title bar (back,
 * close and title text), keeps a static list of live instances so that all of them can be finished
 * at once, and routes every start and finish through TransitionUtil. onCreate inflates the
 * container, asks the subclass for a title (getAnfanTitle) and a body (onCreateView), builds a
 * LoadingDialog2, and then runs the hooks bindListener and requestData in that order. A click on
 * the back view goes to onBackPressed, a click on the close view goes to finishAll, and every
 * other click goes to onMyClick.
 */
package com.zenvono.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.sdk.support.ResourceLookup;
import support.ResumeTracker;
import app.sdk.support.TransitionUtil;

import com.zenvono.pay.FloatMenu;
import com.zenvono.pay.PaySdk;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.view.LoadingDialog2;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity
        extends
            AppCompatActivity
        implements
        View.OnClickListener {
    /**
     * This list is static and shared by every subclass. Each instance is added in onCreate,
     * removed in onDestroy and cleared in bulk by finishAll.
     */
    public static List<BaseActivity> sListActivitys = new ArrayList<>();
    private RelativeLayout mainView;
    private LinearLayout container;
    private View mAnfanTitle;
    private TextView mTvTitle;
    private ImageView leftView, mIvClose;
    private LoadingDialog2 loadingDialog;

    /**
     * finish() only schedules destruction, so onDestroy's remove does not shrink the list during
     * this indexed loop. The clear() afterwards empties the list in one step.
     */
    public static void finishAll() {
        int i = 0;
        while (i < sListActivitys.size()) {
            Activity activity = sListActivitys.get(i);
            if (activity != null) {
                // Closing a UserCenterActivity also asks FloatMenu to show a tip with an empty
                // argument.
                if (activity instanceof UserCenterActivity) {
                    FloatMenu.getInstance().showTip("");
                }
                activity.finish();
            }
            i += 1;
        }
        sListActivitys.clear();
    }

    public void onBackClick(View v) {
        finish();
    }

    /**
     * getActivity returns this, so the null test always passes and the result depends only on
     * whether the activity is finishing.
     */
    public boolean activityIsAvailable() {
        return (getActivity() != null) && (!getActivity().isFinishing());
    }

    /**
     * Sizes the window like a dialog whose height wraps its content. A 1080 px portrait screen
     * gives a width of (int)(1080*0.9) = 972. A 2340 px landscape screen gives (int)(2340*0.55) =
     * 1287. Any other orientation value leaves the attributes unchanged.
     */
    public void adjustWindowSize() {
        Configuration configuration = getResources().getConfiguration();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        int orientation = configuration.orientation;

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            LogUtil.i(getTag(), "竖屏");
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wl.width = (int) (screenWidth * 0.9);
            getWindow().setAttributes(wl);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LogUtil.i(getTag(), "横屏");
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wl.width = (int) (screenWidth * 0.55);
            getWindow().setAttributes(wl);
        }
    }

    /**
     * Empty hook that runs near the end of onCreate, after the loading dialog exists and before
     * requestData.
     */
    public void bindListener() {
    }

    /**
     * Null entries are skipped, so views that a layout may lack can be passed straight from a
     * lookup.
     */
    public void bindViewListener(View...views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    public void dismissLoading() {
        if (!activityIsAvailable() || !loadingDialog.isShowing()) {
            return;
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The id is resolved by name and searched under contentView, not under the activity window.
     */
    public <T extends View> T findViewByName(View contentView, String idName) {
        return contentView.findViewById(ResourceLookup.getViewId(getActivity(), idName));
    }

    /**
     * The exit animation is turned off after every finish, including the ones started by
     * finishAll.
     */
    @Override
    public void finish() {
        super.finish();
        TransitionUtil.disableTransition(this);
    }

    public abstract String getAnfanTitle();

    public LinearLayout getContainer() {
        return container;
    }

    public BaseActivity getActivity() {
        return this;
    }

    public ImageView getIvClose() {
        return mIvClose;
    }

    public ImageView getLeftView() {
        return leftView;
    }

    public String getString(String name) {
        return getResources().getString(getStringId(name));
    }

    public int getStringId(String name) {
        return ResourceLookup.getStringId(getActivity(), name);
    }

    public String getTag() {
        return getClass().getSimpleName();
    }

    public View inflateViewByXML(String layoutName) {
        return View.inflate(getActivity(), ResourceLookup.getLayoutId(getActivity(), layoutName),
                null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Subclasses that override onClick and still call super also run onMyClick for their own
     * views.
     */
    @Override
    public void onClick(View v) {
        if (v == leftView) {
            onBackPressed();
        } else if (v == mIvClose) {
            finishAll();
        } else {
            onMyClick(v);
        }
    }

    public abstract View onCreateView();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TransitionUtil.disableActivityTransition(this);
        // This is requested before any content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Registered here and removed in onDestroy.
        sListActivitys.add(this);

        // The layout and ids are resolved by name. The lookups below expect activity_container to
        // hold anfan_title (with anfan_title_tv, iv_back and iv_close inside) and anfan_container.
        mainView = (RelativeLayout) View.inflate(
                BaseActivity.this,
                getResources().getIdentifier("activity_container", "layout", getPackageName()),
                null);

        mAnfanTitle = mainView.findViewById(
                getResources().getIdentifier("anfan_title", "id", getPackageName()));

        mTvTitle = (TextView) mAnfanTitle.findViewById(
                getResources().getIdentifier("anfan_title_tv", "id", getPackageName()));

        leftView = (ImageView) mAnfanTitle.findViewById(
                getResources().getIdentifier("iv_back", "id", getPackageName()));

        leftView.setOnClickListener(this);

        mIvClose = (ImageView) mAnfanTitle.findViewById(
                getResources().getIdentifier("iv_close", "id", getPackageName()));

        mIvClose.setOnClickListener(this);

        // getAnfanTitle is called from inside the subclass's super.onCreate, before the rest of
        // the subclass's onCreate runs. Fields that the subclass sets in its own onCreate are
        // therefore still unset here.
        mTvTitle.setText(getAnfanTitle());

        container = (LinearLayout) mainView.findViewById(
                getResources().getIdentifier("anfan_container", "id", getPackageName()));

        // When onCreateView returns null, the container is never set as the content view.
        // Subclasses then call setContentView themselves after super.onCreate.
        View body = onCreateView();
        if (body != null) {

            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            layoutParams.weight = 1;
            // The body is inserted at index 1, so the container must already hold at least one
            // child or addView throws. setContainerBackgroundWhite reads the same index.
            container.addView(body, 1, layoutParams);
            setContentView(mainView);
        }

        // The dialog is created before bindListener and requestData run, so those hooks can
        // already call showLoading.
        loadingDialog = new LoadingDialog2(this);
        loadingDialog.messageView.setText(PaySdk.getStringByName("af_submission"));

        loadingDialog.setCanceledOnTouchOutside(true);
        bindListener();
        // requestData runs before the subclass's own onCreate body, so the subclass's views are
        // not bound yet when it runs.
        requestData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sListActivitys.remove(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        ResumeTracker.track(this);
    }

    public void onMyClick(View v) {

    }

    public void requestData() {

    }

    /**
     * This shows or hides the close view, whose click finishes every tracked activity.
     */
    public void setAnfanBackGameVisibility(boolean visibility) {
        mIvClose.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void setAnfanTitleVisibility(boolean visibility) {
        mAnfanTitle.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * getChildAt returns null when the container has fewer than two children, for example when
     * onCreateView returned null, and then nothing changes.
     */
    public void setContainerBackgroundWhite() {
        View body = container.getChildAt(1);
        if (body != null) {
            body.setBackgroundResource(
                    getResources().getIdentifier("af_charge_bg", "drawable", getPackageName()));
        }

    }

    /**
     * Empty text is ignored, so this method cannot clear the title.
     */
    public void setTitleText(String text) {
        if (TextUtils.isEmpty(text) || mTvTitle == null) {
            return;
        }
        mTvTitle.setText(text);
    }

    /**
     * This calls Activity's getString(int), not the name-based getString above, and a resId of 0
     * is skipped.
     */
    public void setTitleText(int resId) {
        if (resId == 0 || mTvTitle == null) {
            return;
        }
        mTvTitle.setText(getString(resId));
    }

    public void showLoading() {

        if (activityIsAvailable() && loadingDialog != null) {
            loadingDialog.show();
        }

    }

    public void showShortToast(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // The toast is built directly here, so callers must already be on the main thread.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // Posting through runOnUiThread lets callbacks that run off the main thread show a toast.
        runOnUiThread(new ToastRunnable(this, message));
    }

    @Override
    public void startActivity(Intent intent) {
        // Every launch passes its options through TransitionUtil and then turns the transition
        // off. The three start overrides keep this behaviour the same.
        super.startActivity(intent, TransitionUtil.makeActivityOptions(this, null));
        TransitionUtil.disableTransition(this);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, (TransitionUtil.makeActivityOptions(this, options)));
        TransitionUtil.disableTransition(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, TransitionUtil.makeActivityOptions(this, options));
        TransitionUtil.disableTransition(this);
    }

    public <T extends View> T findViewByName(String idName) {
        // The id is resolved against the PaySdk application rather than this activity.
        return findViewById(ResourceLookup.getViewId(PaySdk.getApplication(), idName));
    }
}
