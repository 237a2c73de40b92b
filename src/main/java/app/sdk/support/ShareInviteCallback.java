/*
 * Handles the share-invite reply after BaseRequestCallback has unwrapped it, passing begin and
 * error events straight on to AnalyticsUtil.requestCallback when that field is set. On code 1 the
 * data text must be a JSON object with share_url and invite_list; share_url goes to
 * PaySdk.setChannelTag before any invite is parsed, and each list entry that
 * ShareInviteBean.initWithJson turns into a bean is kept in list order.
 */
package app.sdk.support;

import android.app.Activity;

import com.zenvono.pay.PaySdk;
import com.zenvono.pay.entity.ShareInviteBean;
import com.zenvono.pay.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.AnalyticsUtil;
import callback.BaseRequestCallback;

/**
 * Answer of api/user/share/invite for the game: stores share_url, turns invite_list into
 * ShareInviteBeans and relays them to AnalyticsUtil.requestCallback, which
 * ZenvoNoSDK.showShareInviteRequest sets. A non-1 code or bad JSON fails with code 0.
 */
public class ShareInviteCallback extends BaseRequestCallback {

    public ShareInviteCallback(Activity activity) {
        super(activity);
    }

    @Override
    public void beginOnNetWork() {
        LogUtil.i(TAG, "share invite start");
        if (AnalyticsUtil.requestCallback != null) {
            AnalyticsUtil.requestCallback.beginOnNetWork();
        }
    }

    @Override
    public void failedOnError(int errCode, String msg) {
        LogUtil.e(TAG, "share invite error " + msg);
        if (AnalyticsUtil.requestCallback != null) {
            AnalyticsUtil.requestCallback.failedOnError(errCode, msg);
        }
    }

    @Override
    public void succeedOnResponse(int code, String msg) {
        LogUtil.e(TAG, "share invite: " + msg);
        // The list exists before parsing, so a success with an empty invite_list hands over an
        // empty list, not null.
        List<ShareInviteBean> beans = new ArrayList<>();
        try {
            if (code == 1) {
                JSONObject jsonRoot = new JSONObject(msg);
                JSONArray inviteArray = jsonRoot.getJSONArray("invite_list");
                // Runs before the loop, so the URL stays stored even if a later entry fails to
                // parse.
                PaySdk.setChannelTag(jsonRoot.getString("share_url"));
                for (int i = 0; i < inviteArray.length(); i++) {
                    ShareInviteBean info = ShareInviteBean.initWithJson(inviteArray.getJSONObject(i));
                    // Entries that initWithJson returns null for are dropped; three entries with
                    // one null give a list of two.
                    if (info != null) {
                        beans.add(info);
                    }
                }
                if (AnalyticsUtil.requestCallback != null) {
                    AnalyticsUtil.requestCallback.succeedOnResult(beans);
                }
            } else if (AnalyticsUtil.requestCallback != null) {
                AnalyticsUtil.requestCallback.failedOnError(0, "json解析错误");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (AnalyticsUtil.requestCallback != null) {
                AnalyticsUtil.requestCallback.failedOnError(0, "json解析错误");
            }
        }
    }
}
