/*
 * Stand-in for play-services-ads (not served; an ad service): no ad is ever served, so load reports a
 * failed load (no fill) on the main thread, as the real SDK reports its results.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {
    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            final InterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadCallback.onAdFailedToLoad(new LoadAdError(3, "No fill: no ads are served here.",
                        "com.google.android.gms.ads"));
            }
        });
    }

    public abstract void show(Activity activity);
}
