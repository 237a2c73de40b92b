/*
 * Holds the device id and app version in static fields that request code, such as `NetworkHelper`,
 * reads. `initDeviceInfo` fills them, so `deviceId` stays "" until it runs. On a first run it
 * derives the id from the Android id and `Build.SERIAL`, hashes it, and stores it under "uuid" in
 * the "config" preferences for later runs. It also starts an install referrer connection when the
 * "initIns" count is 0.
 */
package netutil;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.android.installreferrer.api.InstallReferrerClient;

import app.sdk.support.CountPrefs;
import app.sdk.support.InstallReferrerListener;

public abstract class DeviceInfo {
    public static String deviceId = "";
    public static String appVersion = "";


    /**
     * Returns "" when the package manager cannot find this package.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static void initDeviceInfo(Activity ctx) {
        String id;

        // An id cached from an earlier run is reused unchanged, so the id stays stable across
        // launches.
        String cache = ctx.getSharedPreferences("config", Context.MODE_PRIVATE).getString("uuid", "");
        if (TextUtils.isEmpty(cache)) {

            String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            String buildSerial = Build.SERIAL;
            // The two values are joined without a separator before hashing.
            String concated = androidId + buildSerial;
            id = concated;
            try {
                String md5Hex = Md5Util.md5Hex(concated);
                // If `md5Hex` returns null, `toLowerCase` throws into the catch. The raw
                // concatenation then becomes the stored id.
                id = md5Hex.toLowerCase();

            } catch (Exception e) {
                e.printStackTrace();
            }

            DeviceInfo.deviceId = id;
            ctx.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("uuid", id).apply();
        } else {
            id = cache;
            DeviceInfo.deviceId = id;
        }
        appVersion = DeviceInfo.getAppVersionName(ctx);

        // The referrer connection starts only while the count is 0. `InstallReferrerListener`
        // receives the client and the activity.
        if (CountPrefs.getCount(ctx, "initIns") == 0) {
            InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(ctx).build();
            referrerClient.startConnection(new InstallReferrerListener(referrerClient, ctx));
        }

    }

}
