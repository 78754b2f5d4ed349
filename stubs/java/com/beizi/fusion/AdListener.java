/* Stand-in for the BeiZi ad SDK's splash ad callbacks (not served). */
package com.beizi.fusion;

public interface AdListener {
    void onAdClicked();

    void onAdClosed();

    void onAdFailedToLoad(int errorCode);

    void onAdLoaded();

    void onAdShown();

    void onAdTick(long millisUntilFinished);
}
