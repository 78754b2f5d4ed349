/* Stand-in for the Alibaba MAN (mobile analytics) SDK (not served): the service handing out the analytics object. */
package com.alibaba.sdk.android.man;

public class MANService {
    private final MANAnalytics analytics = new MANAnalytics();

    public MANAnalytics getMANAnalytics() {
        return analytics;
    }
}
