/*
 * Stand-in for play-services-ads (not served; an ad service): an ad request carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {
    AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
