/*
 * Parses a JSON object describing an account-deletion state into public fields. Every key is
 * optional and has a fallback value. toString prints only a subset of the fields.
 */
package app.model;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeleteAccountInfo {
    public long auditTime;
    public long requestTime;
    public String gameAccountId;
    public String kingdom;
    public String orderSns;
    public String reason;
    /**
     * These initial values match the parse fallbacks, so an instance that was built but never
     * parsed reads like one parsed from an empty object.
     */
    public int hasApply = 0;
    public int status = -1;
    public String auditRemark;
    public int auditDays = 15;

    /**
     * Throws JSONException only when str is not a JSON object. The opt calls never throw, so
     * missing keys fall back to 0, -1 or empty text.
     */
    public static DeleteAccountInfo parse(String str) throws JSONException {
        DeleteAccountInfo deleteAccountInfo = new DeleteAccountInfo();
        JSONObject json = new JSONObject(str);
        deleteAccountInfo.hasApply = json.optInt("has_apply", 0);
        deleteAccountInfo.status = json.optInt("status", -1);
        deleteAccountInfo.requestTime = json.optLong("request_time", 0L);
        deleteAccountInfo.auditTime = json.optLong("audit_time", 0L);
        deleteAccountInfo.auditRemark = json.optString("audit_remark", "");
        int optInt = json.optInt("audit_days", 15);
        deleteAccountInfo.auditDays = optInt;
        // A missing, zero or negative audit_days becomes 15: for example 0 gives 15, while 30
        // stays 30.
        if (optInt <= 0) {
            deleteAccountInfo.auditDays = 15;
        }
        deleteAccountInfo.gameAccountId = json.optString("game_account_id", "");
        deleteAccountInfo.kingdom = json.optString("kingdom", "");
        deleteAccountInfo.orderSns = json.optString("order_sns", "");
        deleteAccountInfo.reason = json.optString("reason", "");
        return deleteAccountInfo;
    }

    /**
     * Leaves out gameAccountId, kingdom, orderSns and reason.
     */
    public final String toString() {
        StringBuilder s = new StringBuilder("DeleteAccountInfo{hasApply=");
        s.append(this.hasApply);
        s.append(", status=");
        s.append(this.status);
        s.append(", auditDays=");
        s.append(this.auditDays);
        s.append(", auditRemark='");
        s.append(this.auditRemark);
        s.append("', requestTime=");
        s.append(this.requestTime);
        s.append(", auditTime=");
        s.append(this.auditTime);
        s.append('}');
        return s.toString();
    }
}
