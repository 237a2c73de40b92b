// Stand-in for the Adjust SDK's OnAttributionChangedListener: receives the attribution.
package com.adjust.sdk;

public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
