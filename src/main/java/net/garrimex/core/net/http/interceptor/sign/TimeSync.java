/*
 * Keeps an offset between the local clock and the server's Date header so signatures use server
 * time. syncTime updates the offset from a response, and getCurrentServerTime applies it.
 */
package net.garrimex.core.net.http.interceptor.sign;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Response;

/**
 * Synchronize server time.
 */
public class TimeSync {

    /**
     * Local minus server milliseconds; zero until a Date header is parsed.
     */
    private static long serverTimeOffset = 0;

    public static long getCurrentServerTime() {
        // Example: local 10,000 and server 7,000 give offset 3,000, so a later local 12,000 yields
        // 9,000.
        return System.currentTimeMillis() - serverTimeOffset;
    }

    public static void syncTime(Response response) {
        String serverDate = response.header("Date", "");
        if (TextUtils.isEmpty(serverDate)) {
            return;
        }

        // HTTP date format in GMT with a US locale, so day and month names parse whatever the
        // device locale. A parse failure leaves the offset unchanged.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

        try {
            Date date = sdf.parse(serverDate);
            if (date != null) {
                serverTimeOffset = System.currentTimeMillis() - date.getTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
