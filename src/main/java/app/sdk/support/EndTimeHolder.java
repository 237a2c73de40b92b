/*
 * Time of the last click that IosLikeDialog accepted, shared by all of them; the class is the lock.
 */
package app.sdk.support;

public final class EndTimeHolder {
    public static long endTime;
}
