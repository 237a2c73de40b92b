/*
 * Holds the fields of a delete-account request. toString builds the quoted field list, with null
 * fields shown as null, and hands the reason and closing text to StringBuilderUtil.finish,
 * returning its result.
 */
package app.model;

import text.StringBuilderUtil;

public final class DeleteAccountApply {
    public String accountId;
    public String orderIds;
    public String reason;
    public String zone;

    public final String toString() {
        StringBuilder s = new StringBuilder("DeleteAccountApply{accountId='");
        s.append(this.accountId);
        s.append("', zone='");
        s.append(this.zone);
        s.append("', orderIds='");
        s.append(this.orderIds);
        s.append("', reason='");
        return StringBuilderUtil.finish(s, this.reason, "'}");
    }
}
