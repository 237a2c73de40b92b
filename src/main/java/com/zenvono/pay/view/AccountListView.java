/*
 * A ListView that shows saved UserInfo accounts through an AccountAdapter bound to the mUsers
 * list. setAccountData must run first, because it creates the adapter and fills the list.
 * refreshUserData later removes one account by username, redraws the rows and clears
 * UserDao's token. The listener setters only store their callbacks here.
 */
package com.zenvono.pay.view;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ListView;

import com.zenvono.pay.PaySdk;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.model.UserInfo;
import app.userdb.UserDao;

public class AccountListView extends ListView {

    protected static final String TAG = "AccountListView";
    AccountAdapter mAdapter;
    Context mContext;
    /**
     * The adapter wraps this same list object, so changes to it appear after notifyDataSetChanged
     * without rebinding.
     */
    List<UserInfo> mUsers = new ArrayList();
    private OnDataEmptyListener listener;
    private OnDeleteListener onDeleteListener;
    OnItemClickListener mOnItemClickListener;


    public interface OnDeleteListener {
        void onDelete(List<UserInfo> users, UserInfo delUser);
    }

    public interface OnDataEmptyListener {
        void onDataEmpty();
    }

    public interface OnItemClickListener {
        void onItemClick(UserInfo info);
    }

    public AccountListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mContext = context;
    }

    public AccountListView(Context context) {
        super(context);
        this.mContext = context;
    }

    private void init() {
        this.mAdapter = new AccountAdapter(this, this.mUsers);
        setAdapter(this.mAdapter);
    }

    Spanned setAlertMsg(UserInfo info) {
        // Builds a grey prompt from the af_delete_account_tip string, then the account in a second
        // colour (the mobile number if set, else the username), then a full-width question mark.
        return Html.fromHtml("<font color=\"#999999\">" + PaySdk.getStringByName("af_delete_account_tip") + "</font>" + "<font color=\"#ff3600\">" + (TextUtils.isEmpty(info.mobile) ? info.username : info.mobile) + "</font>" + "<font color=\"#999999\">？</font>");
    }

    static OnDeleteListener deleteListenerOf(AccountListView view) {
        return view.onDeleteListener;
    }

    static OnDataEmptyListener listenerOf(AccountListView view) {
        return view.listener;
    }

    public OnDataEmptyListener getListener() {
        return this.listener;
    }

    public void refreshUserData(String username) {
        List<UserInfo> list = this.mUsers;
        // An empty list returns without touching the adapter or UserDao; otherwise
        // token is cleared even when no username matched.
        if (!list.isEmpty()) {
            Iterator it = list.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                UserInfo next = (UserInfo) it.next();
                if (next.username.equals(username)) {
                    // Only the first match is removed, and the break right after list.remove means
                    // the iterator is never advanced past the change.
                    list.remove(next);
                    break;
                }
            }
            this.mAdapter.notifyDataSetChanged();
            UserDao instance = UserDao.getInstance(this.mContext);
            instance.token = "";
            return;
        }
    }

    public void setAccountData(List<UserInfo> list, int compoundPadding) {
        // Each call builds a new adapter and replaces the accounts in mUsers with the given ones.
        init();
        this.mUsers.clear();
        this.mUsers.addAll(list);
        this.mAdapter.notifyDataSetChanged();
    }

    public void setListener(OnDataEmptyListener onDataEmptyListener) {
        this.listener = onDataEmptyListener;
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
