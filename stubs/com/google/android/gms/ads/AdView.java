package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Stand-in for a banner ad view: no ad is fetched. Once loadAd() is called it shows a plain grey
 * box of its AdSize.
 */
public class AdView extends View {
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /** No ad network is reached, so the unit id is not used. */
    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (adSize.width * density));
        setMinimumHeight((int) (adSize.height * density));
        setBackgroundColor(Color.LTGRAY);
    }

    /** Releases the ad: the box is cleared. */
    public void destroy() {
        setBackgroundColor(Color.TRANSPARENT);
    }
}
