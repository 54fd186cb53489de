// Stand-in for the Umeng share SDK (not served by any registry here): the process-wide set of share platforms.
package com.umeng.socialize.bean;

import java.util.EnumSet;
import java.util.Set;

/**
 * One config for the whole process, as platform handlers register themselves without a reference
 * to any controller. A platform can be shared to only while it is in this set.
 */
public class SocializeConfig {

    private static final SocializeConfig INSTANCE = new SocializeConfig();

    private final Set<SHARE_MEDIA> platforms = EnumSet.of(SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT);

    private SocializeConfig() {
    }

    public static SocializeConfig getSocializeConfig() {
        return INSTANCE;
    }

    public synchronized void removePlatform(SHARE_MEDIA... medias) {
        if (medias == null) {
            return;
        }
        for (SHARE_MEDIA media : medias) {
            if (media != null) {
                platforms.remove(media);
            }
        }
    }

    public synchronized void addPlatform(SHARE_MEDIA media) {
        if (media != null) {
            platforms.add(media);
        }
    }

    public synchronized boolean isPlatformAvailable(SHARE_MEDIA media) {
        return media != null && platforms.contains(media);
    }
}
