// Stand-in for the Google Mobile Ads SDK >= 20 (not served; play-services-ads 19.0.1 is): only the members the app calls.
// No ad network answers here: every load ends in onAdFailedToLoad with "no fill".
// Shadows 19.0.1's ResponseInfo, which has no adapter response.
package com.google.android.gms.ads;

public abstract class ResponseInfo {
    public abstract AdapterResponseInfo getLoadedAdapterResponseInfo();
}
