/*
 * Run when the user confirms a ConsentDialog2.
 */
package app.dialog;

public interface ConfirmCallback {
    void onConfirm();
}
