/*
 * Confirm-dialog handler that deletes one saved account. It removes the entry from the adapter's
 * list, deletes its row from the local store and refreshes the list view. It then notifies the
 * list's delete listener or, once the list is empty, its empty listener, and closes the dialog;
 * cancel only closes it.
 */
package com.zenvono.pay.view;

import android.database.sqlite.SQLiteDatabase;

import app.dialog.ConfirmDialog;
import app.dialog.listener.ConfirmListener;
import app.model.UserInfo;
import app.userdb.UserDao;

import com.zenvono.pay.utils.LogUtil;

/**
 * @Description 删除账号
 */

public final class AccountDeleteListener implements ConfirmListener {
    /**
     * Carries the adapter and the position of the account to delete.
     */
    public final DeleteAccountContext holder;
    public final ConfirmDialog dialog;

    public AccountDeleteListener(DeleteAccountContext accountContext, ConfirmDialog confirmDialog) {
        this.holder = accountContext;
        this.dialog = confirmDialog;
    }

    @Override
    public final void OnAffirmListener() {
        // The entry is removed from memory before the database call, so the list shrinks even when
        // no row matches.
        UserInfo userInfo = this.holder.adapter.accounts.remove(this.holder.position);
        String uid = userInfo.uid;
        String username = userInfo.username;

        UserDao accountStore = UserDao.getInstance(this.holder.adapter.listView.mContext);
        SQLiteDatabase sqLiteDatabase = accountStore.database = accountStore.openDatabase();
        try {
            // Tries uid first and falls back to the stored name; only a name match records
            // it as token. The store is closed in finally even if a delete throws.
            if (sqLiteDatabase.delete("user", "uid=?", new String[]{uid}) > 0) {
                LogUtil.i("UserDao", "删除了用户1");
            } else if (accountStore.database.delete("user", "name=?", new String[]{username}) > 0) {
                LogUtil.i("UserDao", "删除了用户2");
                accountStore.token = username;
            } else {
                LogUtil.i("UserDao", "删除用户失败");
            }
        } finally {
            accountStore.releaseDatabase();
        }

        // 更新界面
        LogUtil.e("AccountListView", "点击删除了" + uid);
        this.holder.adapter.listView.mAdapter.notifyDataSetChanged();
        // Remaining accounts go to the delete listener; an emptied list goes to the empty listener
        // instead, which is null-checked.
        if (!this.holder.adapter.accounts.isEmpty()){
            AccountAdapter accountAdapter = this.holder.adapter;
            AccountListView.deleteListenerOf(accountAdapter.listView).onDelete(accountAdapter.accounts, userInfo);
        }

        // 无记录
        if (holder.adapter.accounts.isEmpty()) {
            AccountListView.OnDataEmptyListener dataEmptyListener = AccountListView.listenerOf(
                    this.holder.adapter.listView);
            if (dataEmptyListener != null) {
                dataEmptyListener.onDataEmpty();
            }
        }
        // 关闭弹窗
        this.dialog.dismiss();
    }

    @Override
    public final void OnCancelListener() {
        this.dialog.dismiss();
    }

}
