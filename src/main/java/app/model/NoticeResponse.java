/*
 * Parses a notice response. It yields a NoticeResponse only when code is 1 and every expected key
 * is present; every other case gives null.
 */
package app.model;

import org.json.JSONException;
import org.json.JSONObject;

public final class NoticeResponse {
    public int code;
    public NoticeContent notice;

    public static NoticeResponse parse(String str) {
        try {
            JSONObject json = new JSONObject(str);
            int code = json.getInt("code");
            NoticeResponse noticeResponse = new NoticeResponse();
            noticeResponse.code = code;
            json.getString("msg");
            // msg, title_name, push_start_time and _token are read only to require them. Any code
            // other than 1 skips this block and reaches return null.
            if (code == 1) {
                NoticeContent noticeContent = new NoticeContent();
                JSONObject data = json.getJSONObject("data");
                data.getString("title_name");
                noticeContent.content = data.getString("content");
                noticeContent.gmEntrance = data.getInt("gm_entrance");
                data.getString("push_start_time");
                data.getString("_token");
                noticeResponse.notice = noticeContent;
                return noticeResponse;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
