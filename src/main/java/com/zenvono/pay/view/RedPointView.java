/*
 * Draws a badge image that attaches itself to a target view and can be shown, hidden or toggled,
 * with or without a fade. All constructors reach the five-argument one, whose init stores the
 * target and tab index and rebuilds the fade animations. If there is a target, init then grafts
 * the badge next to it with applyTo; with no target it shows the badge at once. The public show,
 * hide and toggle overloads all funnel into three private methods that take an animate flag and an
 * animation. The isShown field is kept in step with visibility by those methods.
 */
package com.zenvono.pay.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabWidget;

import app.sdk.support.DensityUtil;

@SuppressLint("AppCompatCustomView")
public class RedPointView extends ImageView {
   private static final int DEFAULT_BADGE_COLOR = Color.RED;
    private static final int DEFAULT_MARGIN_DIP = 12;
    private static final int DEFAULT_POSITION = 2;
    private static final int DEFAULT_TEXT_COLOR = Color.WHITE;
    /**
     * These fields are static, so each new instance's init replaces the animations that every
     * instance uses.
     */
    private static Animation fadeIn = null;
    private static Animation fadeOut = null;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    private Drawable badgeBg;
    private int badgeColor;
    private int badgePosition;
    private Context context;
    /**
     * Overrides the View meaning of isShown: it reflects only the last show or hide call, not
     * whether ancestors are visible.
     */
    private boolean isShown;
    private int rightBadgeMargin;
    private View target;
    private int targetTabIndex;
    private int topBadgeMargin;

    /**
     * Picks one of three placements. For a TabWidget the badge goes in a new wrapper inside the
     * tab at targetTabIndex. If the target's parent is a RelativeLayout, the badge joins that
     * parent aligned to the target's top. Otherwise the target is wrapped in a new RelativeLayout.
     * Each branch starts the badge hidden.
     */
    private void applyTo(View view) {
        ViewGroup.LayoutParams targetParams = view.getLayoutParams();
        ViewParent parent = view.getParent();
        RelativeLayout relativeLayout = new RelativeLayout(this.context);
        if (view instanceof TabWidget) {
            // target is replaced by the tab child, and the cast needs that child to be a
            // ViewGroup.
            this.target = ((TabWidget) view).getChildTabViewAt(this.targetTabIndex);
            ((ViewGroup) this.target).addView(relativeLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            setVisibility(View.GONE);
            relativeLayout.addView(this);
        } else if (parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams badgeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            badgeParams.addRule(RelativeLayout.ALIGN_TOP, view.getId());
            setVisibility(View.GONE);
            ((RelativeLayout) parent).addView(this, badgeParams);
        } else {
            // Wrap the target in a RelativeLayout so the badge can sit on its top-right corner
            ViewGroup viewGroup = (ViewGroup) parent;
            // The target's index and original layout params are reused so the wrapper takes its
            // exact slot in the parent.
            int indexOfChild = viewGroup.indexOfChild(view);
            viewGroup.removeView(view);
            viewGroup.addView(relativeLayout, indexOfChild, targetParams);
            RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            centerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            relativeLayout.addView(view, centerParams);
            RelativeLayout.LayoutParams cornerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // ALIGN_TOP plus ALIGN_RIGHT with the target place the badge over its top-right
            // corner, offset by 1 dp.
            cornerParams.addRule(RelativeLayout.ALIGN_TOP, view.getId());
            cornerParams.addRule(RelativeLayout.ALIGN_RIGHT, view.getId());
            int dp2px = DensityUtil.dp2px(getContext(), 1.0f);
            cornerParams.setMargins(dp2px, dp2px, 0, 0);
            setPadding(dp2px, 0, 0, 0);
            setVisibility(View.GONE);
            relativeLayout.addView(this, cornerParams);
            viewGroup.invalidate();
        }
    }

    private int dipToPixels(int dip) {
        // For example, 12 at density 2.0 gives 24 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }

    private void init(Context context, View view, int tabIndex) {
        this.context = context;
        this.target = view;
        this.targetTabIndex = tabIndex;
        this.badgePosition = DEFAULT_POSITION;
        this.badgeColor = DEFAULT_BADGE_COLOR;
        // The badge is a dot in badgeColor, 8 dp across.
        ShapeDrawable dot = new ShapeDrawable(new OvalShape());
        dot.getPaint().setColor(this.badgeColor);
        dot.setIntrinsicWidth(dipToPixels(8));
        dot.setIntrinsicHeight(dipToPixels(8));
        this.badgeBg = dot;
        fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(200);
        fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(200);
        this.isShown = false;
        if (this.target != null) {
            applyTo(this.target);
        } else {
            show();
        }
    }

    public int getBadgeBackgroundColor() {
        return this.badgeColor;
    }

    public int getBadgePosition() {
        return this.badgePosition;
    }

    public int getRightBadgeMargin() {
        return this.rightBadgeMargin;
    }

    public View getTarget() {
        return this.target;
    }

    public int getTopBadgeMargin() {
        return this.topBadgeMargin;
    }

    public void hide() {
        hide(false, null);
    }

    @Override
    public boolean isShown() {
        return this.isShown;
    }

    public void setBadgeBackgroundColor(int color) {
        this.badgeColor = color;
    }

    public void setBadgePosition(int position) {
        this.badgePosition = position;
    }

    public void setRightBadgeMargin(int margin) {
        this.rightBadgeMargin = margin;
    }

    public void setTopBadgeMargin(int margin) {
        this.topBadgeMargin = margin;
    }

    public void show() {
        show(false, null);
    }

    public void toggle() {
        toggle(false, null, null);
    }

    public RedPointView(Context context) {
        this(context, (AttributeSet) null, android.R.attr.textViewStyle);
    }

    public RedPointView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, android.R.attr.textViewStyle);
    }

