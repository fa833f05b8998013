/*
 * Thin wrappers over android.util.Log info and debug calls that default to the shared tag; every
 * call is gated by the constant V, which is false, so nothing is logged.
 */
package com.valnovio.nfc.lib.smartcard.utils;

import android.util.Log;

public class LogTool {
    public static final String TAG = "NFC_TAG";
    public static final boolean V = false;

    public static void i(String msg) {
        if (V) {
            Log.i(TAG, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (V) {
            Log.i(tag, msg);
        }
    }

    public static void d(String msg) {
        if (V) {
            Log.d(TAG, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (V) {
            Log.d(tag, msg);
        }
    }
}
