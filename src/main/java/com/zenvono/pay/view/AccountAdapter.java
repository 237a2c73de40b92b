/*
 * The rows of AccountListView: each saved account's name (the mobile number if set, else the
 * username) and a delete mark. A tap on the name hands the account to the list's item listener;
 * the delete mark asks first, and AccountDeleteListener removes the account.
 */
package com.zenvono.pay.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvono.pay.PaySdk;
import com.zenvono.pay.R;

import java.util.List;

import app.dialog.ConfirmDialog;
import app.model.UserInfo;

public final class AccountAdapter extends BaseAdapter {
    /**
     * The owning list supplies the item listener, the context and the alert text that each row's
     * clicks use.
     */
    public final AccountListView listView;
    /**
     * Rows follow this list's order, because getCount, getItem and getView all read it by
     * position.
     */
    public final List<UserInfo> accounts;

    public AccountAdapter(AccountListView listView, List<UserInfo> accounts) {
        this.listView = listView;
        this.accounts = accounts;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an account's id changes when an earlier account is
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The convertView argument is ignored, so each call builds a fresh row and nothing carries
        // over from a recycled view.
        final UserInfo info = accounts.get(position);
        LinearLayout row = new LinearLayout(parent.getContext());
        TextView name = new TextView(parent.getContext());
        // A null or empty mobile number falls back to the username; for example, mobile "" with
        // username "ann" shows "ann".
        name.setText(info.mobile == null || info.mobile.isEmpty() ? info.username : info.mobile);
        name.setPadding(24, 24, 24, 24);
        // A width of 0 with weight 1 gives the name all the width that the delete icon leaves
        // over.
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        ImageView delete = new ImageView(parent.getContext());
        delete.setImageResource(R.drawable.ic_edit_cannel);
        row.addView(delete);
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no item listener set, a tap on the name does nothing.
                if (listView.mOnItemClickListener != null) {
                    listView.mOnItemClickListener.onItemClick(info);
                }
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's two buttons read their labels from the string resources af_cancel
                // and af_affirm.
                ConfirmDialog dialog = new ConfirmDialog(listView.mContext,
                        PaySdk.getStringByName("af_cancel"), PaySdk.getStringByName("af_affirm"));
                dialog.messageText.setText(listView.setAlertMsg(info));
                // The position captured when this row was built is what the delete listener gets,
                // together with this adapter, so the row to remove is fixed at that point.
                dialog.listener = new AccountDeleteListener(new DeleteAccountContext(AccountAdapter.this, position), dialog);
                dialog.show();
            }
        });
        return row;
    }
}
