/*
 * Static logging helpers that send each message to Android logcat and, marked with its level
 * letter, to AdvancedLogger; overloads without a tag use the fixed tag "Delivery".
 */
package com.zenberel.utils;

/**
 * The app's logging: each line goes to logcat under one tag and to the log file of AdvancedLogger.
 */
public class Log {
    private static final String TAG = "Delivery";

    public static void d(String message) {
        d(TAG, message);
    }

    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
        // Only this overload writes the tag into the file line, as "tag: message"; the others
        // write the message alone.
        AdvancedLogger.write("D", tag + ": " + message);
    }

    public static void d(String message, Throwable throwable) {
        android.util.Log.d(TAG, message, throwable);
        // The stack trace follows the message after one space, so the file entry holds both.
        AdvancedLogger.write("D", message + " " + android.util.Log.getStackTraceString(throwable));
    }

    public static void e(String message) {
        android.util.Log.e(TAG, message);
        AdvancedLogger.write("E", message);
    }

    public static void e(String message, Throwable throwable) {
        android.util.Log.e(TAG, message, throwable);
        AdvancedLogger.write("E", message + " " + android.util.Log.getStackTraceString(throwable));
    }

    public static void i(String message) {
        android.util.Log.i(TAG, message);
        AdvancedLogger.write("I", message);
    }

    public static void v(String message) {
        android.util.Log.v(TAG, message);
        AdvancedLogger.write("V", message);
    }
}
