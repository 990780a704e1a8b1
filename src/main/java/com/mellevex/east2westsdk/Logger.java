/*
 * Routes SDK messages to Android's log under the single tag EAST2WESTSDK. LOGD can never be
 * forced, while LOGI and LOGE take a force flag that the error paths in Utils, ConfigParam and
 * ConfigProducts set to true.
 */
package com.mellevex.east2westsdk;

import android.util.Log;

/** Writes only in debug mode (Const.mIsDebug), or when the caller forces it. */
public class Logger {
    private static final String TAG = "EAST2WESTSDK";

    public static void LOGD(String msg) {
        if (Const.mIsDebug) {
            Log.d(TAG, msg);
        }
    }

    public static void LOGI(String msg) {
        LOGI(msg, false);
    }

    public static void LOGI(String msg, boolean force) {
        if (Const.mIsDebug || force) {
            Log.i(TAG, msg);
        }
    }

    public static void LOGE(String msg) {
        LOGE(msg, false);
    }

    public static void LOGE(String msg, boolean force) {
        if (Const.mIsDebug || force) {
            Log.e(TAG, msg);
        }
    }
}
