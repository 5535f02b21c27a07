package com.velmerel.managers;

import app.common.util.DateUtils;

public final class LapsedUserTracker {
    public static final int LAPSE_LIMIT = 8;
    private static boolean lapsed;
    public static final LapsedUserTracker INSTANCE = new LapsedUserTracker();
    private static int daysInactive;

    private LapsedUserTracker() {
    }

    /**
     * State is kept in static fields, so it lasts only as long as the process.
     */
    public final void updateLapsedState() {
        String dateOpen = SettingsManager.INSTANCE.getDateOpen();
        // A missing or empty open date reports "No" and leaves lapsed and daysInactive unchanged.
        if (dateOpen == null || dateOpen.length() == 0) {
            Analytics.instance.addSuperProperties(Ve.C_2.a("Lapsed", "No"));
            return;
        }
        int days = qf.n_2.e(DateUtils.daysSince(dateOpen), 0);
        daysInactive = days;
        // a user counts as lapsed after 20 inactive days
        lapsed = days >= 20;
        Analytics analytics = Analytics.instance;
        analytics.broadcastPairs(Ve.C_2.a("days_inactive", Integer.valueOf(days)));
        analytics.addSuperProperties(Ve.C_2.a("Lapsed", lapsed ? "Yes" : "No"));
        if (lapsed) {
            Analytics.registerAction2("User - Lapsed Return", We.U_2.f(Ve.C_2.a("days_inactive", Integer.valueOf(days))));
        }
    }

    /**
     * The "No" property is sent only when the flag was set, so repeated calls send nothing.
     */
    public final void resetLapsed() {
        if (lapsed) {
            lapsed = false;
            Analytics.instance.addSuperProperties(Ve.C_2.a("Lapsed", "No"));
        }
    }
}
