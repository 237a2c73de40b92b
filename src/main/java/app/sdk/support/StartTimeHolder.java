/*
 * Time of the last rewarded-video request that ZenvoNoSDK let through.
 */
package app.sdk.support;

public final class StartTimeHolder {
    public static long lastShowTime;
}
