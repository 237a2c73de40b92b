/*
 * Whether rewarded videos are turned off for this user. No product, purchase or setting in this
 * code turns them off, so they never are.
 */
package app.analytics;

public final class PurchaseChecker {

    public static boolean isBlocked() {
        return false;
    }
}
