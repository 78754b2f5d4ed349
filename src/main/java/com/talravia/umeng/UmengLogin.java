/*
 * Wraps UMShareAPI for QQ and WeChat sign-in. init registers the app key. login asks the SDK for
 * the platform's user info and turns each SDK callback into an AuthListener call. onActivityResult
 * passes a platform app's result back to the SDK.
 */
package com.talravia.umeng;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * QQ and WeChat sign-in through UMeng. init may be called again before each login; login reads the
 * platform account and answers the listener on the main thread.
 */
public class UmengLogin {
    private static final String APP_KEY = "YOUR_UMENG_APP_KEY";

    public static void init(Application application) {
        UMShareAPI.init(application, APP_KEY);
    }

    public static void login(Activity activity, LoginPlatform platform, UmengAuth.AuthListener listener) {
        // The anonymous listener maps the SDK's complete, error and cancel outcomes onto the
        // AuthListener and drops the SHARE_MEDIA and action arguments; onStart does nothing.
        UMShareAPI.getPlatformInfo(activity, platform.media, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
                // Reads the uid, name, gender and avatar keys from the reply map; a missing key
                // leaves that field null.
                listener.onAuthSuccess(platform, new UmengAuth.UserInfo(data.get("uid"), data.get("name"),
                        data.get("gender"), data.get("avatar")));
            }

            @Override
            public void onError(SHARE_MEDIA media, int action, Throwable error) {
                listener.onAuthError(platform, error);
            }

            @Override
            public void onCancel(SHARE_MEDIA media, int action) {
                listener.onAuthCancel(platform);
            }
        });
    }

    /** Hands a platform app's answer back to UMeng; activities forward every result here. */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Passes all four arguments through unchanged.
        UMShareAPI.onActivityResult(activity, requestCode, resultCode, data);
    }
}
