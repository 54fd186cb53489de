// Stand-in for the Umeng share SDK (not served by any registry here): keeps share content and records share attempts; no share service is reachable, so no share succeeds.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Share content is kept per platform (the latest setShareMedia for a platform wins). postShare
 * records the attempt and then reports, on the main thread, a status code other than 200:
 * {@link #ST_CODE_PLATFORM_UNAVAILABLE} when the platform has no handler or was removed, otherwise
 * {@link #ST_CODE_NO_SERVICE} because there is no share service to send to here.
 */
public class UMSocialService {

    public static final int ST_CODE_SUCCESS = 200;
    public static final int ST_CODE_PLATFORM_UNAVAILABLE = 404;
    public static final int ST_CODE_NO_SERVICE = 503;

    private static final String TAG = "UMSocialService";

    private final String descriptor;
    private final Map<SHARE_MEDIA, BaseShareContent> shareMedia = new EnumMap<SHARE_MEDIA, BaseShareContent>(SHARE_MEDIA.class);
    private final List<SocializeEntity> postedShares = new ArrayList<SocializeEntity>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    UMSocialService(String descriptor) {
        this.descriptor = descriptor;
    }

    public String getDescriptor() {
        return descriptor;
    }

    public SocializeConfig getConfig() {
        return SocializeConfig.getSocializeConfig();
    }

    public synchronized void setShareMedia(BaseShareContent content) {
        if (content != null) {
            shareMedia.put(content.getTargetPlatform(), content);
        }
    }

    public synchronized BaseShareContent getShareMedia(SHARE_MEDIA platform) {
        return shareMedia.get(platform);
    }

    /** Every share attempt so far, oldest first. */
    public synchronized List<SocializeEntity> getPostedShares() {
        return Collections.unmodifiableList(new ArrayList<SocializeEntity>(postedShares));
    }

    public void postShare(Context context, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
        final SocializeEntity entity;
        synchronized (this) {
            entity = new SocializeEntity(descriptor, platform, shareMedia.get(platform));
            entity.setStatusCode(getConfig().isPlatformAvailable(platform) ? ST_CODE_NO_SERVICE : ST_CODE_PLATFORM_UNAVAILABLE);
            postedShares.add(entity);
        }
        Log.i(TAG, "share to " + platform + " not sent, status " + entity.getStatusCode());
        if (listener == null) {
            return;
        }
        listener.onStart();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, entity.getStatusCode(), entity);
            }
        });
    }
}
