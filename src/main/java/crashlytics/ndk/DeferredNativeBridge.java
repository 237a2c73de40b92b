/*
 * Stands in for a native crash component that becomes available later through a DeferredValue.
 * Session opens are registered as availability callbacks and replayed on the real component. File
 * lookups, presence checks and crash-data checks read an atomic reference that the constructor's
 * callback fills, and they answer with empty results until then.
 */
package crashlytics.ndk;

import deferred.DeferredValue;
import report.Report;
import report.SessionData;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

public final class DeferredNativeBridge implements NativeBridge {

    // Handed out while the native component is not available yet.
    private static final NativeFileLocations NO_OP_FILES = new NoOpNativeFiles();

    /**
     * Null until the provider's callback stores the component; the three query methods read it
     * without locking.
     */
    private final AtomicReference nativeComponent = new AtomicReference<>(null);

    private final DeferredValue deferredProvider;

    public DeferredNativeBridge(DeferredValue provider) {
        this.deferredProvider = provider;

        // Registered in the constructor so the reference is set as soon as the component arrives;
        // the query methods depend on nothing else.
        provider.whenAvailable(
                (deferred) -> {
                    CrashlyticsLog.getInstance().debug("Crashlytics native component now available.");
                    nativeComponent.set((NativeBridge) deferred.get());
                });
    }

    @Override
    public void openNativeSession(String sessionId, String dir, long ts, SessionData sessionData) {
        CrashlyticsLog.getInstance().info("Deferring native open session: " + sessionId);
        // Each call registers its own callback, so every session opened before availability is
        // forwarded later with its original arguments.
        deferredProvider.whenAvailable(
                (deferred) -> {
                    NativeBridge nativeBridge = (NativeBridge) deferred.get();
                    nativeBridge.openNativeSession(sessionId, dir, ts, sessionData);
                });
    }

    @Override
    public NativeFileLocations getNativeFiles(String sessionId) {
        NativeBridge instance = (NativeBridge) nativeComponent.get();
        // Before availability every path from the returned object is null, so callers must
        // null-check each directory and the native info.
        return instance == null ? NO_OP_FILES : instance.getNativeFiles(sessionId);
    }

    @Override
    public boolean hasNativeComponent() {
        NativeBridge instance = (NativeBridge) nativeComponent.get();
        // False before availability, and afterwards whatever the real component reports.
        return instance != null && instance.hasNativeComponent();
    }

    @Override
    public boolean hasCrashData(String sessionId) {
        NativeBridge instance = (NativeBridge) nativeComponent.get();
        return instance != null && instance.hasCrashData(sessionId);
    }

    private static final class NoOpNativeFiles implements NativeFileLocations {

        @Override
        public File getCrashDir() {
            return null;
        }

        @Override
        public File getSessionDir() {
            return null;
        }

        @Override
        public File getReportsDir() {
            return null;
        }

        @Override
        public Report.NativeInfo getNativeInfo() {
            return null;
        }

        @Override
        public File getSettingsDir() {
            return null;
        }

        @Override
        public File getInvalidDir() {
            return null;
        }

        @Override
        public File getNativeDir() {
            return null;
        }
    }
}
