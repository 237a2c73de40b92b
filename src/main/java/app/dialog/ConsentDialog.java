package app.dialog;

import android.content.Context;
import android.os.Bundle;

import com.zenvono.pay.PaySdk;

import callback.ConfirmCallback;

public class ConsentDialog extends ConfirmDialog {
    public ConsentCallback callback;

    public ConsentDialog(Context context) {
        // Only the affirm label is set. Title and cancel keep the layout's defaults.
        super(context, null, null, PaySdk.getStringResource("af_consent"));
    }

    public interface ConsentCallback {
        void onAgree();
    }

    public ConsentDialog setCallback(ConsentCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, so it replaces any message or listener given before the first show().
        this.setMessage(String.format(PaySdk.getStringResource("af_disagree_protocol"), PaySdk.getStringResource("game_company_name")));
        this.setListener(new ConfirmCallback() {
            @Override
            public void OnAffirmListener() {
                // The callback is optional. Both buttons close the dialog.
                if (callback != null) {
                    callback.onAgree();
                }
                ConsentDialog.this.dismiss();
            }

            @Override
            public void OnCancelListener() {
                ConsentDialog.this.dismiss();
            }
        });
    }
}
