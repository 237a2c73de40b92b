// Stand-in for the IronSource mediation SDK's InitializationListener: told when init completes.
package com.ironsource.mediationsdk.sdk;

public interface InitializationListener {
    void onInitializationComplete();
}
