/* Stand-in for the UMeng share/sign-in SDK's platform names (not served). */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ,
    WEIXIN
}
