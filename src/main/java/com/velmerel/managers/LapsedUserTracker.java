/*
 * Singleton that counts the days since the stored open date, marks the user as lapsed at
 * LAPSE_LIMIT days or more, and reports the count and the flag to Analytics. State lives in static
 * fields, so resetLapsed has something to clear only after updateLapsedState has set lapsed.
 */
package com.velmerel.managers;

import app.common.util.DateUtils;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;

public final class LapsedUserTracker {
    public static final int LAPSE_LIMIT = 8;
    private static boolean lapsed;
    public static final LapsedUserTracker INSTANCE = new LapsedUserTracker();
    private static int daysInactive;

    private LapsedUserTracker() {
    }

    public final void updateLapsedState() {
        String dateOpen = SettingsManager.INSTANCE.getDateOpen();
        // With no stored date only the Lapsed property is sent; daysInactive and lapsed keep their
        // earlier values.
        if (dateOpen == null || dateOpen.length() == 0) {
            Analytics.INSTANCE.addSuperProperties(TuplesKt.to("Lapsed", "No"));
            return;
        }
        // Negative results are clamped to 0, so a count of 10 marks the user lapsed while 7 does
        // not.
        int days = RangesKt.coerceAtLeast(DateUtils.daysSince(dateOpen), 0);
        daysInactive = days;
        // a user counts as lapsed after LAPSE_LIMIT inactive days
        lapsed = days >= LAPSE_LIMIT;
        Analytics analytics = Analytics.INSTANCE;
        analytics.broadcastPairs(TuplesKt.to("days_inactive", days));
        analytics.addSuperProperties(TuplesKt.to("Lapsed", lapsed ? "Yes" : "No"));
        if (lapsed) {
            Analytics.registerAction("User - Lapsed Return", MapsKt.mapOf(TuplesKt.to("days_inactive", days)));
        }
    }

    public final void resetLapsed() {
        if (lapsed) {
            lapsed = false;
            Analytics.INSTANCE.addSuperProperties(TuplesKt.to("Lapsed", "No"));
        }
    }
}
