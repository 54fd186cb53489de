// Stand-in for the Umeng share SDK (not served by any registry here): its logging helper, writing to the Android log.
package com.umeng.socialize.utils;

public class Log {

    private Log() {
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
