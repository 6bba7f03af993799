// Stand-in for xUtils LogUtils (com.lidroid.xutils.util.LogUtils): writes to android.util.Log, each level gated by
// its allow flag.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    /**
     * Every level logs under this fixed tag, unlike xUtils, which builds the tag from the calling
     * class, method and line.
     */
    private static final String TAG = "xUtils";

    public static boolean allowV = true;
    public static boolean allowD = true;
    public static boolean allowI = true;
    public static boolean allowE = true;

    public static void v(String msg) {
        if (allowV) Log.v(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        if (allowD) Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        if (allowI) Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable tr) {
        if (allowE) Log.e(TAG, String.valueOf(msg), tr);
    }
}
