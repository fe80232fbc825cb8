// Stand-in for the ad SDK (no registry serves it): a banner view that fetches nothing. Loading an ad
// shows a plain solid banner and tells the listener; a tap on the banner opens the ad.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class AdView extends View implements Ad {
    private AdListener adListener;

    public AdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity);
        float density = activity.getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams(Math.round(adSize.width * density), Math.round(adSize.height * density)));
        setOnClickListener(view -> {
            if (adListener != null) {
                adListener.onPresentScreen(this);
            }
        });
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        setBackgroundColor(Color.rgb(255, 140, 0));
        if (adListener != null) {
            adListener.onReceiveAd(this);
        }
    }
}
