// Stand-in for the iFlytek auto-update SDK (not served by any registry here): there is no update server here, so every check answers "no update" (code 0, UpdateType.NoNeed).
package com.iflytek.autoupdate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class IFlytekUpdate {

    /** Result code of a check that worked. */
    public static final int ERROR_NONE = 0;

    private static final String TAG = "IFlytekUpdate";

    private static IFlytekUpdate instance;

    private final Context appContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<String, String>();
    private boolean debugMode;

    private IFlytekUpdate(Context context) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
    }

    public static synchronized IFlytekUpdate getInstance(Context context) {
        if (instance == null) {
            instance = new IFlytekUpdate(context);
        }
        return instance;
    }

    public synchronized void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public synchronized void setParameter(String key, String value) {
        parameters.put(key, value);
    }

    public synchronized String getParameter(String key) {
        return parameters.get(key);
    }

    /** Background check at start: tells the listener, if any, and otherwise shows nothing. */
    public void autoUpdate(Context context, IFlytekUpdateListener listener) {
        check(context, listener);
    }

    /** Check the user asked for; the listener gets the answer on the main thread. */
    public void forceUpdate(Context context, IFlytekUpdateListener listener) {
        check(context, listener);
    }

    /** Shows what an update offers, as a dialog. */
    public void showUpdateInfo(Context context, UpdateInfo info) {
        if (info == null || info.getUpdateType() == UpdateType.NoNeed) {
            return;
        }
        String message = "新版本：" + info.getVersionName();
        if (info.getUpdateDetail() != null && info.getUpdateDetail().length() > 0) {
            message += "\n" + info.getUpdateDetail();
        }
        new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    private void check(Context context, final IFlytekUpdateListener listener) {
        final UpdateInfo info = new UpdateInfo(UpdateType.NoNeed, installedVersion(context), "");
        synchronized (this) {
            if (debugMode) {
                Log.d(TAG, "update check: installed " + info.getVersionName() + " is the newest");
            }
        }
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(ERROR_NONE, info);
            }
        });
    }

    private String installedVersion(Context context) {
        Context ctx = context != null ? context : appContext;
        try {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
