/*
 * Run when the user confirms a RegisterConsentDialog.
 */
package app.dialog;

public interface ConfirmCallback {
    void onConfirm();
}
