/*
 * Builds request parameter maps for account, login, binding, install, payment and error-reporting
 * calls, and sends each one through ApiClient to a fixed path. Each public request method pairs
 * one endpoint with one static *Params builder, which returns a new HashMap for that call. One
 * shared instance holds the session token and an attribution string in memory. The attribution
 * string is read only by attributionParams, so it has to be set before getAbTests runs for it to
 * be sent. Device and network values from DeviceInfo and NetworkHelper are read when a map is
 * built, not cached here.
 */
package account;

import netutil.DeviceInfo;

import android.content.Context;
import android.text.TextUtils;

import com.zenvono.commonapi.net.RequestCallback;
import com.zenvono.pay.ZenvoNoSDK;

import java.util.HashMap;
import java.util.Map;

import api.ApiClient;
import api.ApiUrls;
import netutil.NetworkHelper;

public final class AccountApi {
    // 初始化
    public static AccountApi instance = new AccountApi();

    /**
     * Kept in memory only. No request built in this class reads this field; tokenLogin sends its
     * own argument instead.
     */
    public String token;
    public String adjustAttribution;   // adjust归因数据
    public static AccountApi getInstance() {
        return instance;
    }

    /**
     * 设置token
     */
    public void setToken(String token) {
        this.token = token;
    }


    /**
     * 获取token
     */
    public String getToken() {
        return this.token;
    }

    // Adjust 归因
    public void setAdjustAttribution(String adjustAttribution) {
        // Whatever is stored here, including null, is what the next attributionParams call sees.
        this.adjustAttribution = adjustAttribution;
    }

    // Adjust 归因获取
    public String getAdjustAttribution() {
        return this.adjustAttribution;
    }

    // 获取当前AB测试类型
    public void getAbTests(Context context, String params, RequestCallback callback) {
        // The caller's params string goes under "params", and the stored attribution string is
        // added beside it.
        ApiClient.request(context, "api/account/abtest/list", attributionParams(params), callback);
    }


    /**
     * 获取地区信息
     */
    public void getAreas(Context context, RequestCallback callback) {
        ApiClient.request(context, "api/app/area", emptyParams(), callback);
    }

    /**
     * 使用Facebook账号登录
     */
    public void loginFacebook(Context context, String token, String email, RequestCallback callback) {
        // The Facebook token is sent as the "openid" value. oauthParams also sets "forced" to "1".
        oauthLogin(context, "facebook", token, email, callback);
    }

    /**
     * 使用Google账号登录
     */
    public void loginGoogle(Context context, String token, String email, RequestCallback callback) {
        // Google login works the same way as Facebook login. Only the "type" value differs.
        oauthLogin(context, "google", token, email, callback);
    }

    /**
     * 注销账号
     */
    public void deleteAccount(Context context, RequestCallback callback) {
        ApiClient.request(context, "api/user/account_delete", emptyParams(), callback);
    }

    /**
     * 获取用户名字
     */
    public void getUserNames(Context context, String listToken, RequestCallback callback) {
        // listToken is sent as one string under "tokens". No splitting or joining happens here.
        ApiClient.request(context, "api/account/get_user_names", userNamesParams(listToken), callback);
    }

    /**
     * 用户名登录
     */
    public void login(Context context, String username, String password, RequestCallback callback) {
        ApiClient.request(context, "api/account/login", loginParams(username, password), callback);
    }

    /**
     * 广告配置
     */
    public void setAdConfig(Context context, RequestCallback callback) {
        ApiClient.request(context, "api/user/set/ad", emptyParams(), callback);
    }

    /**
     * token登录
     */
    public void tokenLogin(Context context, String token, RequestCallback callback) {
        ApiClient.request(context, "api/account/token/login", tokenParams(token), callback);
    }

    /**
     * 注册
     */
    public void register(Context context, String username, String password, RequestCallback callback) {
        ApiClient.request(context, "api/account/register", registerParams(username, password), callback);
    }

    /**
     * 重新设置密码
     */
    public void resetPassword(Context context, String password, RequestCallback callback) {
        ApiClient.request(context, "api/user/token_reset_password", resetPasswordParams(password), callback);
    }

