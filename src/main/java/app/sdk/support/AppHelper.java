/*
 * Type of RegisterActivity's unused helper field.
 */
package app.sdk.support;

public final class AppHelper {
}
