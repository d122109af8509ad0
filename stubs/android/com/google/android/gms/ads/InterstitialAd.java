// Stand-in for Google Mobile Ads' InterstitialAd: loads always end in "no fill", delivered on the main looper.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.answerNoFill(adListener);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        // Nothing is ever loaded, so there is nothing to show.
    }
}
