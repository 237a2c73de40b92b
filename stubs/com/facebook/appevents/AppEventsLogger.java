// Stand-in for the Facebook SDK's AppEventsLogger: prints each app event it is given.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public class AppEventsLogger {

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        System.out.println("[stand-in AppEventsLogger] newLogger " + context.getPackageName());
        return new AppEventsLogger();
    }

    public static void activateApp(Application application) {
        System.out.println("[stand-in AppEventsLogger] activateApp " + application.getPackageName());
    }

    public void logEvent(String eventName, Bundle parameters) {
        // Only prints; the SDK queues the event to send it on.
        System.out.println("[stand-in AppEventsLogger] logEvent " + eventName + " " + parameters);
    }
}
