/*
 * Subscribes a rollouts listener bound to user metadata once the deferred rollouts registry
 * becomes available.
 */
package crashlytics.ndk;

import deferred.DeferredValue;
import metadata.UserMetadata;
import rollouts.RolloutsRegistry;

public class RolloutsRegistrar {
    private final DeferredValue crashlyticsProvider;

    public RolloutsRegistrar(DeferredValue crashlyticsProvider) {
        this.crashlyticsProvider = crashlyticsProvider;
    }

    public void registerRolloutsListener(UserMetadata userMetadata) {
        // Null metadata only logs a warning and registers nothing.
        if (userMetadata == null) {
            CrashlyticsLog.getInstance().warn("Didn't successfully register with UserMetadata for rollouts listener");
            return;
        }

        // Built eagerly so the deferred callback captures this one instance; the subscription
        // itself waits for the provider.
        ConsumeCallback callback = new ConsumeCallback(userMetadata);

        crashlyticsProvider.whenAvailable(
                (deferred) -> {
                    ((RolloutsRegistry) deferred.get()).subscribe("firebase", callback);
                    CrashlyticsLog.getInstance().debug("Registering RemoteConfig Rollouts subscriber");
                });
    }
}
