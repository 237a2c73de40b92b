/*
 * Consent prompt built on ConfirmDialog. It is constructed with the "af_consent" string. On
 * creation it swaps the message for "af_disagree_protocol" formatted with "game_company_name". It
 * then installs a listener whose confirm branch runs the optional ConsentCallback and dismisses.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zenvono.pay.PaySdk;

import app.dialog.listener.ConfirmListener;

public class ConsentDialog extends ConfirmDialog {
    public ConsentCallback callback;

    public ConsentDialog(Context context) {
        super(context, null, PaySdk.getStringByName("af_consent"));
    }

    /** Shows the given view instead of the text; the window style stays ConfirmDialog's. */
    public ConsentDialog(Context context, View view, int themeResId) {
        this(context);
        customView = view;
    }

    public View customView;

    public interface ConsentCallback {
        void onAgree();
    }

    /**
     * Returns this, so the callback can be chained onto construction before show().
     */
    public ConsentDialog setCallback(ConsentCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setMessage(String.format(PaySdk.getStringByName("af_disagree_protocol"), PaySdk.getStringByName("game_company_name")));
        // Both buttons dismiss, but only confirm reaches the callback, and a null callback is
        // skipped.
        this.listener = new ConfirmListener() {
            @Override
            public void OnAffirmListener() {
                if (callback != null) {
                    callback.onAgree();
                }
                ConsentDialog.this.dismiss();
            }

            @Override
            public void OnCancelListener() {
                ConsentDialog.this.dismiss();
            }
        };
        // A custom view replaces whatever content super.onCreate installed.
        if (customView != null) {
            setContentView(customView);
        }
    }
}
