// Stand-in for TikTok's Business SDK (not served): only the members the app calls. It keeps the
// configuration and the switch, and sends nothing anywhere.
package com.tiktok;

import android.app.Application;
import com.tiktok.appevents.base.EventName;

public final class TikTokBusinessSdk {
    private static TTConfig config;
    private static boolean globalSwitch = true;
    private static boolean tracking;

    private TikTokBusinessSdk() {}

    public static void initializeSdk(TTConfig ttConfig) {
        config = ttConfig;
    }

    public static void identify(String externalId, String externalUserName, String phoneNumber, String email) {}

    public static void startTrack() {
        tracking = config != null && globalSwitch;
    }

    public static void setSdkGlobalSwitch(boolean enabled) {
        globalSwitch = enabled;
        if (!enabled) tracking = false;
    }

    public static void logout() {}

    public static void trackTTEvent(EventName event) {}

    public enum LogLevel { NONE }

    public static final class TTConfig {
        private final Application application;
        private String appId;
        private String ttAppId;
        private LogLevel logLevel;

        public TTConfig(Application application) {
            this.application = application;
        }

        public TTConfig setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public TTConfig setTTAppId(String ttAppId) {
            this.ttAppId = ttAppId;
            return this;
        }

        public TTConfig setLogLevel(LogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }
    }
}
