/*
 * Lets the logged-in user set a new password. The screen shows the account name, checks that the
 * two entries are non-empty, 6 to 20 characters long and equal, and then posts the password to the
 * reset endpoint with a ModifyPwdCallback. A global layout listener on the content view detects
 * when the soft keyboard opens and scrolls the focused field into view inside the ScrollView. Both
 * the back and confirm buttons are handled in onMyClick.
 */
package com.zenvono.pay.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvono.pay.PaySdk;
import com.zenvono.pay.R;
import com.zenvono.pay.view.LoadingDialog2;

import app.model.UserInfo;
import api.ApiClient;

import java.util.HashMap;

/**
 * 设置密码页面
 */
public class SetPwdActivity extends BaseActivity {

    public ScrollView scrollView;
    public ImageView backImage;
    public TextView accountText;
    public EditText pwdEdit;
    public EditText againPwdEdit;
    public TextView confirmButton;
    /**
     * Snapshot of the SDK user taken in onCreate. When it is null, the account line keeps its
     * layout text.
     */
    public UserInfo account;
    /**
     * Last known keyboard state, so the layout listener acts only when the keyboard opens or
     * closes, not on every layout pass.
     */
    public boolean keyboardVisible = false;
    /**
     * 加载的dialog
     */
    public LoadingDialog2 loadingDialog;

    @Override
    public final String getAnfanTitle() {
        return null;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(inflateViewByXML("activity_set_pwd"));
        account = PaySdk.instance.userInfo;
        initViews();
    }

    public final void initViews(){
        scrollView = (ScrollView) findViewById(R.id.ll_rootView);
        backImage = (ImageView) findViewById(R.id.back_img);
        accountText = (TextView) findViewById(R.id.tv_account);
        pwdEdit = (EditText) findViewById(R.id.et_pwd);
        againPwdEdit = (EditText) findViewById(R.id.et_again_pwd);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        // Both views use this activity as their listener, and onMyClick tells them apart by
        // identity.
        confirmButton.setOnClickListener(this);
        backImage.setOnClickListener(this);
        loadingDialog = new LoadingDialog2(this);
        loadingDialog.messageView.setText(PaySdk.getStringByName("af_submission"));
        loadingDialog.setCanceledOnTouchOutside(true);

        // A tap explicitly moves focus to the field, which the keyboard scroll logic below relies
        // on.
        pwdEdit.setOnClickListener(v -> pwdEdit.requestFocus());

        againPwdEdit.setOnClickListener(v -> againPwdEdit.requestFocus());
        // Listen for keyboard visibility changes
        View contentView = findViewById(android.R.id.content);
        // Runs on every layout pass and infers the keyboard from the visible window frame. For
        // example, with a 2000 px root and a visible frame ending at 1200, the keypad is 800 px,
        // which is above the 300 px threshold (15%), so the keyboard counts as visible. Smaller
        // gaps, such as navigation bars, stay below the threshold.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            contentView.getWindowVisibleDisplayFrame(r);

            int screenHeight = contentView.getRootView().getHeight();
            int keypadHeight = screenHeight - r.bottom;

            boolean isNewVisible = keypadHeight > screenHeight * 0.15;

            if (isNewVisible != keyboardVisible) {
                keyboardVisible = isNewVisible;

                if (isNewVisible) {
                    // After the keyboard pops up, scroll to the focused view
                    View currentFocus = getCurrentFocus();
                    // The focused view is captured now. The 100 ms delay plus the post lets the
                    // ScrollView finish resizing before positions are measured.
                    if (currentFocus != null) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(() -> {
                            // Get the position of the focused view in the window
                            scrollView.post(() -> {
                                int[] location = new int[2];
                                currentFocus.getLocationInWindow(location);
                                int[] scrollLocation = new int[2];
                                scrollView.getLocationInWindow(scrollLocation);
                                // The focused view's offset inside the scroll content is the
                                // current scroll plus its window y minus the ScrollView's window
                                // y. For example, scrollY 0, view at 900 and ScrollView at 100
                                // gives 800, so the view scrolls to 760.
                                int y = scrollView.getScrollY() + location[1] - scrollLocation[1];
                                // Scroll so that the view sits at the top of the scroll view
                                scrollView.smoothScrollTo(0, y - 40); // Slightly higher
                            });
                        }, 100);
                    }
                }
            }
        });
        if (account != null) {
            // The "account_set" string is used as a format pattern filled with the username.
            accountText.setText(String.format(getString("account_set"),account.username));
        }
    }

    @Override
    public final View onCreateView() {
        return null;
    }

    @Override
    public final void onMyClick(View view) {
        if(backImage == view){
            finish();
        }else if(confirmButton == view){
            // Both entries are trimmed, so leading and trailing spaces are neither counted nor
            // sent.
            final String pwd = pwdEdit.getText().toString().trim();
            String againPwd = againPwdEdit.getText().toString().trim();
            // An empty value in either field shows the empty tip. Only pwd is checked for length,
            // 6 to 20 inclusive, so "abc12" fails. The equality check that follows keeps againPwd
            // within the same bounds.
            if(!TextUtils.isEmpty(againPwd) && !TextUtils.isEmpty(pwd)){
                if(pwd.length() < 6 || pwd.length() > 20){
                    showShortToast(getString("anfan_pwd_len"));
                    return;
                }
                if(!pwd.equals(againPwd)){
                    showShortToast(PaySdk.getStringByName("af_new_passwd_diff_tip"));
                    return;
                }
                // Only the password is posted. The callback receives the plain password together
                // with this activity.
                final ModifyPwdCallback callback = new ModifyPwdCallback(this, this, pwd);
                HashMap<String, String> params = new HashMap();
                params.put("password", pwd);
                ApiClient.post(this,"api/user/token_reset_password", params, callback);
            }else{
                showShortToast(PaySdk.getStringByName("af_new_passwd_empty_tip"));
            }
        }
    }

}
