/*
 * Classifies the active network connection as none, Wi-Fi, mobile or other, using the system
 * connectivity service; a missing context, a missing service or no connected network all count as
 * none.
 */
package com.pelroria.yelps.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具类
 */
public class NetUtil {

    /** 没有网络 */
    public static final int NETWORN_NONE = 0;
    /** WIFI网络 */
    public static final int NETWORN_WIFI = 1;
    /** 移动网络 */
    public static final int NETWORN_MOBILE = 2;
    /** 其他已连接的网络（如以太网） */
    public static final int NETWORN_OTHER = 3;

    private NetUtil() {
    }

    /**
     * 获取当前网络状态。Callers only compare the result with 0 (NETWORN_NONE): any other value
     * means a connected network.
     */
    public static int getNetworkState(Context context) {
        if (context == null) {
            return NETWORN_NONE;
        }
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager == null) {
            return NETWORN_NONE;
        }
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        // A network can be active without being connected, for example while it is still
        // connecting; that counts as none.
        if (networkInfo == null || !networkInfo.isConnected()) {
            return NETWORN_NONE;
        }
        switch (networkInfo.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NETWORN_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NETWORN_MOBILE;
            // Any other connected type, such as Ethernet, reports NETWORN_OTHER rather than none.
            default:
                return NETWORN_OTHER;
        }
    }
}
