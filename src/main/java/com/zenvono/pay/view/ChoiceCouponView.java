/*
 * A coupon row inflated from the view_card_chioce layout, whose Checkable state lives entirely in
 * the rb_ticket radio button: checking, reading and toggling the row all act on that button.
 */
package com.zenvono.pay.view;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.model.Coupon;
import app.sdk.support.ResourceLookup;

public class ChoiceCouponView extends RelativeLayout implements Checkable {

    private RadioButton rb_ticket;
    private TextView tv_reduce_num;

    private Context mContext;
    private Coupon mCoupon;


    private void initView(){
        // Inflating with this as root attaches the layout to the view, so the ids are found inside
        // it; layout and id names are resolved at runtime through ResourceLookup.
        View view = View.inflate(mContext, ResourceLookup.getLayoutId(mContext,"view_card_chioce"), this);
        rb_ticket = view.findViewById(ResourceLookup.getViewId( mContext,"rb_ticket"));
        tv_reduce_num = view.findViewById(ResourceLookup.getViewId( mContext,"tv_reduce_num"));
    }

    public ChoiceCouponView(Context context) {
        super(context);
        // mContext must be set before initView, which uses it for inflation and id lookup.
        mContext = context;
        initView();
    }

    // Always fails with a NullPointerException.
    public ChoiceCouponView setCoupon(Coupon coupon){
        throw null;
    }

    @Override
    public boolean isChecked() {
        return rb_ticket.isChecked();
    }

    @Override
    public void setChecked(boolean checked) {
        rb_ticket.setChecked(checked);
    }


    @Override
    public void toggle() {
        rb_ticket.toggle();
    }
}
