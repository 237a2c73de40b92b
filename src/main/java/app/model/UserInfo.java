/*
 * Serializable account record, filled from a JSON object by parse and printed by toString. parse
 * also copies the token into AccountApi.instance. Six keys are required; the rest are read only
 * when present.
 */
package app.model;

import java.io.Serializable;

import account.AccountApi;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserInfo implements Serializable {
    public String avatar;
    public String country2Code;
    public boolean isBound;
    public boolean isSubAccount;
    public int isGuest;
    public int status;
    /** 1 while this stored account is the signed-in one (the user table's online column). */
    public int online;
    public UserRole role;
    public String subNickname;
    public int actionType;

    /**
     * Prints empty text for picurl, password, points, image, honor and loginTime, and null for
     * switchSubId, since none of these has a field. email, country2Code, isBound, isSubAccount and
     * actionType are left out.
     */
    public String toString() {
        return "UserInfo{username='" + username + '\'' + ", token='" + token + '\'' + ", uid='" + uid + '\'' + ", openid='" + openid + '\'' + ", mobile='" + mobile + '\'' + ", picurl='" + "" + '\'' + ", balance='" + balance + '\'' + ", password='" + "" + '\'' + ", isRealName=" + isRealName + ", avatar='" + avatar + '\'' + ", points='" + "" + '\'' + ", image='" + "" + '\'' + ", honor='" + "" + '\'' + ", loginTime='" + "" + '\'' + ", status=" + status + ", role=" + role + ", isAdult=" + isAdult + ", sub_nickname='" + subNickname + '\'' + ", switchSubId='" + null + '\'' + ", is_guest='" + isGuest + '\'' + '}';
    }

    /**
     * These initializers run before either constructor body despite their position. So these
     * strings start as empty text and balance as "0", while avatar, subNickname and country2Code
     * start null.
     */
    public String username = "";
    public String token = "";
    public String uid = "";
    public String openid = "";
    public String mobile = "";
    public String balance = "0";
    public boolean isRealName = false;
    public String email = "";
    public boolean isAdult = false;

    public UserInfo() {
    }

    /**
     * Sets only these four fields; every other field keeps its initial value.
     */
    public UserInfo(String uid, String username, String token, String mobile) {
        this.uid = uid;
        this.username = username;
        this.token = token;
        this.mobile = mobile;
    }

    /**
     * Returns null on any JSON error. parse never sets status, role, isBound or isSubAccount.
     */
    public static UserInfo parse(String str) {
        UserInfo userInfo = new UserInfo();
        try {
            JSONObject json = new JSONObject(str);
            // token, username, mobile, avatar, uid and balance are required; if any is missing or
            // unreadable, parse returns null.
            userInfo.token = json.getString("token");
            // The session token is set before the other reads, so it stays updated even when a
            // later failure makes parse return null.
            AccountApi.instance.token = userInfo.token;
            userInfo.username = json.getString("username");
            userInfo.mobile = json.getString("mobile");
            userInfo.avatar = json.getString("avatar");
            userInfo.uid = json.getString("uid");
            userInfo.balance = json.getString("balance");

            if (json.has("openid")) {
                userInfo.openid = json.getString("openid");
            }
            if (json.has("is_real")) {
                userInfo.isRealName = json.getBoolean("is_real");
            }
            if (json.has("is_adult")) {
                userInfo.isAdult = json.getBoolean("is_adult");
            }
            if (json.has("sub_nickname")) {
                userInfo.subNickname = json.getString("sub_nickname");
            }
            // real_name, card_no, regtype, fee, heartbeat_time and socket_conn are read and
            // discarded. A present value that cannot be read as the requested type still fails the
            // whole parse.
            if (json.has("real_name")) {
                json.getString("real_name");

            }
            if (json.has("card_no")) {
                json.getString("card_no");

            }
            if (json.has("actiontype")) {
                userInfo.actionType = json.getInt("actiontype");
            }
            if (json.has("email")) {
                userInfo.email = json.getString("email");
            }
            if (json.has("regtype")) {
                json.getInt("regtype");

            }
            if (json.has("fee")) {
                json.getInt("fee");

            }
            if (json.has("is_guest")) {
                userInfo.isGuest = json.getInt("is_guest");
            }
            if (json.has("heartbeat_time")) {
                json.getInt("heartbeat_time");

            }
            if (json.has("socket_conn")) {
                json.getInt("socket_conn");

            }
            if (json.has("country_2code")) {
                userInfo.country2Code = json.getString("country_2code");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return userInfo;
    }

    public String getUid() {
        return uid;
    }

    public String getUcid() {
        return uid;
    }

    public String getUserId() {
        return uid;
    }

    public String getName() {
        return username;
    }

    public String getUserName() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public String getForeignToken() {
        return token;
    }

    public String getAccountId() {
        return openid;
    }

    public int getLoginType() {
        return actionType;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public int getIsGuest() {
        return isGuest;
    }
}
