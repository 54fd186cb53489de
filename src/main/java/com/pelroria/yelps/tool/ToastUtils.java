package com.pelroria.yelps.tool;

import android.content.Context;
import android.widget.Toast;

import com.pelroria.yelps.application.CpdrApplication;

/**
 * Toast 提示工具类
 */
public class ToastUtils {

    private ToastUtils() {
    }

    /**
     * 短时间提示
     */
    public static void showShort(Context context, CharSequence message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * 长时间提示
     */
    public static void showLong(Context context, CharSequence message) {
        show(context, message, Toast.LENGTH_LONG);
    }

    /**
     * Callers often pass getActivity() from a network callback, which is null once the fragment
     * has left its activity; the application context is used then. An empty message shows nothing.
     */
    private static void show(Context context, CharSequence message, int duration) {
        if (message == null || message.length() == 0) {
            return;
        }
        // The application context keeps the toast from holding an activity. A null context falls
        // back to the application instance.
        Context appContext = context != null ? context.getApplicationContext() : CpdrApplication.getInstance();
        if (appContext == null) {
            // If getApplicationContext gave null, the given context is used as it is.
            appContext = context;
        }
        if (appContext == null) {
            return;
        }
        Toast.makeText(appContext, message, duration).show();
    }
}
