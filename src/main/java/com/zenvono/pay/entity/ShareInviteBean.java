/*
 * Data holder for one share-invite record: role id, registration time, zone id and openid, each
 * with a getter and setter. toString prints all four fields.
 */
package com.zenvono.pay.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareInviteBean {


    private int role_id;
    private int reg_time;
    private int zone_id;
    private String openid;

    /**
     * Only reg_time and openid are read from the JSON; role_id and zone_id stay 0 unless set
     * later. A missing key or wrong type gives null rather than a partly filled bean. A null json
     * is not caught here, because only JSONException is handled, so the NullPointerException
     * leaves the method.
     */
    public static ShareInviteBean initWithJson(JSONObject json){
        try {
            ShareInviteBean shareIviteInfo = new ShareInviteBean();
            shareIviteInfo.setReg_time(json.getInt("reg_time"));
            shareIviteInfo.setOpenid(json.getString("openid"));
            return shareIviteInfo;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getOpenid() {
        return openid;
    }

    public int getReg_time() {
        return reg_time;
    }

    public int getRole_id() {
        return role_id;
    }

    public int getZone_id() {
        return zone_id;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setReg_time(int reg_time) {
        this.reg_time = reg_time;
    }

    public void setRole_id(int role_id) {
        this.role_id = role_id;
    }

    public void setZone_id(int zone_id) {
        this.zone_id = zone_id;
    }

    @Override
    public String toString() {
        return "ShareInviteBean{" +
                "role_id=" + role_id +
                ", reg_time=" + reg_time +
                ", zone_id=" + zone_id +
                ", openid='" + openid + '\'' +
                '}';
    }
}
