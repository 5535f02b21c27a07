/*
 * Stateless singleton that decides paywall display from SettingsManager values.
 */
package com.velmerel.managers;

public final class PaywallGate {
    public static final PaywallGate INSTANCE = new PaywallGate();

    private PaywallGate() {
    }

    public final boolean shouldShowPaywall() {
        SettingsManager settingsManager = SettingsManager.INSTANCE;
        // True only if the tooltip is unviewed and either the home-screen count is at least 1 or
        // the saved count is 0 or less.
        return !settingsManager.isQuizTooltipViewed() && (settingsManager.getHomeScreenCountCreated() >= 1 || settingsManager.getSavedInCollections() <= 0);
    }
}
