/*
 * Links each supported sign-in account type to the SHARE_MEDIA value that UmengLogin passes to the
 * SDK.
 */
package com.talravia.umeng;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * The third-party accounts the app signs in with, each tied to its UMeng platform.
 */
public enum LoginPlatform {
    QQ(SHARE_MEDIA.QQ),
    WEIXIN(SHARE_MEDIA.WEIXIN);

    /**
     * Package-private, so only code in this package reads it.
     */
    final SHARE_MEDIA media;

    LoginPlatform(SHARE_MEDIA media) {
        this.media = media;
    }
}
