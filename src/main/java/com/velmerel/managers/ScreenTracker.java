/*
 * Singleton holding a fixed set of eight screen names and a helper that stores today's date in
 * SettingsManager as a yyyyMMdd string.
 */
package com.velmerel.managers;

import app.common.util.DateUtils;

import java.util.Date;
import java.util.Set;

public final class ScreenTracker {
    public static final int TRACKING_LIMIT = 8;
    private static final Set trackedScreens = kotlin.collections.SetsKt.setOf(new String[]{"Stats", "Categories", "Category", "Theme", "Button Main",
            "Button Settings", "Games Library", "Practice"});
    public static final ScreenTracker INSTANCE = new ScreenTracker();

    private ScreenTracker() {
    }

    public final Set getTrackedScreens() {
        return trackedScreens;
    }

    public final boolean isActive() {
        // Returns false unconditionally; no field or setting affects the result.
        return false;
    }

    public final void saveTodayDate() {
        SettingsManager.INSTANCE.setDateSaleCascadeShowed(DateUtils.formatDateInEnglish(new Date(), "yyyyMMdd"));
    }
}
