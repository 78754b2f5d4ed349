/* Stand-in for the Alibaba MAN (mobile analytics) SDK (not served): keeps what the app reports, sends nothing. */
package com.alibaba.sdk.android.man;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class MANAnalytics {
    private static final String TAG = "MANAnalytics";
    private String channel;
    private String appVersion;
    private String userNick;
    private String userId;

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * This stub only logs the channel. The MAN SDK starts collecting and reporting analytics here.
     */
    public void init(Application application, Context context) {
        Log.d(TAG, "init channel=" + channel);
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void updateUserAccount(String userNick, String userId) {
        this.userNick = userNick;
        this.userId = userId;
    }

    public void userRegister(String userNick) {
        Log.d(TAG, "userRegister " + userNick);
    }

    public String getChannel() {
        return channel;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getUserNick() {
        return userNick;
    }

    public String getUserId() {
        return userId;
    }
}
