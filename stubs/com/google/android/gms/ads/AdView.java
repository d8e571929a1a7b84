/*
 * Stand-in for play-services-ads (not served; an ad service): the banner is a plain view that shows
 * nothing. loadAd only remembers the request, so a test can see that a screen asked for an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdRequest lastAdRequest;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        lastAdRequest = adRequest;
    }

    /** Not in the real SDK: the last request given to loadAd, or null. */
    public AdRequest getLastAdRequest() {
        return lastAdRequest;
    }
}
