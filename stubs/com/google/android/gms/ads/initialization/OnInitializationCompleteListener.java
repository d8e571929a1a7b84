/*
 * Stand-in for play-services-ads (not served; an ad service): told when MobileAds.initialize completes.
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
