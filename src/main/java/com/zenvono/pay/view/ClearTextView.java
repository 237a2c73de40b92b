/*
 * A TextView that carries the same end-side clear icon as ClearEditText but never hides it and
 * never clears its own text. On each finger release while the icon slot is filled, it tells
 * OnClearTextViewClickListener whether the touch fell on the icon. The hit area gets 15 dp of
 * slack on both sides, and what happens next is left to the listener. The icon goes in the left
 * slot when PaySdk.isRtlLayout is set and in the right slot otherwise.
 */
package com.zenvono.pay.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zenvono.pay.PaySdk;
import com.zenvono.pay.R;

import app.sdk.support.DensityUtil;

public class ClearTextView extends TextView {
    private Drawable mClearDrawable;
    private Context mContext;

    public interface OnClearTextViewClickListener {
        void onClearClick(boolean b);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void init(Context context) {
        if (PaySdk.isRtlLayout) {
            // An icon given in XML for that slot is kept; otherwise ic_edit_cannel is used, with
            // bounds set to its intrinsic size because setCompoundDrawables leaves sizing to the
            // caller.
            mClearDrawable = getCompoundDrawables()[0];
            if (mClearDrawable == null) {
                mClearDrawable = this.getResources().getDrawable(R.drawable.ic_edit_cannel);
            }
            mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
            setPadding(DensityUtil.dp2px(context, 10f), getPaddingTop(), getPaddingRight(), getPaddingBottom());
            setCompoundDrawables(mClearDrawable, getCompoundDrawables()[1], getCompoundDrawables()[2], getCompoundDrawables()[3]);
        } else {
            mClearDrawable = getCompoundDrawables()[2];
            if (mClearDrawable == null) {
                mClearDrawable = this.getResources().getDrawable(R.drawable.ic_edit_cannel);
            }
            mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
            final int padding = DensityUtil.dp2px(context, 10f);
            setPadding(getPaddingLeft(), getPaddingTop(), padding, getPaddingBottom());
            setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], mClearDrawable, getCompoundDrawables()[3]);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (PaySdk.isRtlLayout) {
                if (getCompoundDrawables()[0] != null) {
                    boolean isClick = false;
                    // Example: with paddingLeft 30, a 48 px icon and 15 dp being 45 px at 3x
                    // density, any release with x between -15 and 123 counts as on the icon.
                    if (event.getX() > getPaddingLeft() - DensityUtil.dp2px(mContext, 15f) && event.getX() < getPaddingLeft() + getCompoundDrawables()[0].getIntrinsicWidth() + DensityUtil.dp2px(mContext, 15f)) {
                        isClick = true;
                    }
                    // The listener is called on every release, with false for touches elsewhere,
                    // so it can tell an icon tap from a tap on the text.
                    if (mOnClearClickListener != null) {
                        if (isClick) {
                            mOnClearClickListener.onClearClick(true);
                        } else {
                            mOnClearClickListener.onClearClick(false);
                        }
                    }
                }
            } else {
                if (getCompoundDrawables()[2] != null) {
                    boolean isClick = false;
                    // The band runs from the start of the padded icon area to the inner edge of
                    // the right padding, with each end widened by 15 dp.
                    if (event.getX() > getWidth() - getTotalPaddingRight() - DensityUtil.dp2px(mContext, 15f) && event.getX() < getWidth() - getPaddingRight() + DensityUtil.dp2px(mContext, 15f)) {
                        isClick = true;
                    }
                    if (mOnClearClickListener != null) {
                        if (isClick) {
                            mOnClearClickListener.onClearClick(true);
                        } else {
                            mOnClearClickListener.onClearClick(false);
                        }
                    }
                }
            }
        }
        // The event is still passed on, so normal TextView click handling also runs.
        return super.onTouchEvent(event);
    }

    /**
     * While null, touches are handled only by the superclass.
     */
    public OnClearTextViewClickListener mOnClearClickListener;

    public void setOnClearClickListener(OnClearTextViewClickListener listener) {
        mOnClearClickListener = listener;

    }

    public ClearTextView(Context context) {
        this(context, null);
        mContext = context;
    }

    public ClearTextView(Context context, AttributeSet paramAttributeSet) {
        // editTextStyle is the default style even though this is a TextView, so the view takes the
        // platform EditText default attributes.
        this(context, paramAttributeSet, android.R.attr.editTextStyle);
        mContext = context;
    }

    public ClearTextView(Context context, AttributeSet paramAttributeSet, int paramInt) {
        super(context, paramAttributeSet, paramInt);
        // mContext is set before init and is later read by onTouchEvent for the dp conversion; the
        // assignments in the shorter constructors repeat it.
        mContext = context;
        init(context);
    }
}
