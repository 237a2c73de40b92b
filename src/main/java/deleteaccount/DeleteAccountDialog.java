/*
 * Shows the account's deletion status and, while no deletion has been applied for, a button that
 * applies for it (api/user/account_delete); the reply goes through a DeleteStatusHandler. Closing it
 * after an application logs the user out.
 */
package deleteaccount;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zenvono.pay.PaySdk;
import com.zenvono.pay.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import api.ApiClient;
import app.dialog.IosLikeDialog;
import app.model.DeleteAccountInfo;
import app.sdk.support.ActivityUtil;

public final class DeleteAccountDialog extends IosLikeDialog {
    public final Activity activity;
    public TextView statusText;
    public View applyButton;
    public View closeButton;
    /** Set once this dialog's application succeeded: closing it then logs the user out. */
    public boolean applied;

    public DeleteAccountDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public String getLayoutName() {
        return "dialog_delete_account";
    }

    @Override
    public void initViews() {
        statusText = contentView.findViewById(R.id.tv_delete_status);
        applyButton = findViewByName("btn_delete_apply");
        closeButton = findViewByName("btn_delete_close");
    }

    @Override
    public void onViewClick(View v) {
        if (v == applyButton) {
            DeleteAccountCallback callback = new DeleteAccountCallback(activity, new DeleteStatusHandler(this), "apply");
            ApiClient.post(activity, "api/user/account_delete", new HashMap<>(), callback);
        } else if (v == closeButton) {
            dismiss();
            if (applied) {
                PaySdk.instance.logout(activity);
            }
        }
    }

    /**
     * With no application yet the user may apply; otherwise the request date, the review days
     * and the reviewer's remark are shown. request_time is in seconds.
     */
    public final void showStatus(DeleteAccountInfo info) {
        if (info.hasApply == 0) {
            showText(activity.getString(R.string.af_delete_status_none, info.auditDays), true);
            return;
        }
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(info.requestTime * 1000L));
        String text = activity.getString(R.string.af_delete_status_applied, date, info.auditDays);
        if (!info.auditRemark.isEmpty()) {
            text += "\n" + info.auditRemark;
        }
        showText(text, false);
    }

    public final void showText(String text, boolean canApply) {
        if (!isShowing()) {
            if (!ActivityUtil.isActivityAlive(activity)) {
                return;
            }
            show();
        }
        statusText.setText(text);
        applyButton.setVisibility(canApply ? View.VISIBLE : View.GONE);
    }
}
