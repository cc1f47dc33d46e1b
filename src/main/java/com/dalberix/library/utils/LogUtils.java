/*
 * Forwards messages to android.util.Log under one fixed tag at debug, error, info or warning
 * level. A static flag, on by default and set by openLog, gates all four methods process-wide.
 */
package com.dalberix.library.utils;

import android.util.Log;

/**
 * Log统一管理类
 */
public class LogUtils {

    private static final String TAG = "DalbeRix";
    private static boolean isOpenLog = true;

    /**
     * 打开/关闭Log
     */
    public static void openLog(boolean open) {
        isOpenLog = open;
    }

    public static void d(String debug) {
        if (isOpenLog) {
            Log.d(TAG, debug);
        }
    }

    public static void e(String error) {
        if (isOpenLog) {
            Log.e(TAG, error);
        }
    }

    public static void i(String info) {
        if (isOpenLog) {
            Log.i(TAG, info);
        }
    }

    public static void w(String warn) {
        if (isOpenLog) {
            Log.w(TAG, warn);
        }
    }

}
