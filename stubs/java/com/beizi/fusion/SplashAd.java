/* Stand-in for the BeiZi splash ad (not served): there is no ad to show, so loadAd reports
   onAdFailedToLoad(NO_AD) on the main thread; show and reportNotShow have nothing to do. */
package com.beizi.fusion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class SplashAd {
    public static final int NO_AD = 3;
    private final AdListener listener;

    public SplashAd(Context context, View skipView, String adSpaceId, AdListener listener, long totalTime) {
        this.listener = listener;
    }

    public void loadAd(int width, int height) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdFailedToLoad(NO_AD);
            }
        });
    }

    public void show(ViewGroup container) {
    }

    public void reportNotShow() {
    }
}
