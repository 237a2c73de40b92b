package com.melvovio.zombie;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.zenvono.pay.utils.EmulatorCheckUtil;

import org.json.JSONObject;

import java.util.HashMap;

import netutil.DeviceInfo;
import netutil.Md5Util;

/**
 * Device id and description for Lua (getUUID, getPhoneInfos).
 */
public class DeviceHelper {

    /**
     * The SDK's stable device id: DeviceInfo.deviceId once the SDK has set it, otherwise the id
     * cached in the "config" preferences under "uuid", made the same way as DeviceInfo makes it
     * (lowercase MD5 of ANDROID_ID + Build.SERIAL) when nothing is cached yet.
     */
    public static String getDeviceId(Context context) {
        if (!TextUtils.isEmpty(DeviceInfo.deviceId)) {
            return DeviceInfo.deviceId;
        }
        SharedPreferences config = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        String id = config.getString("uuid", "");
        if (TextUtils.isEmpty(id)) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            id = androidId + Build.SERIAL;
            String md5Hex = Md5Util.md5Hex(id);
            if (md5Hex != null) {
                id = md5Hex.toLowerCase();
            }
            config.edit().putString("uuid", id).apply();
        }
        return id;
    }

    /**
     * The device facts the SDK reports (brand_name, device_model, system_version, device_name,
     * is_chrome_os, screen_resolution, network_type) as a JSON object string; "{}" without an
     * activity.
     */
    public static String getDeviceInfos(Context context) {
        HashMap infos = new HashMap();
        if (context instanceof Activity) {
            infos = EmulatorCheckUtil.collectDeviceInfo((Activity) context);
        }
        return new JSONObject(infos).toString();
    }
}
