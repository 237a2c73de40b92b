package app.sdk.support;

/**
 * Game events that AdjustStats.CpEvent forwards to Adjust: an upper-case event name and the
 * meta-data key whose value is its Adjust token. The code names no entries, so the table is empty.
 */
public enum AdjustEvent2 {
    ;

    public static final AdjustEvent2[] EVENTS = values();

    public final String eventName;
    public final String eventToken;

    AdjustEvent2(String eventName, String eventToken) {
        this.eventName = eventName;
        this.eventToken = eventToken;
    }
}
