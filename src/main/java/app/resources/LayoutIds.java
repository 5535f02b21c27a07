/*
 * Exposes layout resource ids from R.layout as static int fields, with each snake_case resource
 * name turned into a camelCase field name, such as empty_state into emptyState.
 */
package app.resources;

import com.velmerel.motivation.R;

/**
 * Names for the app's resources; each field holds the id of its resource.
 */
public abstract class LayoutIds {
    public static int emptyState = R.layout.empty_state;
    /**
     * This layout's resource name is already camelCase, so the field keeps it unchanged.
     */
    public static int fortuneCookieWidget = R.layout.fortuneCookieWidget;
    public static int imageText = R.layout.image_text;
    public static int listItem = R.layout.list_item;
    public static int loading = R.layout.loading;
    public static int nativeAd = R.layout.native_ad;
    public static int promoCard = R.layout.promo_card;
    public static int quoteWidgetStreak = R.layout.quote_widget_streak;
    public static int search = R.layout.search;
    public static int specialEventNotificationCompactLayout = R.layout.special_event_notification_compact_layout;
    public static int specialEventNotificationLayout = R.layout.special_event_notification_layout;
    public static int webContent = R.layout.web_content;
}
