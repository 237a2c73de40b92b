/*
 * Notice text and gm_entrance value, filled by NoticeResponse.parse for code 1.
 */
package app.model;

public final class NoticeContent {
    public String content;
    public int gmEntrance;
}
