/*
 * List view of coupons: setTicketData switches it to single-choice mode and binds a fresh
 * TicketAdapter over the given list. The static accessors let other classes in the package read
 * its context and list.
 */
package com.zenvono.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import app.model.Coupon;

import java.util.List;

/**
 * @Description 代金券列表
 */
public class TicketListView extends ListView {
    private Context mContext;
    private TicketAdapter mTicketAdapter;
    private List<Coupon> mList;

    public TicketListView(Context context) {
        super(context);
        mContext = context;
    }

    public TicketListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    static Context contextOf(TicketListView view) {
        return view.mContext;
    }

    static List ticketsOf(TicketListView view) {
        return view.mList;
    }

    /**
     * Replaces both the list and the adapter on every call and returns this for chaining.
     */
    public TicketListView setTicketData(List<Coupon> list) {
        setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mList = list;
        mTicketAdapter = new TicketAdapter(this);
        setAdapter(mTicketAdapter);
        mTicketAdapter.notifyDataSetChanged();
        return this;
    }
}
