// Stand-in for the Google Mobile Ads SDK >= 20 (not served; play-services-ads 19.0.1 is): only the members the app calls.
// No ad network answers here: every load ends in onAdFailedToLoad with "no fill".
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

public final class NativeAdOptions {
    private NativeAdOptions() {}

    public static final class Builder {
        public Builder setVideoOptions(VideoOptions videoOptions) { return this; }

        public NativeAdOptions build() { return new NativeAdOptions(); }
    }
}
