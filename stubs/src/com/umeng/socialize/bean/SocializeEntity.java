// Stand-in for the Umeng share SDK (not served by any registry here): the record of one share attempt.
package com.umeng.socialize.bean;

import com.umeng.socialize.media.BaseShareContent;

/**
 * What one postShare call was given: the service descriptor, the target platform and the content
 * set for that platform (null when none was set), plus the status code it ended with.
 */
public class SocializeEntity {

    private final String descriptor;
    private final SHARE_MEDIA platform;
    private final BaseShareContent content;
    private int statusCode;

    public SocializeEntity(String descriptor, SHARE_MEDIA platform, BaseShareContent content) {
        this.descriptor = descriptor;
        this.platform = platform;
        this.content = content;
    }

    public String getDescriptor() {
        return descriptor;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public BaseShareContent getContent() {
        return content;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
