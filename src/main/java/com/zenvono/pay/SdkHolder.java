/*
 * Holds a PaySdk reference so that ActivityLifecycleListener can reach the SDK when an activity
 * resumes.
 */
package com.zenvono.pay;

public final class SdkHolder {
    public final PaySdk sdk;

    public SdkHolder(PaySdk sdk) {
        this.sdk = sdk;
    }
}
