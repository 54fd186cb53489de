// Stand-in for the Umeng share SDK (not served by any registry here): the platforms a share can go to.
package com.umeng.socialize.bean;

/**
 * Share targets. WEIXIN, WEIXIN_CIRCLE and QQ become available when their handler is added;
 * SINA and TENCENT are available from the start until the config removes them.
 */
public enum SHARE_MEDIA {
    SINA,
    TENCENT,
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ
}
