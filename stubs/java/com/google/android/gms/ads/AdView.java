/*
 * Stand-in for Google Mobile Ads, an ad service that isn't rebuilt here: a banner that shows
 * nothing and logs what the screen asks of it under the tag "Ads".
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fetches and shows nothing, unlike the library, which loads a banner into the view.
     */
    public void loadAd(AdRequest adRequest) {
        Log.i("Ads", "banner load");
    }

    public void pause() {
        Log.i("Ads", "banner pause");
    }

    public void resume() {
        Log.i("Ads", "banner resume");
    }

    public void destroy() {
        Log.i("Ads", "banner destroy");
    }
}
