/*
 * Game event names for SDKHelper.noticeCpEvent, looked up by reflection: a public static field
 * named as the key Lua sends holds the event name to report. The code names no keys, so the class
 * holds none, and noticeCpEvent reports each key unchanged.
 */
package com.zenvono.pay.utils;

public abstract class CPEvent {
}
