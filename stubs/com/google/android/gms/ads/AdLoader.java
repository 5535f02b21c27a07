// Stand-in for the Google Mobile Ads SDK >= 20 (not served; play-services-ads 19.0.1 is): only the members the app calls.
// No ad network answers here: every load ends in onAdFailedToLoad with "no fill".
// Shadows 19.0.1's AdLoader, whose builder knows only the older native formats.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {
    private final AdListener listener;

    private AdLoader(AdListener listener) {
        this.listener = listener;
    }

    public void loadAds(AdRequest request, int maxNumberOfAds) {
        // answered on the main thread, as the SDK does: no fill (code 3)
        if (listener != null) new Handler(Looper.getMainLooper()).post(() ->
            listener.onAdFailedToLoad(new LoadAdError(3, "No ad to show.")));
    }

    public static class Builder {
        private AdListener listener;

        public Builder(Context context, String adUnitId) {}

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener onNativeAdLoadedListener) { return this; }

        public Builder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) { return this; }

        public AdLoader build() { return new AdLoader(listener); }
    }
}
