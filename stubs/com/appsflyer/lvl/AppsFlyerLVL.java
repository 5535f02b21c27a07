// Stand-in for AppsFlyer's licence verification library (com.appsflyer:lvl, not served), which the AppsFlyer SDK
// calls at init: only the member it calls. As a licence server stand-in, it always refuses.
package com.appsflyer.lvl;

import android.content.Context;

public final class AppsFlyerLVL {
    private AppsFlyerLVL() {}

    public interface resultListener {
        void onLvlResult(String result, String signature);

        void onLvlFailure(Exception e);
    }

    public static void checkLicense(long nonce, Context context, resultListener listener) {
        listener.onLvlFailure(new Exception("licence check refused"));
    }
}
