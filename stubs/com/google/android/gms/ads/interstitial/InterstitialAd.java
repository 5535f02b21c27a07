// Stand-in for the Google Mobile Ads SDK >= 20 (not served; play-services-ads 19.0.1 is): only the members the app calls.
// No ad network answers here: every load ends in onAdFailedToLoad with "no fill", except for Google's sample
// interstitial unit, which (as with the SDK) always fills with a test ad; showing it opens the SDK's AdActivity.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import com.google.android.gms.ads.AdActivity;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;

public abstract class InterstitialAd {
    /** Google's sample interstitial ad unit, which serves test ads. */
    public static final String SAMPLE_AD_UNIT = "ca-app-pub-3940256099942544/1033173712";

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        // answered on the main thread, as the SDK does: a test ad for the sample unit, else no fill (code 3)
        new Handler(Looper.getMainLooper()).post(() -> {
            if (SAMPLE_AD_UNIT.equals(adUnitId)) callback.onAdLoaded(new TestAd());
            else callback.onAdFailedToLoad(new LoadAdError(3, "No ad to show."));
        });
    }

    private static final class TestAd extends InterstitialAd {
        private FullScreenContentCallback callback;

        @Override public void show(Activity activity) {
            activity.startActivity(new Intent(activity, AdActivity.class));
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }
        }

        @Override public void setOnPaidEventListener(OnPaidEventListener listener) {}

        @Override public FullScreenContentCallback getFullScreenContentCallback() { return callback; }

        @Override public void setFullScreenContentCallback(FullScreenContentCallback callback) { this.callback = callback; }

        @Override public ResponseInfo getResponseInfo() { return null; }
    }

    public abstract void show(Activity activity);

    public abstract void setOnPaidEventListener(OnPaidEventListener listener);

    public abstract FullScreenContentCallback getFullScreenContentCallback();

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract ResponseInfo getResponseInfo();
}
