// Stand-in for Xiaomi's GetApps install referrer library (com.miui.referrer:homereferrer, not served), which the
// AppsFlyer SDK calls at start: only the members it calls. There is no GetApps store here: the service is unavailable.
package com.miui.referrer.api;

import android.content.Context;

public final class GetAppsReferrerClient {
    public static final Companion Companion = new Companion();

    private GetAppsReferrerClient() {}

    public static final class Companion {
        private Companion() {}

        public Builder newBuilder(Context context) {
            return new Builder();
        }
    }

    public static final class Builder {
        public GetAppsReferrerClient build() {
            return new GetAppsReferrerClient();
        }
    }

    /** 1 is the library's SERVICE_UNAVAILABLE. */
    public void startConnection(GetAppsReferrerStateListener listener) {
        listener.onGetAppsReferrerSetupFinished(1);
    }

    public boolean isReady() {
        return false;
    }

    public GetAppsReferrerDetails getInstallReferrer() {
        throw new IllegalStateException("not connected");
    }

    public void endConnection() {}
}
