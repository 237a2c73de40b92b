package app.sdk.support;

/**
 * Game events that AdjustStats.CpEvent forwards to Adjust: an upper-case event name and the
 * meta-data key whose value is its Adjust token. The code names no entries, so the table is empty.
 */
public enum AdjustCpEvent {
    ;

    public static final AdjustCpEvent[] EVENTS = values();

    public final String eventName;
    public final String eventToken;

    AdjustCpEvent(String eventName, String eventToken) {
        this.eventName = eventName;
        this.eventToken = eventToken;
    }
}
