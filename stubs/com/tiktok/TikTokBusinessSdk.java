// Stand-in for TikTok's Business SDK (not served): only the members the app calls. It sends
// nothing anywhere.
package com.tiktok;

import android.app.Application;
import com.tiktok.appevents.base.EventName;

/**
 * Every body here is empty, and the TTConfig setters drop their values, which TikTok's SDK keeps.
 */
public final class TikTokBusinessSdk {
    private TikTokBusinessSdk() {}

    public static void initializeSdk(TTConfig ttConfig) {}

    public static void identify(String externalId, String externalUserName, String phoneNumber, String email) {}

    public static void startTrack() {}

    public static void setSdkGlobalSwitch(boolean enabled) {}

    public static void logout() {}

    public static void trackTTEvent(EventName event) {}

    public enum LogLevel { NONE }

    public static final class TTConfig {
        public TTConfig(Application application) {}

        public TTConfig setAppId(String appId) { return this; }

        public TTConfig setTTAppId(String ttAppId) { return this; }

        public TTConfig setLogLevel(LogLevel logLevel) { return this; }
    }
}