    /**
     * 通过旧密码重制新密码
     */
    public void resetPasswordByOld(Context context, String oldPassword, String newPassword, RequestCallback callback) {
        ApiClient.request(context, "api/user/by_oldpassword_reset",
                changePasswordParams(oldPassword, newPassword), callback);
    }

    /**
     * 分享
     */
    public void inviteShare(Context context, String roleId, RequestCallback callback) {
        ApiClient.request(context, "api/user/share/invite", inviteParams(roleId), callback);
    }

    /**
     * 游客登录
     */
    public void guestLogin(Context context, String password, RequestCallback callback) {
        // An empty or null password sends only the device id, because guestLoginParams leaves
        // "password" out.
        ApiClient.request(context, "api/account/guest/login", guestLoginParams(password), callback);
    }

    /**
     * 错误的日志
     */
    public void reportError(Context context, int httpcode, String api, String info, RequestCallback callback) {
        // Unlike the other calls, this one sends to a full URL looked up by name from ApiUrls, not
        // to a relative path, and it passes an extra int argument of 0.
        ApiClient.requestUrl(context, ApiUrls.getUrl("error-statistics"), errorParams(httpcode, api, info), 0, callback);
    }

    /**
     * 获取用户绑定帐号的信息
     */
    public void getBindList(Context context, RequestCallback callback) {
        ApiClient.request(context, "api/user/bind_list", emptyParams(), callback);
    }

    // 发送验证邮件
    public void sendEmail(Context context, String email, RequestCallback callback) {
        ApiClient.request(context, "api/user/email/send", emailParams(email), callback);
    }

    // 绑定邮箱
    public void bindEmail(Context context, String code, String email, RequestCallback callback) {
        ApiClient.request(context, "api/user/email/bind", bindEmailParams(code, email), callback);
    }

    // oauth 登录
    public void oauthLogin(Context context, String type, String openId, String email, RequestCallback callback) {
        ApiClient.request(context, "api/account/oauth/login", oauthParams(type, openId, email), callback);
    }

    // 绑定 oauth
    public void bindOauth(Context context, String type, String openId, String email, String forced, RequestCallback callback) {
        // "forced" is sent exactly as given. The login builders always send "1".
        ApiClient.request(context, "api/user/bind_oauth", bindOauthParams(type, openId, email, forced), callback);
    }

    /**
     * 使用Line账号登录
     */
    public void loginLine(Context context, String accessToken, String openId, String email, String tokenExpires, RequestCallback callback) {
        // Line login sends the access token and its expiry as well as the openid, through the same
        // oauth/login path that oauthLogin uses.
        oauthLoginWithToken(context, "line", accessToken, openId, email, tokenExpires, callback);
    }

    // oauth 登录 Token
    public void oauthLoginWithToken(Context context, String type, String accessToken, String openId, String email, String tokenExpires, RequestCallback callback) {
        ApiClient.request(context, "api/account/oauth/login", oauthTokenParams(type, accessToken, openId, email, tokenExpires), callback);
    }

    // 安装上报
    public void installReport(Context context, String referrer, String version, String playInstant, String beginTimestamp, String clickTimestamp,
                              String serverClickTimestamp, String serverInstallTimestamp, RequestCallback callback) {
        // The arguments are passed on in the order installParams expects: the client click and
        // begin times come first, then the server click time, then the server install time.
        ApiClient.request(context, "api/app/ins", installParams(referrer, version, playInstant,
                beginTimestamp, clickTimestamp, serverClickTimestamp, serverInstallTimestamp), callback);
    }

    // 用户点击数据上报
    public void reportUsersClick(Context context, String openId, Map params, String type, RequestCallback callback) {
        ApiClient.request(context, "api/account/users_click",
                usersClickParams(openId, params, type), callback);
    }

    // 获取username
    public void getUsername(Context context, RequestCallback callback) {
        ApiClient.request(context, "api/account/username", usernameParams(), callback);
    }

