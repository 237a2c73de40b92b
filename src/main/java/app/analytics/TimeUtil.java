package app.analytics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The "time" value that AnalyticsUtil.buildBaseBundle puts in every event bundle.
 */
public final class TimeUtil {

    public static String getTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
