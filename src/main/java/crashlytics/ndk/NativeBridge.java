/*
 * Contract for a native crash component: open sessions, locate native files, and report presence
 * and per-session crash data.
 */
package crashlytics.ndk;

import report.SessionData;

public interface NativeBridge {
    void openNativeSession(String sessionId, String dir, long startTime, SessionData sessionData);

    NativeFileLocations getNativeFiles(String sessionId);

    boolean hasNativeComponent();

    boolean hasCrashData(String sessionId);
}
