/*
 * Stand-in for play-services-ads (not served; an ad service): the status MobileAds.initialize reports.
 */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
