/*
 * The two buttons of a ConfirmDialog: affirm and cancel.
 */
package app.dialog.listener;

public interface ConfirmListener {
    void OnAffirmListener();

    void OnCancelListener();
}
