/*
 * Gathers device facts as strings and declares two native checks backed by the emulatorcheck
 * library. The static block loads that library once, on first use of the class, and records in
 * nativeLoaded whether it worked, so callers can test that flag before calling either native
 * method. collectDeviceInfo reads build fields, the Chrome OS feature, the real screen size and
 * the active network into one map.
 */
package com.zenvono.pay.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.HashMap;

public abstract class EmulatorCheckUtil {

    /**
     * Starts true and turns false only when loading fails; calling a native method while it is
     * false throws UnsatisfiedLinkError.
     */
    public static boolean nativeLoaded = true;

    static {
        try {
            System.loadLibrary("emulatorcheck");
        } catch (UnsatisfiedLinkError unsatisfiedLinkError) {
            LogUtil.e("EmulatorCheckUtil", "Failed to load emulatorcheck.so", unsatisfiedLinkError);
            nativeLoaded = false;
        }
    }

    public static HashMap collectDeviceInfo(Activity activity) {
        HashMap hashMap = new HashMap();
        hashMap.put("brand_name", Build.MANUFACTURER);
        hashMap.put("is_chrome_os", String.valueOf(isChromeOs(activity)));
        hashMap.put("device_model", Build.MODEL);
        hashMap.put("system_version", String.valueOf(Build.VERSION.SDK_INT));
        hashMap.put("device_name", Build.DEVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null && windowManager.getDefaultDisplay() != null) {
            // getRealMetrics counts the system bars, so a 1080 by 2340 panel gives "1080x2340"
            // even when the app window is smaller; without a window manager the value is an empty
            // string.
            windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            hashMap.put("screen_resolution", width + "x" + height);
        } else {
            hashMap.put("screen_resolution", "");
        }
        String strtype = "";
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                int type = networkInfo.getType();
                // Any other connected type, or no connection at all, leaves network_type empty.
                if (type == ConnectivityManager.TYPE_WIFI) {
                    strtype = "WIFI";
                } else if (type == ConnectivityManager.TYPE_MOBILE) {
                    strtype = "移动数据";
                }
            }
        }
        hashMap.put("network_type", strtype);
        return hashMap;
    }

    public static boolean isChromeOs(Activity activity) {
        try {
            // Any exception from the package manager is reported as false rather than thrown.
            return activity.getPackageManager().hasSystemFeature("org.chromium.arc");
        } catch (Exception e) {
            return false;
        }
    }

    public static native boolean nativeCheckAbi();

    public static native boolean nativeCheckCpuInstruction();
}
