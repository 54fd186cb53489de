/*
 * Sets up process-wide services at start-up and keeps the logged-in user, personal information and
 * cookie in public static fields backed by the "cpdr_2" preferences file. onCreate stores the
 * instance before calling init. The static helpers reach preferences through getInstance, so they
 * depend on onCreate having run. init starts the thread pool, image loader and Volley queue, then
 * restores the user and cookie on the main thread. Update configuration is handed to the pool.
 * keepCookie and keepUser write the current static values back for the next start.
 */
package com.pelroria.yelps.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.pelroria.yelps.R;
import com.pelroria.yelps.entity.PersonalInformation;
import com.pelroria.yelps.entity.User;
import com.pelroria.yelps.manage.ThreadPoolManager;
import com.iflytek.autoupdate.IFlytekUpdate;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * 全局设置类，负责App的一些初始化工作
 */
public class CpdrApplication extends MultiDexApplication {
    /**
     * Assigned in onCreate and null before it, so every static helper that reads preferences must
     * run after onCreate.
     */
    public static CpdrApplication instance;
    /**
     * Null when nothing is saved; keepUser persists whatever value it holds.
     */
    public static User user;
    public static String cookie;
    public static PersonalInformation personalInformation;

    private static RequestQueue mRequestQueue;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        init();
    }

    public void init() {
        // The pool is initialised first because init later submits initUpdate to it.
        ThreadPoolManager.initThreadPool();
        // The first screen uses the image loader, request queue, user and cookie right away, so
        // they are set up here on the main thread; only the update service starts off it.
        initImageLoader(instance);
        initVolley(instance);
        initUser();
        initCookie();
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                initUpdate();
            }
        });
    }

    public static void initUpdate() {
        IFlytekUpdate updManager = IFlytekUpdate.getInstance(instance);
        // 关闭调试模式
        updManager.setDebugMode(false);
        // 设置在WIFI网络下，自动下载更新包
        updManager.setParameter("update_wifi", "true");
        // 设置通知栏提示是否带下载成功后的应用程序图标
        updManager.setParameter("update_icon", "true");
        // 以对话框形式提示更新
        updManager.setParameter("update_style", "dialog");
    }

    /**
     * One placeholder covers loading, empty URI and failure; resetViewBeforeLoading clears
     * recycled image views, and RGB_565 uses 2 bytes per pixel instead of the 4 that ARGB_8888
     * uses.
     */
    public static void initImageLoader(Context context) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.banner_def)//加载过程中显示,占位图
                .showImageForEmptyUri(R.mipmap.banner_def)//图片资源为空或错误的时候显示
                .showImageOnFail(R.mipmap.banner_def)//图片加载失败的时候显示
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // LIFO loads the most recently requested images first; the downloader gets a 12 s connect
        // and 40 s read timeout, and only one size per URI is kept in the memory cache.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .defaultDisplayImageOptions(options)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .imageDownloader(new BaseImageDownloader(context, 12 * 1000, 40 * 1000))
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }

    public static CpdrApplication getInstance() {
        return instance;
    }

    private static void initVolley(Context context) {
        // A single queue serves the whole process through getRequestQueue, which returns null
        // until init has run.
        mRequestQueue = Volley.newRequestQueue(context);
    }

    public static RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    private static void initUser() {
        // A missing key yields the default, which isEmpty treats like a stored empty value, so
        // user stays null; otherwise fastjson parses the JSON into a User.
        String strUser = getInstance().getSharedPreferences("cpdr_2", MODE_PRIVATE).getString("user", "");
        if (TextUtils.isEmpty(strUser)) {
            user = null;
        } else {
            user = JSON.parseObject(strUser, User.class);
        }
        // Restored the same way as user; no method here writes this key back.
        String strPI = getInstance().getSharedPreferences("cpdr_2", MODE_PRIVATE).getString("personalInformation", "");
        if (TextUtils.isEmpty(strPI)) {
            personalInformation = null;
        } else {
            personalInformation = JSON.parseObject(strPI, PersonalInformation.class);
        }
    }

    private static void initCookie() {
        String strCookie = getInstance().getSharedPreferences("cpdr_2", MODE_PRIVATE).getString("Cookie", "");
        // Same missing-or-empty rule as user: the cookie becomes null.
        if (TextUtils.isEmpty(strCookie)) {
            cookie = null;
        } else {
            cookie = strCookie;
        }
    }


    /**
     * apply updates the in-memory preferences at once and writes to disk in the background;
     * storing a null cookie removes the key, so initCookie reads it back as null.
     */
    public static void keepCookie() {
        SharedPreferences.Editor spe = getInstance().getSharedPreferences("cpdr_2", MODE_PRIVATE).edit();
        spe.putString("Cookie", cookie);
        spe.apply();
    }

    /**
     * Saves the current user as JSON under the key that initUser parses on the next start; call
     * this after changing user so the change survives a restart.
     */
    public static void keepUser() {
        String strUser = JSON.toJSONString(user);
        SharedPreferences.Editor spe = getInstance().getSharedPreferences("cpdr_2", MODE_PRIVATE).edit();
        spe.putString("user", strUser);
        spe.apply();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
