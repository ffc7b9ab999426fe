/*
 * Stand-in for the Google Mobile Ads banner, which no package registry here serves: a view that
 * the layouts can inflate, that takes no room and that loads and shows no ads.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    /**
     * Unlike the real AdView, this stub never reads the ad size or ad unit attributes from the
     * layout.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
