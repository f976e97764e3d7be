// Stand-in for the full-screen ad: no ad server is reached, every load fails and nothing shows.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    // Reported to the listener, as no ad can be fetched here.
    private static final int NO_AD_ERROR = 2;

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    // No ad server is reached, so the unit is not needed.
    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Reports the failure after this call returns, to the listener set by then.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(NO_AD_ERROR);
                }
            }
        });
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoaded() {
        return false;
    }

    // Nothing is ever loaded, so there is nothing to show.
    public void show() {
    }
}
