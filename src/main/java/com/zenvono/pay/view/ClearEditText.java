/*
 * An EditText with a clear icon on its end side that shows only while the field has focus and
 * holds text, and that empties the field when tapped. init puts the icon in the left compound slot
 * when PaySdk.isRtlLayout is set and in the right slot otherwise. It also registers this object as
 * its own focus and text listener. onFocusChange and onTextChanged then keep the icon in step, and
 * onTouchEvent detects a tap on it and tells any ClearTextListener.
 */
package com.zenvono.pay.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.zenvono.pay.PaySdk;
import com.zenvono.pay.R;

import app.sdk.support.DensityUtil;

public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {
    ClearTextListener listener;
    private Drawable mClearDrawable;
    /**
     * Holds the last focus state so onTextChanged keeps the icon hidden for text set while the
     * field is unfocused.
     */
    private boolean hasFoucs;

    public interface ClearTextListener {
        void onTextClear();
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void init(Context context) {
        if (PaySdk.isRtlLayout) {
            // A drawable already in that slot, for example from XML, is kept as the icon; the
            // bundled ic_edit_cannel is used only when the slot is empty.
            mClearDrawable = getCompoundDrawables()[0];
            if (mClearDrawable == null)
                mClearDrawable = this.getResources().getDrawable(R.drawable.ic_edit_cannel);
            // setCompoundDrawables does not size drawables, so without these bounds the icon would
            // draw at zero size.
            mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
            // Adds 10 dp of padding on the icon side, replacing the padding that side had before.
            setPadding(DensityUtil.dp2px(context, 10f), getPaddingTop(), getPaddingRight(), getPaddingBottom());
            setCompoundDrawables(mClearDrawable, getCompoundDrawables()[1], getCompoundDrawables()[2], getCompoundDrawables()[3]);
        } else {
            mClearDrawable = getCompoundDrawables()[2];
            if (mClearDrawable == null)
                mClearDrawable = this.getResources().getDrawable(R.drawable.ic_edit_cannel);
            mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
            final int padding = DensityUtil.dp2px(context, 10f);
            setPadding(getPaddingLeft(), getPaddingTop(), padding, getPaddingBottom());
            setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], mClearDrawable, getCompoundDrawables()[3]);
        }
        // The icon starts hidden; mClearDrawable keeps the reference so setClearIconVisible can
        // put it back.
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    public static Animation shakeAnimation(int counts) {
        // Moves 10 px right and back; CycleInterpolator repeats that counts times within 1000 ms,
        // so counts 5 gives five 200 ms swings.
        Animation translateAnimation = new TranslateAnimation(0.0f, 10.0f, 0.0f, 0.0f);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000L);
        return translateAnimation;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public ClearTextListener getListener() {
        return listener;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFoucs = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before,
                              int count) {
        if (hasFoucs) {
            setClearIconVisible(text.length() > 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A filled icon slot also means the icon is visible, since setClearIconVisible(false)
        // empties that slot.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (PaySdk.isRtlLayout) {
                if (getCompoundDrawables()[0] != null) {
                    if (event.getX() > getPaddingLeft() && event.getX() < getPaddingLeft() + getCompoundDrawables()[0].getIntrinsicWidth()) {
                        // setText fires onTextChanged, which hides the icon while focused because
                        // the text is now empty.
                        setText("");
                        if (listener != null) {
                            listener.onTextClear();
                        }
                    }
                }

            } else {
                if (getCompoundDrawables()[2] != null) {
                    // The hit band covers the icon and its drawable padding: with width 300,
                    // paddingRight 30 and a 48 px icon, totalPaddingRight is 78, so a release
                    // between x 222 and 270 clears the text.
                    if (event.getX() > getWidth() - getTotalPaddingRight() && event.getX() < getWidth() - getPaddingRight()) {
                        setText("");
                        if (listener != null) {
                            listener.onTextClear();
                        }
                    }
                }
            }
        }
        // The event still reaches EditText, so the tap also moves focus and the cursor as usual.
        return super.onTouchEvent(event);
    }


    /**
     * Only the icon's slot changes; the other three slots are passed back unchanged.
     */
    public void setClearIconVisible(boolean visible) {
        if (PaySdk.isRtlLayout) {
            setCompoundDrawables(visible ? mClearDrawable : null, getCompoundDrawables()[1],
                    getCompoundDrawables()[2], getCompoundDrawables()[3]);
        } else {
            setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], visible ? mClearDrawable : null,
                    getCompoundDrawables()[3]);
        }

    }

    public void setClearTextListener(ClearTextListener listener) {
        this.listener = listener;
    }

    public void setShakeAnimation() {
        setAnimation(shakeAnimation(5));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet paramAttributeSet) {
        this(context, paramAttributeSet, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet paramAttributeSet, int paramInt) {
        super(context, paramAttributeSet, paramInt);
        init(context);
    }
}
