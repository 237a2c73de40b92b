/*
 * Load-more footer that inflates its layout by resource name and shows a progress bar and hint
 * text for a numeric state. setState records the state and picks a localized hint string. normal
 * and loading only toggle visibility. The bottom-margin methods read and set the inner content
 * view's margin.
 */
package com.zenvono.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sdk.support.ResourceLookup;

import com.zenvono.pay.PaySdk;

/**
 * @Description xlistview footer 组件
 */
public class XListViewFooter extends LinearLayout {

	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;
	/**加载 失败*/
	public final static int STATE_LOAD_FAILURE = 3;
	/**加载完 全部数据*/
	public final static int STATE_NO_MORE = 4;

	private Context mContext;

	private View mContentView;
	private View mProgressBar;
	private TextView mHintView;
	/**
	 * Last value passed to setState; normal and loading leave it unchanged.
	 */
	private int mStatus;

	public XListViewFooter(Context context) {
		super(context);
		initView(context);
	}
	
	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context) {
		mContext = context;
		LinearLayout moreView = (LinearLayout)LayoutInflater.from(mContext).inflate(ResourceLookup.getLayoutId(context, "view_xlistview_footer"), null);
		// These are LinearLayout params, which is the type the margin methods cast back to.
		moreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(moreView);
		mContentView = moreView;

		// Ids are resolved by name at run time, so a renamed id in the layout leaves these views
		// null.
		mProgressBar = moreView.findViewById(context.getResources().getIdentifier("xlistview_footer_progressbar", "id", context.getPackageName()));
		mHintView = (TextView)moreView.findViewById(context.getResources().getIdentifier("xlistview_footer_hint_textview", "id", context.getPackageName()));
	}

	
	public void setState(int state) {
		mStatus = state;
		// Both views start hidden, so a state outside 0 to 4 leaves the footer blank, and only
		// STATE_LOADING shows the progress bar.
		mProgressBar.setVisibility(View.INVISIBLE);
		mHintView.setVisibility(View.INVISIBLE);
		if (state == STATE_READY) {
			mHintView.setVisibility(View.VISIBLE);
			mHintView.setText(PaySdk.getStringByName("af_hint_load_more"));
		} else if (state == STATE_LOADING) {
			mProgressBar.setVisibility(View.VISIBLE);
			mHintView.setVisibility(View.VISIBLE);
			mHintView.setText(PaySdk.getStringByName("af_hint_loading"));
		} else if (state == STATE_NORMAL) {
			mHintView.setVisibility(View.VISIBLE);
			mHintView.setText(PaySdk.getStringByName("af_hint_see_more"));
		} else if (state == STATE_LOAD_FAILURE) {
			mHintView.setVisibility(View.VISIBLE);
			mHintView.setText(PaySdk.getStringByName("af_hint_load_failed"));
		} else if (state == STATE_NO_MORE) {
			mHintView.setVisibility(View.VISIBLE);
			mHintView.setText(PaySdk.getStringByName("af_hint_no_more"));
		}
	}
	
	/**
	 * Uses GONE rather than INVISIBLE, so the hidden view gives up its space; the hint text keeps
	 * whatever setState last put there.
	 */
	public void normal() {
		mHintView.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
	}

	
	public void loading() {
		mHintView.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
	}
	
	public void setBottomMargin(int height) {
		// Negative heights are ignored, so this method never sets a margin below zero.
		if (height < 0) return ;
		LayoutParams lp = (LayoutParams)mContentView.getLayoutParams();
		lp.bottomMargin = height;
		mContentView.setLayoutParams(lp);
	}
	
	public int getBottomMargin() {
		LayoutParams lp = (LayoutParams)mContentView.getLayoutParams();
		return lp.bottomMargin;
	}
	public int getStatus() {
		return mStatus;
	}
}
