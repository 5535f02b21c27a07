// Stand-in for the Google Mobile Ads SDK >= 20 (not served; play-services-ads 19.0.1 is): only the members the app calls.
// No ad network answers here: every load ends in onAdFailedToLoad with "no fill".
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() { return code; }

    @Override
    public String toString() {
        return "{ \"Code\": " + code + ", \"Message\": \"" + message + "\" }";
    }
}
