// Stand-in for the cloud-camera SDK: only the members this app calls.
package com.videogo.util;

import android.util.Log;

public class LogUtil {
    public static void errorLog(String tag, String message) {
        Log.e(tag, message);
    }

    public static void debugLog(String tag, String message) {
        Log.d(tag, message);
    }
}
