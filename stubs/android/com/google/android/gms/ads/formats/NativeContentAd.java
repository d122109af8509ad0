// Stand-in for Google Mobile Ads' NativeContentAd: the abstract asset accessors callers read.
package com.google.android.gms.ads.formats;

import java.util.List;

public abstract class NativeContentAd extends NativeAd {
    public abstract CharSequence getHeadline();

    public abstract List<NativeAd.Image> getImages();

    public abstract CharSequence getBody();

    public abstract NativeAd.Image getLogo();

    public abstract CharSequence getCallToAction();

    public abstract CharSequence getAdvertiser();

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
