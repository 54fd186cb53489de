// Stand-in for the Umeng share SDK (not served by any registry here): a platform handler that makes its platform available for sharing.
package com.umeng.socialize.sso;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {

    private final Context context;
    private final String appId;
    private final String appKey;

    protected UMSsoHandler(Context context, String appId, String appKey) {
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
    }

    /** The platform this handler serves. */
    public abstract SHARE_MEDIA getPlatform();

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void addToSocialSDK() {
        SocializeConfig.getSocializeConfig().addPlatform(getPlatform());
    }
}
