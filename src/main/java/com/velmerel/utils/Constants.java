/*
 * Shared keys, request codes and type ids used across the app. They cover preference file and flag
 * names, activity result codes, share targets and their package names, word-type ids and intent
 * extra keys.
 */
package com.velmerel.utils;

import android.os.Environment;

public class Constants {

    public static final String PREF_FILE = "QuoteDaily_PREF";
    /** Set by the older onboarding's reminders step (view/splash/OnBoardingRemindersActivityNew). */
    public static final String PREF_IS_FIRST = "is_first";

    /**
     * Computed once, when the class loads, from the external storage root. DIR_DATA is built from
     * APP_HOME at that moment, so reassigning the non-final APP_HOME later does not change
     * DIR_DATA.
     */
    public static String APP_HOME = Environment.getExternalStorageDirectory().getPath() + "/Motivation";
    public static String DIR_DATA = APP_HOME + "/data";

    /**
     * All six RESPONSE values differ, so a single switch over them has no clashing cases.
     */
    public static final int RESPONSE_THEMES = 1;
    public static final int RESPONSE_CATEGORIES = 2;
    public static final int RESPONSE_PICK_IMAGE_REQUEST = 71;
    public static final int RESPONSE_PREMIUM_PURCHASED = 3;
    public static final int RESPONSE_MOREACTIVITY = 4;
    public static final int RESPONSE_LANGUAGE_CHANGED = 5;

    public static final int SHARE_TYPE_WHATSAPP = 1;
    public static final int SHARE_TYPE_INSTAGRAM = 2;
    public static final int SHARE_TYPE_SAVE_IMAGE = 3;
    public static final int SHARE_TYPE_OTHER = 4;
    public static final int SHARE_TYPE_FACEBOOK = 5;

    /**
     * Package names paired with SHARE_TYPE values 1, 2 and 5. The save-image and other share types
     * have no package here.
     */
    public static final String SHARE_APP_WHATSAPP = "com.whatsapp";
    public static final String SHARE_APP_INSTAGRAM = "com.instagram.android";
    public static final String SHARE_APP_FACEBOOK = "com.facebook.katana";

    /**
     * Word-type ids 0 to 3. Utils.getWordNameByType turns them into bracketed short labels and
     * turns any other value into an empty string.
     */
    public static final int WORD_TYPE_VERB = 0;
    public static final int WORD_TYPE_NOUN = 1;
    public static final int WORD_TYPE_ADJ = 2;
    public static final int WORD_TYPE_ADV = 3;

    public static final String EXTRA_FROM_SPLASH = "from_splash";
    public static final String EXTRA_CHANGE_MODE = "change_mode";
    public static final String EXTRA_MOOD_CATEGORY = "mood_category";

    public static final String EXTRA_QUOTE_SELECTED = "quote_selected";
    public static final String EXTRA_WIDGET_MESSAGE = "widget_message";

    /**
     * Unlike the other extra keys, this one is not final, so any code can reassign it.
     */
    public static String EXTRA_NOTIFICATION_MESSAGE = "notification_message";

}
