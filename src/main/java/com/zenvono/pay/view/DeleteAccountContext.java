/*
 * What AccountDeleteListener needs to remove one saved account: the adapter and the row's position.
 */
package com.zenvono.pay.view;

public final class DeleteAccountContext {
    public final AccountAdapter adapter;
    public final int position;

    public DeleteAccountContext(AccountAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
