// Stand-in for the Umeng analytics SDK (not served by any registry here): counts page resumes and pauses locally and sends nothing.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    private static int resumeCount;
    private static int pauseCount;

    private MobclickAgent() {
    }

    public static synchronized void onResume(Context context) {
        resumeCount++;
        Log.v(TAG, "onResume " + name(context));
    }

    public static synchronized void onPause(Context context) {
        pauseCount++;
        Log.v(TAG, "onPause " + name(context));
    }

    public static synchronized int getResumeCount() {
        return resumeCount;
    }

    public static synchronized int getPauseCount() {
        return pauseCount;
    }

    private static String name(Context context) {
        return context == null ? "null" : context.getClass().getSimpleName();
    }
}
