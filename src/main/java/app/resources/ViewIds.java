/*
 * Exposes view ids from R.id as static int fields. Each snake_case id name becomes a camelCase
 * field name, so action_button becomes actionButton. The ids only resolve against views in layouts
 * that declare them; looking one up in another view tree finds nothing.
 */
package app.resources;

import com.velmerel.motivation.R;

/**
 * Names for the app's resources; each field holds the id of its resource.
 */
public abstract class ViewIds {
    /**
     * Fields are listed alphabetically by name, so a new id belongs at its sorted place.
     */
    public static int actionButton = R.id.action_button;
    public static int actionContainer = R.id.action_container;
    public static int actionRow = R.id.action_row;
    public static int adIcon = R.id.ad_icon;
    public static int adView = R.id.ad_view;
    public static int advertiser = R.id.advertiser;
    public static int appIcon = R.id.app_icon;
    /**
     * This id is camelCase in the resources, so the field keeps that spelling; shareButton below
     * is the same.
     */
    public static int authorText = R.id.authorText;
    public static int backgroundImage = R.id.background_image;
    /**
     * This is a view id; ImageRes.badge in this package has the same name but holds a raw resource
     * id, and the two values are not interchangeable.
     */
    public static int badge = R.id.badge;
    public static int body = R.id.body;
    public static int callToAction = R.id.call_to_action;
    public static int card = R.id.card;
    public static int cardTitle = R.id.card_title;
    public static int colorOverlay = R.id.color_overlay;
    public static int container = R.id.container;
    public static int contentLayout = R.id.content_layout;
    /**
     * Seven numbered icon fields and seven numbered label fields; code that walks them by index
     * has to keep both runs at seven entries, 1 to 7.
     */
    public static int dayIcon1 = R.id.day_icon1;
    public static int dayIcon2 = R.id.day_icon2;
    public static int dayIcon3 = R.id.day_icon3;
    public static int dayIcon4 = R.id.day_icon4;
    public static int dayIcon5 = R.id.day_icon5;
    public static int dayIcon6 = R.id.day_icon6;
    public static int dayIcon7 = R.id.day_icon7;
    public static int dayLabel1 = R.id.day_label1;
    public static int dayLabel2 = R.id.day_label2;
    public static int dayLabel3 = R.id.day_label3;
    public static int dayLabel4 = R.id.day_label4;
    public static int dayLabel5 = R.id.day_label5;
    public static int dayLabel6 = R.id.day_label6;
    public static int dayLabel7 = R.id.day_label7;
    public static int doneButton = R.id.done_button;
    public static int emptyView = R.id.empty_view;
    public static int favoriteButton = R.id.favorite_button;
    public static int firstPanel = R.id.first_panel;
    public static int footer = R.id.footer;
    public static int fortuneCookieClosed = R.id.fortune_cookie_closed;
    public static int fortuneCookieContainer = R.id.fortune_cookie_container;
    public static int fortuneCookieOpened = R.id.fortune_cookie_opened;
    public static int headline = R.id.headline;
    public static int icon = R.id.icon;
    public static int iconEnd = R.id.icon_end;
    public static int iconStart = R.id.icon_start;
    public static int image = R.id.image;
    public static int infoRow = R.id.info_row;
    public static int itemImage = R.id.item_image;
    public static int label = R.id.label;
    public static int list = R.id.list;
    public static int listItemImage = R.id.list_item_image;
    public static int listItemSubtitle = R.id.list_item_subtitle;
    public static int listItemTitle = R.id.list_item_title;
    public static int media = R.id.media;
    public static int message = R.id.message;
    public static int norsaTra = R.id.norsaTra;
    public static int overlay = R.id.overlay;
    public static int primaryText = R.id.primary_text;
    public static int progress = R.id.progress;
    public static int quoteText = R.id.quote_text;
    public static int rating = R.id.rating;
    public static int root = R.id.root;
    public static int searchInput = R.id.search_input;
    public static int secondPanel = R.id.second_panel;
    public static int secondaryText = R.id.secondary_text;
    public static int shareButton = R.id.shareButton;
    public static int streakCount = R.id.streak_count;
    public static int title = R.id.title;
    public static int webView = R.id.web_view;
    public static int widgetContainer = R.id.widget_container;
}
