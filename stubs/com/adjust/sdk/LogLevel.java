// Stand-in for the Adjust SDK's LogLevel: the log level set on a config.
package com.adjust.sdk;

public enum LogLevel {
    INFO
}
