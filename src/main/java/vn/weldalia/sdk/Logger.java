/*
 * A static, non-instantiable helper that writes error and warning lines to the Android log under
 * one fixed tag.
 */
package vn.weldalia.sdk;

import android.util.Log;

import java.util.Locale;

final class Logger {
    private static final String TAG = "ZaloPaySDK";

    private Logger() {
        throw new UnsupportedOperationException("Instantiate is not allow.");
    }

    static void e(String message) {
        Log.e(TAG, message);
    }

    static void e(String format, Object... args) {
        // Formatting with Locale.US keeps numbers the same whatever the device locale is.
        Log.e(TAG, String.format(Locale.US, format, args));
    }

    static void w(String message) {
        Log.w(TAG, message);
    }
}
