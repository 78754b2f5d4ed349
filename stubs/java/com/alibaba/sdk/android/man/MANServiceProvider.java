/* Stand-in for the Alibaba MAN (mobile analytics) SDK (not served): the single service instance. */
package com.alibaba.sdk.android.man;

public class MANServiceProvider {
    private static final MANService SERVICE = new MANService();

    public static MANService getService() {
        return SERVICE;
    }
}
