// Stand-in for Play Core's AppUpdateManagerFactory (shadows the app-update 2.1.0 class): the Play
// Store's update service can't be had here, so the app gets Play Core's own FakeAppUpdateManager,
// one for the process. It reports no update until told otherwise (setUpdateAvailable, as a test does).
package com.google.android.play.core.appupdate;

import android.content.Context;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

public final class AppUpdateManagerFactory {
    private static AppUpdateManager instance;

    private AppUpdateManagerFactory() {}

    public static synchronized AppUpdateManager create(Context context) {
        if (instance == null) instance = new FakeAppUpdateManager(context.getApplicationContext());
        return instance;
    }
}
