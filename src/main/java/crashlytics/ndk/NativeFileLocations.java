/*
 * Read-only set of directories and native report info that a native crash component exposes for
 * one session.
 */
package crashlytics.ndk;

import report.Report;

import java.io.File;

public interface NativeFileLocations {
    File getCrashDir();

    File getSessionDir();

    File getReportsDir();

    Report.NativeInfo getNativeInfo();

    File getSettingsDir();

    File getInvalidDir();

    File getNativeDir();
}
