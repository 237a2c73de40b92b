/*
 * Connects a confirm dialog's buttons to a ConsentDialog2: confirm runs the dialog's callback, if
 * one is set, and then closes the dialog, while cancel only closes it.
 */
package app.dialog;

import app.dialog.listener.ConfirmListener;

public final class ConsentConfirmListener implements ConfirmListener
{
    public final ConsentDialog2 dialog;

    public ConsentConfirmListener(ConsentDialog2 dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void OnAffirmListener()
    {
        ConfirmCallback callback = dialog.agreeListener;
        if (callback != null)
        {
            callback.onConfirm();
        }
        dialog.dismiss();
    }

    @Override
    public final void OnCancelListener()
    {
        dialog.dismiss();
    }
}
