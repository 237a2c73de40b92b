// Stand-in for the IronSource mediation SDK's IronSourceBannerLayout: a banner view (type only).
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;

public class IronSourceBannerLayout extends FrameLayout {

    IronSourceBannerLayout(Activity activity) {
        super(activity);
    }
}
