package com.melvovio.zombie;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * In full screen the window is not resized when the soft keyboard opens (Android issue 5497), so
 * the keyboard covers the input. This watches the visible area of the window and shrinks the
 * content view's child to it while the keyboard is up, then gives it back its full height.
 */
public class AndroidBug5497Workaround {

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private final ViewGroup content;
    private int usableHeightPrevious;

    private AndroidBug5497Workaround(Activity activity) {
        content = activity.findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        // The child is looked up on every layout, since the game may set its view after onCreate.
        View child = content.getChildAt(0);
        if (child == null) {
            return;
        }
        Rect visible = new Rect();
        child.getWindowVisibleDisplayFrame(visible);
        int usableHeightNow = visible.bottom;
        if (usableHeightNow == usableHeightPrevious) {
            return;
        }
        usableHeightPrevious = usableHeightNow;
        int fullHeight = child.getRootView().getHeight();
        ViewGroup.LayoutParams params = child.getLayoutParams();
        // More than a quarter of the screen hidden at the bottom means the keyboard is up.
        if (fullHeight - usableHeightNow > fullHeight / 4) {
            int[] location = new int[2];
            content.getLocationInWindow(location);
            params.height = usableHeightNow - location[1];
        } else {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        child.requestLayout();
    }
}
