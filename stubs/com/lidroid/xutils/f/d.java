// Stand-in for xUtils LogUtils under its obfuscated name (com.lidroid.xutils.f.d): writes to android.util.Log;
// a = verbose (flag b), b = debug (flag c), c = info (flag d), b(msg, throwable) = error (flag e).
package com.lidroid.xutils.f;

import android.util.Log;

public class d {

    private static final String TAG = "xUtils";

    public static boolean b = true;
    public static boolean c = true;
    public static boolean d = true;
    public static boolean e = true;

    public static void a(String msg) {
        if (b) Log.v(TAG, String.valueOf(msg));
    }

    public static void b(String msg) {
        if (c) Log.d(TAG, String.valueOf(msg));
    }

    public static void c(String msg) {
        if (d) Log.i(TAG, String.valueOf(msg));
    }

    public static void b(String msg, Throwable tr) {
        if (e) Log.e(TAG, String.valueOf(msg), tr);
    }
}