    public RedPointView(Context context, View view) {
        // The tab index 0 only matters if the target passed is a TabWidget, since only applyTo's
        // TabWidget branch reads it.
        this(context, (AttributeSet) null, android.R.attr.textViewStyle, view, 0);
    }

    public void hide(boolean animate) {
        hide(animate, fadeOut);
    }

    public void show(boolean animate) {
        show(animate, fadeIn);
    }

    public void toggle(boolean animate) {
        toggle(animate, fadeIn, fadeOut);
    }

    public RedPointView(Context context, TabWidget tabWidget, int tabIndex) {
        this(context, (AttributeSet) null, android.R.attr.textViewStyle, tabWidget, tabIndex);
    }

    public void hide(Animation animation) {
        hide(true, animation);
    }

    public void show(Animation animation) {
        show(true, animation);
    }

    public void toggle(Animation showAnimation, Animation hideAnimation) {
        toggle(true, showAnimation, hideAnimation);
    }

    private void hide(boolean animate, Animation animation) {
        // Visibility is set to GONE before the fade-out starts, and isShown is cleared whether or
        // not it animates.
        setVisibility(View.GONE);
        if (animate) {
            startAnimation(animation);
        }
        this.isShown = false;
    }

    private void show(boolean animate, Animation animation) {
        // The image is reapplied on every show, so a changed badgeBg appears on the next show.
        setImageDrawable(this.badgeBg);
        if (animate) {
            startAnimation(animation);
        }
        setVisibility(View.VISIBLE);
        this.isShown = true;
    }

    public RedPointView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, null, 0);
    }

    public RedPointView(Context context, AttributeSet attributeSet, int defStyleAttr, View view, int tabIndex) {
        super(context, attributeSet, defStyleAttr);
        init(context, view, tabIndex);
    }

    /**
     * Animates only when asked and the chosen animation is non-null, e.g. toggle(true, null,
     * fadeOut) on a hidden badge shows it without a fade.
     */
    private void toggle(boolean animate, Animation showAnimation, Animation hideAnimation) {
        if (this.isShown) {
            hide(animate && hideAnimation != null, hideAnimation);
        } else {
            show(animate && showAnimation != null, showAnimation);
        }
    }
}
