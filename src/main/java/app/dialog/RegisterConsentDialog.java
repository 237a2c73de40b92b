/*
 * A ConfirmDialog whose affirm label and message come from named string resources. The message and
 * listener are set in onCreate, and the callback field is read only when confirm is tapped, so it
 * can be assigned any time before then.
 */
package app.dialog;

import android.os.Bundle;

import com.zenvono.pay.activity.RegisterActivity;

public final class RegisterConsentDialog extends ConfirmDialog
{
    public ConfirmCallback agreeListener;


    public RegisterConsentDialog(RegisterActivity activity)
    {
        super(activity, null, com.zenvono.pay.PaySdk.getStringByName("af_consent"));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setMessage(String.format(com.zenvono.pay.PaySdk.getStringByName("af_disagree_protocol"), com.zenvono.pay.PaySdk.getStringByName("game_company_name")));
        listener = new ConsentConfirmListener(this);
    }

}
