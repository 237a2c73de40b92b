/*
 * Password field with an eye icon in its right compound-drawable slot that shows or hides the
 * typed text. When a touch is released over the icon, the input type flips between plain text and
 * password and the open and closed eye images are swapped. Focus then returns to the field with
 * the cursor at the end. The focus and text-change callbacks hide the icon while the field is
 * empty or unfocused, and a static helper builds a sideways shake animation.
 */
package com.zenvono.pay.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import app.sdk.support.DensityUtil;
import app.sdk.support.ResourceLookup;

@SuppressLint("AppCompatCustomView")
public class SeePWDEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

	private Drawable mSeePWDDrawable;//小眼睛图标
	private Context mContext;
	/**
	 * Set by onFocusChange; onTextChanged updates the icon only while this is true.
	 */
	private boolean hasFoucs;

	public SeePWDEditText(Context context) {
		this(context, null);
	}

	public SeePWDEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public SeePWDEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
		mContext = context;
	}

	private void init(Context context) {
		setSeePWDDrawable(context, false);
		setOnFocusChangeListener(this);
	}


	/**
	 * 初始化小眼睛控件
	 *
	 * @param context 上下文
	 * @param isOpen  眼睛是否打开
	 */
	private void setSeePWDDrawable(Context context, boolean isOpen) {
		mSeePWDDrawable = getCompoundDrawables()[2];
		if (isOpen) {
			mSeePWDDrawable = getResources().getDrawable(
					ResourceLookup.getDrawableId(context, "ic_eye_on"));
		} else {
			mSeePWDDrawable = getResources().getDrawable(
					ResourceLookup.getDrawableId(context, "ic_eye_off"));
		}
		// Bounds must be set first, because setCompoundDrawables draws nothing for a drawable that
		// has none.
		mSeePWDDrawable.setBounds(0, 0, mSeePWDDrawable.getIntrinsicWidth(), mSeePWDDrawable.getIntrinsicHeight());
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], mSeePWDDrawable, getCompoundDrawables()[3]);
		// Right padding is forced to 10dp, replacing any layout value.
		int paddingRight = DensityUtil.dip2px(context, 10.0F);
		// 设置padding right
		setPadding(getPaddingLeft(), getPaddingTop(), paddingRight, getPaddingBottom());

	}

	/**
	 * 因为我们不能直接给EditText设置点击事件，所以我们用记住我们按下的位置来模拟点击事件
	 * 当我们按下的位置 在  EditText的宽度 - 图标到控件右边的间距 - 图标的宽度 和
	 * EditText的宽度 - 图标到控件右边的间距之间我们就算点击了图标，竖直方向就没有考虑
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The hit band runs from the icon's left edge to the start of the right padding, and
		// vertical position is ignored. For example, with width 300, padding 30, a 48px icon and
		// no drawable padding, totalPaddingRight is 78, so x must lie between 222 and 270.
		if (mSeePWDDrawable != null && event.getX() > getWidth() - getTotalPaddingRight()
				&& event.getX() < getWidth() - getPaddingRight()) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// Plain TYPE_CLASS_TEXT means the text is visible, so this branch masks it again.
				if (getInputType() == InputType.TYPE_CLASS_TEXT) {
					setSeePWDDrawable(mContext, false);
					this.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				} else {
					setSeePWDDrawable(mContext, true);
					this.setInputType(InputType.TYPE_CLASS_TEXT);
				}
				setFocusable(true);
				setFocusableInTouchMode(true);
				// Changing the input type can move the cursor, so focus is taken back and the
				// caret is put after the last character.
				requestFocus();
				setSelection(getText().length());
			}
			// Every event inside the band is consumed, so a tap on the icon never reaches normal
			// text handling.
			return true;
		}

		return super.onTouchEvent(event);
	}


	/**
	 * 当焦点发生变化的时候，判断里面字符串长度设置图标的显示与隐藏
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.hasFoucs = hasFocus;
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	/**
	 * 设置图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
	 *
	 * @param visible
	 */
	public void setClearIconVisible(boolean visible) {
		Drawable right = visible ? mSeePWDDrawable : null;
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}


	/**
	 * 当输入框里面内容发生变化的时候回调的方法
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (hasFoucs) {
			setClearIconVisible(s.length() > 0);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * 设置晃动动画
	 */
	public void setShakeAnimation() {
		this.setAnimation(shakeAnimation(5));
	}

	/**
	 * 晃动动画
	 *
	 * @param counts 1秒钟晃动多少下
	 */
	public static Animation shakeAnimation(int counts) {
		// Moves 0 to 10 pixels along x. CycleInterpolator turns this into counts back-and-forth
		// swings over 1000 ms, so 5 gives five shakes.
		Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
		translateAnimation.setInterpolator(new CycleInterpolator(counts));
		translateAnimation.setDuration(1000);
		return translateAnimation;
	}

}
