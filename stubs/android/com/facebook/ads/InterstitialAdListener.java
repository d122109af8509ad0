// Stand-in for Facebook Audience Network's InterstitialAdListener: adds interstitial display callbacks.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
