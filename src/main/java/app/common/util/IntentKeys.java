/*
 * Collects string keys for intent extras, plus a few fixed paths and values, as static fields so
 * that the sender and receiver of an extra share one name. Every field is public, and all but
 * defaultZero and myAffirmationsList lack final, so assigning one at runtime changes that key for
 * every later reader. Some pairs hold the same text, such as extraCategory and extraCategoryKey,
 * and so read the same extra; others only look alike and do not.
 */
package app.common.util;

import android.os.Environment;

import app.util.IntentExtras;

import java.util.Collections;
import java.util.List;

/**
 * Abstract only prevents direct instantiation; every member is static and is reached through the
 * class name.
 */
public abstract class IntentKeys
{
    public static String notificationMessageKey = "notification_message";
    public static String fromKey = "from";
    public static String newMutedWordKey = "new_muted_word";
    public static String unsplashUrlAuthorKey = "unsplash_url_author";
    public static String unsplashNameAuthorKey = "unsplash_name_author";
    public static String fontSelectedKey = "fontSelected";
    public static String extraQuote = "extra_quote";
    public static String extraWordSearch = "extra_word_search";
    /**
     * Computed once, when the class is first initialized, as the external storage root path plus a
     * slash and a fixed folder name; for a root of /storage/emulated/0 it becomes
     * /storage/emulated/0/ followed by that folder name.
     */
    public static String storageDirectory = Environment.getExternalStorageDirectory().getPath() + "/" + "Motivation";
    /**
     * Must stay below storageDirectory, because Java rejects a forward reference by simple name in
     * a static initializer; the result is storageDirectory with /data appended.
     */
    public static String dataDirectory = storageDirectory + "/" + "data";
    /**
     * A relative path with no leading slash, so it resolves against whatever base the caller
     * supplies, not against storageDirectory.
     */
    public static String themesBackgroundsPath = "themes/backgrounds";
    public static String word = "word";
    public static String origin = "origin";
    /**
     * Differs from EXTRA_EDITED_THEME_ID, which adds an extra_ prefix, so a value written under
     * one key is not found under the other.
     */
    public static String editedThemeId = "edited_theme_id";
    public static String navigationScreen = "navigation_screen";
    public static String destination = "destination";
    /**
     * Same text as extraCategoryKey, so both names read one extra; EXTRA_CATEGORY_KEY holds a
     * different key.
     */
    public static String extraCategory = "extra_category";
    public static String extraTheme = "extra_theme";
    public static String extraSuborigin = "extra_suborigin";
    public static String toastMessage = "toast_message";
    public static String gameType = "game_type";
    public static String extraIsGameReminder = "extra_is_game_reminder";
    public static String extraRoutine = "extra_routine";
    public static String extraQuoteLink = "extra_quote_link";
    public static String extraWidget = "extra_widget";
    public static String extraWallpaper = "extra_wallpaper";
    public static String extraScreenSaver = "extra_screen_saver";
    public static String extraPracticeConfiguration = "extra_practice_configuration";
    public static String extraConfigurationChanged = "extra_configuration_changed";
    public static String extraCollection = "extra_collection";
    public static String extraCollectionName = "extra_collection_name";
    /**
     * Same text as EXTRA_ACTION, and extraSuborigin likewise matches EXTRA_SUBORIGIN, so either
     * spelling reads the same extra.
     */
    public static String extraAction = "extra_action";
    public static String source = "source";
    public static String extraQuotes = "extra_quotes";

    public static String extraCategoryKey = "extra_category";
    public static String extraCategories = "extra_categories";
    public static String editCollection = "editCollection";

    public static String startDestination = "start_destination";
    public static String routeDestination = "route_destination";
    public static String extraUriFile = "extra_uri_file";
    public static String extraShareType = "extra_share_type";
    public static String extraPrompt = "extra_prompt";
    public static String activityTransition = "activity_transition";
    public static String extraFileType = "extra_file_type";
    public static String extraShareOriginPreview = "extra_share_origin_preview";
    public static String extraScheduleTime = "extra_schedule_time";
    public static final Integer defaultZero = 0;
    /**
     * Collections.singletonList holds exactly one element and is fixed-size; add or remove throws
     * UnsupportedOperationException.
     */
    public static final List myAffirmationsList = Collections.singletonList("my-affirmations");

    // The keys shared with IntentExtras carry the same values, so either name reads what the other wrote.
    public static String EXTRA_PRACTICE_CONFIGURATION = IntentExtras.EXTRA_PRACTICE_CONFIGURATION;
    public static String EXTRA_CATEGORIES = IntentExtras.EXTRA_CATEGORIES;
    public static String EXTRA_WIDGET = IntentExtras.EXTRA_WIDGET;
    public static String EXTRA_WALLPAPER = IntentExtras.EXTRA_WALLPAPER;
    public static String EXTRA_SCREEN_SAVER = IntentExtras.EXTRA_SCREEN_SAVER;
    public static String EXTRA_QUOTE = IntentExtras.EXTRA_QUOTE;
    public static String EXTRA_TRANSITION_TYPE = IntentExtras.EXTRA_TRANSITION_TYPE;
    public static String EXTRA_SOURCE = IntentExtras.EXTRA_SOURCE;
    public static String EXTRA_THEME_ID = IntentExtras.EXTRA_THEME_ID;
    public static String ORIGIN = IntentExtras.ORIGIN;
    public static String EXTRA_FROM = IntentExtras.EXTRA_FROM;
    public static String EXTRA_ORIGIN = IntentExtras.EXTRA_ORIGIN;
    public static String EXTRA_GAME_TYPE = IntentExtras.EXTRA_GAME_TYPE;
    public static String EXTRA_ROUTINE = IntentExtras.EXTRA_ROUTINE;
    public static String SOURCE_SCREEN = IntentExtras.SOURCE_SCREEN;
    public static String SOURCE = IntentExtras.SOURCE;
    public static String CATEGORY_ID = IntentExtras.CATEGORY_ID;
    public static String THEME_ID = IntentExtras.THEME_ID;
    /**
     * Takes the same value as EXTRA_FROM, so the two names are interchangeable; fromKey is the
     * separate literal from.
     */
    public static String extraFrom = IntentExtras.EXTRA_FROM;
    public static String EXTRA_EDITED_THEME_ID = "extra_edited_theme_id";
    public static String EXTRA_OFFER = "extra_offer";
    public static String EXTRA_EDIT_TARGET = "extra_edit_target";
    public static String EXTRA_CATEGORY_KEY = "extra_category_key";
    public static String EXTRA_ACTION = "extra_action";
    public static String EXTRA_ORIGIN_CATEGORY = "extra_origin_category";
    public static String EXTRA_ORIGIN_THEME = "extra_origin_theme";
    public static String EXTRA_SUBORIGIN = "extra_suborigin";
    public static String EXTRA_EXPIRED = "extra_expired";
    public static String TRACKING_SOURCE = "tracking_source";
    public static String TRACKING_CAMPAIGN = "tracking_campaign";
    public static String TRACKING_CONTENT = "tracking_content";
    /**
     * Differs from EXTRA_SUBORIGIN and extraSuborigin, which both use extra_suborigin, so the
     * three names do not share one extra.
     */
    public static String SUB_ORIGIN = "sub_origin";
    public static String sourceOrigin = "source_origin";
}
