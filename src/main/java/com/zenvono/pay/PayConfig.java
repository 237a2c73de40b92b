/*
 * Static settings that InitCallback writes from the initialization response; the defaults shown
 * hold until then.
 */
package com.zenvono.pay;

public abstract class PayConfig {
    public static String protocolUrl; //协议url
    public static String facebookHomeUrl = "";
    public static int serviceInterval;
    public static int loginType = 1;
    public static boolean isAfLogin;
    public static boolean isGoogle;
}
