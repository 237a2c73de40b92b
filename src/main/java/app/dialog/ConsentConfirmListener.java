/*
 * Connects a confirm dialog's buttons to a RegisterConsentDialog: confirm runs the dialog's
 * callback, if one is set, and then closes the dialog, while cancel only closes it.
 */
package app.dialog;

import app.dialog.listener.ConfirmListener;

public final class ConsentConfirmListener implements ConfirmListener
{
    public final RegisterConsentDialog dialog;

    public ConsentConfirmListener(RegisterConsentDialog dialog)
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
