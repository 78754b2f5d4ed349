/* Stand-in for the UMeng share/sign-in SDK entry (not served). There is no QQ or WeChat here: getPlatformInfo
   authorizes only with an account handed in by a test or the start command through setAccount, and reports the
   result on the main thread; with no account for the platform it reports onError. The account's data comes as
   the keys "uid", "name", "gender" and "avatar". */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    public static final int ACTION_GET_PROFILE = 2;
    private static final Map<SHARE_MEDIA, Map<String, String>> accounts = new EnumMap<>(SHARE_MEDIA.class);
    private static String appKey;

    public static void init(Context context, String appKey) {
        UMShareAPI.appKey = appKey;
    }

    /** Test hook: the account the platform signs in with; a null uid removes it. */
    public static synchronized void setAccount(SHARE_MEDIA platform, String uid, String name, String avatar) {
        if (uid == null) {
            accounts.remove(platform);
            return;
        }
        Map<String, String> data = new HashMap<>();
        data.put("uid", uid);
        data.put("name", name);
        // Gender is always empty here, whereas the SDK fills it from the platform profile.
        data.put("gender", "");
        data.put("avatar", avatar);
        accounts.put(platform, data);
    }

    public static void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> account;
        synchronized (UMShareAPI.class) {
            account = accounts.get(platform);
        }
        Map<String, String> data = account == null ? null : new HashMap<>(account);
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onStart(platform);
            if (data == null) {
                listener.onError(platform, ACTION_GET_PROFILE, new IllegalStateException("没有可用的" + platform + "账号"));
            } else {
                listener.onComplete(platform, ACTION_GET_PROFILE, data);
            }
        });
    }

    /** Platform apps would answer through the activity result; here nothing waits for one. */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
