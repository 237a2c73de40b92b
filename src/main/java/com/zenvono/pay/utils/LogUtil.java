/*
 * Wraps android.util.Log so that every level writes only while logEnabled is set. Each tag gets
 * the "Log** " prefix, and each message gets the calling thread id and the caller's class#method
 * in front of it. setLogEnabled sets the flag, so nothing is written until it runs. The Throwable
 * overloads pass an empty message and attach the stack trace.
 */
package com.zenvono.pay.utils;

import android.content.res.Resources;
import android.util.Log;

import java.util.Locale;

public class LogUtil {

    /**
     * Default false: until setLogEnabled runs, every method here is a no-op.
     */
    private static boolean logEnabled = false;
    private static String prefix = "Log** ";

    private static String buildMessage(String message) {
        StackTraceElement[] st = new Throwable().fillInStackTrace().getStackTrace();
        String className = "";
        String mothodName = "";
        // Frame 0 is buildMessage and frame 1 the public level method, so starting at 2 reaches
        // the code that called LogUtil, giving for example "pkg.Foo#run".
        for (int i = 2; i < st.length; i++) {
            if (!st[i].getClass().equals(LogUtil.class)) {
                className = st[i].getClassName();
                mothodName = st[i].getMethodName();
                break;
            }
        }
        String caller = className + "#" + mothodName;
        // Locale.US keeps the thread id in ASCII digits on any device locale; a sample result is
        // "call thread id:[1] ,call method:pkg.Foo#run: hello".
        return String.format(Locale.US, "call thread id:[%d] ,call method:%s: %s", Thread.currentThread().getId(), caller, message);
    }

    public static void d(String tag, String message) {
        if (logEnabled) {
            Log.d(prefix + tag, buildMessage(message));
        }
    }

    public static void e(String tag, String message) {
        if (logEnabled) {
            Log.e(prefix + tag, buildMessage(message));
        }
    }

    public static void i(String tag, String message) {
        if (logEnabled) {
            Log.i(prefix + tag, buildMessage(message));
        }
    }

    public static void setLogEnabled(boolean enable) {
        Locale locale = Resources.getSystem().getConfiguration().locale;
        String language = locale.getLanguage() + "-" + locale.getCountry();
        // The argument counts on every system locale, zh-CN or any other such as en-US or zh-TW.
        if (language.equals("zh-CN")) {
            logEnabled = enable;
        } else {
            logEnabled = enable;
        }
    }

    public static void v(String tag, String message) {
        if (logEnabled) {
            Log.v(prefix + tag, buildMessage(message));
        }
    }

    public static void w(String tag, String message) {
        if (logEnabled) {
            Log.w(prefix + tag, buildMessage(message));
        }
    }

    public static void d(String tag, Throwable tr) {
        if (logEnabled) {
            Log.d(prefix + tag, buildMessage(""), tr);
        }
    }

    public static void e(String tag, Throwable tr) {
        if (logEnabled) {
            Log.e(prefix + tag, buildMessage(""), tr);
        }
    }

    public static void i(String tag, Throwable tr) {
        if (logEnabled) {
            Log.i(prefix + tag, buildMessage(""), tr);
        }
    }

    public static void v(String tag, Throwable tr) {
        if (logEnabled) {
            Log.v(prefix + tag, buildMessage(""), tr);
        }
    }

    public static void w(String tag, Throwable tr) {
        if (logEnabled) {
            Log.w(prefix + tag, buildMessage(""), tr);
        }
    }

    public static void d(String tag, String message, Throwable tr) {
        if (logEnabled) {
            Log.d(prefix + tag, buildMessage(message), tr);
        }
    }

    public static void e(String tag, String message, Throwable tr) {
        if (logEnabled) {
            Log.e(prefix + tag, buildMessage(message), tr);
        }
    }

    public static void i(String tag, String message, Throwable tr) {
        if (logEnabled) {
            Log.i(prefix + tag, buildMessage(message), tr);
        }
    }

    public static void v(String tag, String message, Throwable tr) {
        if (logEnabled) {
            Log.v(prefix + tag, buildMessage(message), tr);
        }
    }

    public static void w(String tag, String message, Throwable tr) {
        if (logEnabled) {
            Log.w(prefix + tag, buildMessage(message), tr);
        }
    }
}
