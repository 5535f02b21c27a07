/*
 * Singleton holding precompiled regular expressions for strings such as link paths, each reachable
 * through a getter. Every pattern begins with a greedy .*, so only a tail or inner word decides
 * the match, and group 1 holds the matched keyword or path piece. Some patterns pin the keyword to
 * the end of the string, while others allow any trailing text, so one input can match several
 * patterns.
 */
package com.velmerel.managers;

final class UrlPatterns {
    public static final UrlPatterns INSTANCE = new UrlPatterns();
    /**
     * Greedy .* puts the last quote/ in group 1; for a/quote/b/quote/c it captures quote/c, while
     * a bare quote/ fails because .+ needs one character.
     */
    private static final kotlin.text.Regex quotePattern = new kotlin.text.Regex(".*(quote/.+)$");
    /**
     * Matches the word anywhere, with any trailing text, so x/premium/offer matches, and so does
     * any string containing sale, such as wholesale.
     */
    private static final kotlin.text.Regex themesPattern = new kotlin.text.Regex(".*(themes|categories|premium|sale).*?$");
    private static final kotlin.text.Regex remindersPattern = new kotlin.text.Regex(".*(reminders).*?$");
    /**
     * Needs icon at the very end: x/icon matches, x/icon/1 does not, and x/lexicon does.
     */
    private static final kotlin.text.Regex iconPattern = new kotlin.text.Regex(".*(icon)$");
    /**
     * Needs a slash right before widgets: x/widgets/2 matches, but xwidgets does not.
     */
    private static final kotlin.text.Regex widgetsPattern = new kotlin.text.Regex(".*/(widgets).*?$");
    private static final kotlin.text.Regex wallpapersPattern = new kotlin.text.Regex(".*(wallpapers).*?$");
    private static final kotlin.text.Regex statsPattern = new kotlin.text.Regex(".*(stats).*?$");
    private static final kotlin.text.Regex favoritesPattern = new kotlin.text.Regex(".*(favorites)$");
    /**
     * Accepts only the endings ad-motivation and ad-iam.
     */
    private static final kotlin.text.Regex adMotivationPattern = new kotlin.text.Regex(".*ad-(motivation|iam)$");
    /**
     * x/share matches, but x/share/quote/5 does not, because share is not the final text.
     */
    private static final kotlin.text.Regex sharePattern = new kotlin.text.Regex(".*(share)$");
    /**
     * A tail such as share/quote/5 also matches quote; x/share/quote/ matches here but not quote,
     * whose .+ needs a character.
     */
    private static final kotlin.text.Regex shareQuotePattern = new kotlin.text.Regex(".*(share/quote/.*)$");
    private static final kotlin.text.Regex profilePattern = new kotlin.text.Regex(".*(profile)$");
    /**
     * End-anchored, so x/settings-sounds matches settingsSounds but not this pattern.
     */
    private static final kotlin.text.Regex settingsPattern = new kotlin.text.Regex(".*(settings)$");
    private static final kotlin.text.Regex mutedPattern = new kotlin.text.Regex(".*(muted)$");
    private static final kotlin.text.Regex collectionsPattern = new kotlin.text.Regex(".*(collections)$");
    private static final kotlin.text.Regex ownPattern = new kotlin.text.Regex(".*(own)$");
    private static final kotlin.text.Regex pastPattern = new kotlin.text.Regex(".*(past)$");
    private static final kotlin.text.Regex managePattern = new kotlin.text.Regex(".*(manage)$");
    private static final kotlin.text.Regex practicePattern = new kotlin.text.Regex(".*(practice).*?$");
    private static final kotlin.text.Regex settingsSoundsPattern = new kotlin.text.Regex(".*(settings-sounds)$");
    /**
     * The escaped ? is literal, and open?url= needs at least one character after it, so
     * x/open?url= alone fails.
     */
    private static final kotlin.text.Regex openUrlPattern = new kotlin.text.Regex(".*(open\\?url=.+)$");
    private static final kotlin.text.Regex updatePattern = new kotlin.text.Regex(".*(update)$");
    private static final kotlin.text.Regex refundPattern = new kotlin.text.Regex(".*(refund)$");

    private UrlPatterns() {
    }

    public final kotlin.text.Regex getAdMotivation() {
        return adMotivationPattern;
    }

    public final kotlin.text.Regex getCollections() {
        return collectionsPattern;
    }

    public final kotlin.text.Regex getFavorites() {
        return favoritesPattern;
    }

    public final kotlin.text.Regex getIcon() {
        return iconPattern;
    }

    public final kotlin.text.Regex getManage() {
        return managePattern;
    }

    public final kotlin.text.Regex getMuted() {
        return mutedPattern;
    }

    public final kotlin.text.Regex getThemes() {
        return themesPattern;
    }

    public final kotlin.text.Regex getOwn() {
        return ownPattern;
    }

    public final kotlin.text.Regex getPast() {
        return pastPattern;
    }

    public final kotlin.text.Regex getPractice() {
        return practicePattern;
    }

    public final kotlin.text.Regex getProfile() {
        return profilePattern;
    }

    public final kotlin.text.Regex getQuote() {
        return quotePattern;
    }

    public final kotlin.text.Regex getRefund() {
        return refundPattern;
    }

    public final kotlin.text.Regex getReminders() {
        return remindersPattern;
    }

    public final kotlin.text.Regex getSettings() {
        return settingsPattern;
    }

    public final kotlin.text.Regex getShare() {
        return sharePattern;
    }

    public final kotlin.text.Regex getShareQuote() {
        return shareQuotePattern;
    }

    public final kotlin.text.Regex getSettingsSounds() {
        return settingsSoundsPattern;
    }

    public final kotlin.text.Regex getStats() {
        return statsPattern;
    }

    public final kotlin.text.Regex getUpdate() {
        return updatePattern;
    }

    public final kotlin.text.Regex getOpenUrl() {
        return openUrlPattern;
    }

    public final kotlin.text.Regex getWallpapers() {
        return wallpapersPattern;
    }

    public final kotlin.text.Regex getWidgets() {
        return widgetsPattern;
    }
}
