package com.velmerel.managers;

/**
 * Path patterns, each with capture group 1 around the matched segment. Patterns ending in ".*?$"
 * allow any trailing text after the keyword. The others require the keyword at the very end.
 */
final class UrlPatterns {
    public static final UrlPatterns INSTANCE = new UrlPatterns();
    /**
     * A share/quote/ path also ends with quote/ text, so it matches this pattern too. Check
     * shareQuotePattern before this one.
     */
    private static final Eg.Regex quotePattern = new Eg.Regex(".*(quote/.+)$");
    private static final Eg.Regex themesPattern = new Eg.Regex(".*(themes|categories|premium|sale).*?$");
    private static final Eg.Regex remindersPattern = new Eg.Regex(".*(reminders).*?$");
    private static final Eg.Regex iconPattern = new Eg.Regex(".*(icon)$");
    /**
     * This pattern requires a slash directly before "widgets", unlike the other patterns.
     */
    private static final Eg.Regex widgetsPattern = new Eg.Regex(".*/(widgets).*?$");
    private static final Eg.Regex wallpapersPattern = new Eg.Regex(".*(wallpapers).*?$");
    private static final Eg.Regex statsPattern = new Eg.Regex(".*(stats).*?$");
    private static final Eg.Regex favoritesPattern = new Eg.Regex(".*(favorites)$");
    private static final Eg.Regex adMotivationPattern = new Eg.Regex(".*ad-(motivation|iam)$");
    private static final Eg.Regex sharePattern = new Eg.Regex(".*(share)$");
    private static final Eg.Regex shareQuotePattern = new Eg.Regex(".*(share/quote/.*)$");
    private static final Eg.Regex profilePattern = new Eg.Regex(".*(profile)$");
    /**
     * This does not match "settings-sounds", because nothing may follow "settings".
     */
    private static final Eg.Regex settingsPattern = new Eg.Regex(".*(settings)$");
    private static final Eg.Regex mutedPattern = new Eg.Regex(".*(muted)$");
    private static final Eg.Regex collectionsPattern = new Eg.Regex(".*(collections)$");
    private static final Eg.Regex ownPattern = new Eg.Regex(".*(own)$");
    private static final Eg.Regex pastPattern = new Eg.Regex(".*(past)$");
    private static final Eg.Regex managePattern = new Eg.Regex(".*(manage)$");
    private static final Eg.Regex practicePattern = new Eg.Regex(".*(practice).*?$");
    private static final Eg.Regex settingsSoundsPattern = new Eg.Regex(".*(settings-sounds)$");
    /**
     * The ? is escaped so it matches a literal question mark, and at least one character must
     * follow "url=".
     */
    private static final Eg.Regex openUrlPattern = new Eg.Regex(".*(open\\?url=.+)$");
    private static final Eg.Regex updatePattern = new Eg.Regex(".*(update)$");
    private static final Eg.Regex refundPattern = new Eg.Regex(".*(refund)$");

    private UrlPatterns() {
    }

    public final Eg.Regex getAdMotivation() {
        return adMotivationPattern;
    }

    public final Eg.Regex getCollections() {
        return collectionsPattern;
    }

    public final Eg.Regex getFavorites() {
        return favoritesPattern;
    }

    public final Eg.Regex getIcon() {
        return iconPattern;
    }

    public final Eg.Regex getManage() {
        return managePattern;
    }

    public final Eg.Regex getMuted() {
        return mutedPattern;
    }

    public final Eg.Regex getThemes() {
        return themesPattern;
    }

    public final Eg.Regex getOwn() {
        return ownPattern;
    }

    public final Eg.Regex getPast() {
        return pastPattern;
    }

    public final Eg.Regex getPractice() {
        return practicePattern;
    }

    public final Eg.Regex getProfile() {
        return profilePattern;
    }

    public final Eg.Regex getQuote() {
        return quotePattern;
    }

    public final Eg.Regex getRefund() {
        return refundPattern;
    }

    public final Eg.Regex getReminders() {
        return remindersPattern;
    }

    public final Eg.Regex getSettings() {
        return settingsPattern;
    }

    public final Eg.Regex getShare() {
        return sharePattern;
    }

    public final Eg.Regex getShareQuote() {
        return shareQuotePattern;
    }

    public final Eg.Regex getSettingsSounds() {
        return settingsSoundsPattern;
    }

    public final Eg.Regex getStats() {
        return statsPattern;
    }

    public final Eg.Regex getUpdate() {
        return updatePattern;
    }

    public final Eg.Regex getOpenUrl() {
        return openUrlPattern;
    }

    public final Eg.Regex getWallpapers() {
        return wallpapersPattern;
    }

    public final Eg.Regex getWidgets() {
        return widgetsPattern;
    }
}
