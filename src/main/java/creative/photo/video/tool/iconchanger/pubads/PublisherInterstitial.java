/*
 * Wraps one Mobile Ads InterstitialAd created with the unit id from string resources.
 * setAdListener forwards the SDK's load, failure and close events to a PublisherAdListener. loadAd
 * starts a request, isLoaded tells whether an ad is ready and showAd displays it.
 */
package creative.photo.video.tool.iconchanger.pubads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import creative.photo.video.tool.iconchanger.R;

/**
 * Interstitial shown on leaving a screen, over the Mobile Ads interstitial with the publisher's
 * unit id. Load results reach the PublisherAdListener.
 */
public class PublisherInterstitial {
    private final InterstitialAd interstitialAd;

    /**
     * Its methods do nothing, so a subclass overrides only the events it needs.
     */
    public static class PublisherAdListener {
        public void onError(String message) {
        }

        public void onAdLoaded() {
        }

        public void onAdClosed() {
        }
    }

    public PublisherInterstitial(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.publisher_inter));
    }

    public void setAdListener(final PublisherAdListener listener) {
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The SDK's numeric error code becomes text; for example, code 3 gives "Ad failed
                // to load: 3".
                listener.onError("Ad failed to load: " + errorCode);
            }

            @Override
            public void onAdLoaded() {
                listener.onAdLoaded();
            }

            @Override
            public void onAdClosed() {
                listener.onAdClosed();
            }
        });
    }

    public void loadAd() {
        // Each call builds a default request with no targeting.
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public boolean isLoaded() {
        return interstitialAd.isLoaded();
    }

    public void showAd() {
        interstitialAd.show();
    }
}
