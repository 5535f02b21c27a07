// Stand-in for the Google Mobile Ads SDK >= 20 (not served; play-services-ads 19.0.1 is): only the members the app calls.
// No ad network answers here: every load ends in onAdFailedToLoad with "no fill".
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;
import java.util.List;

public abstract class NativeAd {
    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract Image getIcon();

    public abstract Double getStarRating();

    public abstract AdChoicesInfo getAdChoicesInfo();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public abstract static class AdChoicesInfo {
        public abstract List<Image> getImages();
    }
}
