/*
 * Writes non-empty debug messages to the Android log under one fixed tag, optionally prefixed by a
 * label and two dashes.
 */
package zzf.ringer.util;

import android.util.Log;

public class Logger {

    public static void logD(String msg) {
        if (msg == null || msg.isEmpty()) return;
        Log.d("Kringer", msg);
    }

    public static void logD(String msg, String tag) {
        if (msg == null || msg.isEmpty()) return;
        Log.d("Kringer", tag + "--" + msg);
    }

}
