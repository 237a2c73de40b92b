/*
 * Turns the deletion replies into what the dialog shows: a status query shows the status, a
 * successful application queries the status again, and a refusal or failure shows its message.
 */
package deleteaccount;

import java.util.HashMap;

import api.ApiClient;
import app.model.DeleteAccountInfo;

import org.json.JSONException;

public final class DeleteStatusHandler {
    public final DeleteAccountDialog dialog;

    public DeleteStatusHandler(DeleteAccountDialog dialog) {
        this.dialog = dialog;
    }

    public final void onStart() {
        dialog.showLoading();
    }

    public final void onResult(String action, int code, String content) {
        dialog.dismissLoading();
        if (code != 1) {
            dialog.showText(content, false);
            return;
        }
        if ("apply".equals(action)) {
            dialog.applied = true;
            DeleteAccountCallback callback = new DeleteAccountCallback(dialog.activity, this, "queryStatus");
            ApiClient.post(dialog.activity, "api/user/account_delete/status", new HashMap<>(), callback);
            return;
        }
        try {
            dialog.showStatus(DeleteAccountInfo.parse(content));
        } catch (JSONException e) {
            dialog.showText(e.getMessage(), false);
        }
    }

    public final void onError(String msg) {
        dialog.dismissLoading();
        dialog.showText(msg, false);
    }
}
