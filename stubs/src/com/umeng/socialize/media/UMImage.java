// Stand-in for the Umeng share SDK (not served by any registry here): an image to share, given as a resource.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final int resId;
    private final String packageName;

    public UMImage(Context context, int resId) {
        this.resId = resId;
        this.packageName = context != null ? context.getPackageName() : null;
    }

    public int getResId() {
        return resId;
    }

    public String getPackageName() {
        return packageName;
    }
}