    // 推送key
    public void setPushKey(Context context, String key, RequestCallback callback) {
        ApiClient.request(context, "api/user/push/set_key", pushKeyParams(key), callback);
    }

    // Google Play 订单校验
    public void verifyOrder(Context context, String orderId, String purchaseToken, RequestCallback callback) {
        ApiClient.request(context, "api/pay/googleplay/request", verifyOrderParams(orderId, purchaseToken), callback);
    }

    // Google Play 订阅通知
    public void verifySubscription(Context context, String message, String orderId, RequestCallback callback) {
        // rid and pid are added to the path as query values and also sent again in the body by
        // verifySubscriptionParams. Both read NetworkHelper's current values at call time.
        ApiClient.request(context, "pay_callback/googlepay?rid=" + NetworkHelper.requestId + "&pid=" + NetworkHelper.platformId,
                verifySubscriptionParams(message, orderId), callback);
    }

    // 初始化
    public static void initApp(Context context, RequestCallback callback) {
        // A static method, so it needs no instance state and can run before a token or attribution
        // string is set.
        ApiClient.request(context, "api/app/initialize", initAppParams(), callback);
    }

    // 订单校验参数
    public static Map verifyOrderParams(String orderId, String purchaseToken) {
        Map params = new HashMap();
        params.put("order_id", orderId);
        params.put("token", purchaseToken);
        return params;
    }

    // 订阅通知参数
    public static Map verifySubscriptionParams(String message, String orderId) {
        Map params = new HashMap();
        params.put("message", message);
        params.put("sn", orderId);
        params.put("rid", NetworkHelper.requestId);
        // Read when the map is built, so these values match the rid/pid already placed in the
        // verifySubscription query string.
        params.put("pid", NetworkHelper.platformId);
        return params;
    }

    // 初始化参数
    public static Map initAppParams() {
        Map params = new HashMap();
        params.put("app_version", DeviceInfo.appVersion);
        // Always sends the literal text of an empty JSON object. No real device fields are
        // collected.
        params.put("device_info", "{}");
        return params;
    }


    // 获取用户名参数
    public static Map usernameParams() {
        Map params = new HashMap();
        // DeviceInfo values are read at call time, so they must be set before this runs.
        params.put("app_version", DeviceInfo.appVersion);
        params.put("_imei", DeviceInfo.deviceId);
        return params;
    }

    // 推送key参数
    public static Map pushKeyParams(String key) {
        Map params = new HashMap();
        params.put("device_key", key);
        return params;
    }

    // 空参数
    public static Map emptyParams() {
        // A new map is returned on every call, so a caller that adds entries never changes the map
        // another request gets.
        return new HashMap();
    }

    // 获取abtest参数
    public static Map attributionParams(String params) {
        Map request = new HashMap();
        request.put("params", params);
        // A null or empty stored value becomes "". For example, if nothing was set, the map is
        // {params: p, adjust_attribution: ""}, so the key is always present.
        if (getInstance().getAdjustAttribution() != null && !getInstance().getAdjustAttribution().equals("")) {
            request.put("adjust_attribution", getInstance().getAdjustAttribution());
        } else {
            request.put("adjust_attribution", "");
        }

        return request;
    }

    // 注册参数
    public static Map registerParams(String username, String password) {
        Map params = new HashMap();
        params.put("username", username);
        params.put("password", password);
        params.put("_imei", DeviceInfo.deviceId);
        return params;
    }

    // 错误日志参数
    public static Map errorParams(int httpcode, String api, String info) {
        Map params = new HashMap();
        // A fixed value. The HTTP code is turned into a string, so every value in this map is a
        // String.
        params.put("error_type", "10000");
        params.put("http_code", String.valueOf(httpcode));
        params.put("pid", NetworkHelper.platformId);
        params.put("api_url", api);
        params.put("error_info", info);
        // The open id is fetched from ZenvoNoSDK each time an error is reported. It may differ
        // from values cached anywhere else.
        params.put("openid", ZenvoNoSDK.getOpenId());
        return params;
    }

    // token登录参数
    public static Map tokenParams(String token) {
        Map params = new HashMap();
        params.put("_token", token);
        return params;
    }

