// Stand-in for the Adjust log level (not served here).
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE
}