    // 重set password 参数
    public static Map changePasswordParams(String oldPassword, String newPassword) {
        Map params = new HashMap();
        params.put("old_password", oldPassword);
        params.put("new_password", newPassword);
        return params;
    }

    // 重set password 参数
    public static Map resetPasswordParams(String password) {
        Map params = new HashMap();
        params.put("password", password);
        return params;
    }

    // Invite 参数
    public static Map inviteParams(String roleId) {
        Map params = new HashMap();
        params.put("role_id", roleId);
        return params;
    }

    // 安装上报参数
    public static Map installParams(String referrer, String version, String playInstant, String beginTimestamp, String clickTimestamp,
                                     String serverClickTimestamp, String serverInstallTimestamp) {
        Map params = new HashMap();
        params.put("install_version", version);
        // The referrer string is sent as install_referrer.
        params.put("install_referrer", referrer);
        params.put("google_play_instant", playInstant);
        params.put("install_begin_timestamp_seconds", beginTimestamp);
        params.put("referrer_click_timestamp_seconds", clickTimestamp);
        params.put("install_begin_timestamp_server_seconds", serverInstallTimestamp);
        params.put("referrer_click_timestamp_server_seconds", serverClickTimestamp);
        return params;
    }

    // 用户点击上报参数
    public static Map usersClickParams(String openId, Map params, String type) {
        Map request = new HashMap();
        // A null params map is allowed and adds nothing. The caller's entries go in first, then
        // ucid and type.
        if (params != null) {
            request.putAll(params);
        }
        // Because these are put after putAll, they replace any caller-supplied "ucid" or "type".
        // For example, params {type: a} with type "click" sends type "click".
        request.put("ucid", openId);
        request.put("type", type);
        return request;
    }

    // oauth参数
    public static Map oauthParams(String type, String openId, String email) {
        Map request = new HashMap();
        request.put("type", type);
        request.put("forced", "1");
        request.put("openid", openId);
        // TextUtils.isEmpty is true for null or "", so a missing email is always sent as "" and
        // never as null.
        if (TextUtils.isEmpty(email)) {
            request.put("email", "");
        } else {
            request.put("email", email);
        }
        return request;
    }

    // bindOauth 参数
    public static Map bindOauthParams(String type, String openId, String email, String forced) {
        Map request = new HashMap();
        request.put("type", type);
        request.put("forced", forced);
        request.put("openid", openId);
        // Unlike the login builders, email is put as given, so a null email stays null in the map.
        request.put("email", email);
        return request;
    }

    // oauth token参数
    public static Map oauthTokenParams(String type, String accessToken, String openId, String email, String tokenExpires) {
        Map request = new HashMap();
        request.put("type", type);
        request.put("forced", "1");
        request.put("openid", openId);
        request.put("access_token", accessToken);
        request.put("token_expires", tokenExpires);
        if (TextUtils.isEmpty(email)) {
            request.put("email", "");
        } else {
            request.put("email", email);
        }
        return request;
    }

    // 绑定邮箱参数
    public static Map bindEmailParams(String code, String email) {
        Map request = new HashMap();
        request.put("code", code);
        request.put("email", email);
        return request;
    }

    // 发送邮箱参数
    public static Map emailParams(String email) {
        Map request = new HashMap();
        request.put("email", email);
        return request;
    }

    /**
     * 名字登录
     */
    public static Map loginParams(String username, String password) {
        Map params = new HashMap();
        params.put("username", username);
        params.put("password", password);
        return params;
    }

    /**
     * 用户名参数
     */
    public static Map userNamesParams(String listToken) {
        Map params = new HashMap();
        params.put("tokens", listToken);
        return params;
    }

    /**
     * 游客登录参数
     */
    public static Map guestLoginParams(String password) {
        Map params = new HashMap();
        params.put("_imei", DeviceInfo.deviceId);
        // "password" is added only when it is non-null and non-empty. Otherwise the map holds
        // "_imei" alone.
        if (!TextUtils.isEmpty(password)) {
            params.put("password", password);
        }
        return params;
    }
}
