/*
 * Feature flags, each tied to a fixed string key that getKey() returns; every key except
 * ExistingAccountLogin's ends in "_android".
 */
package app.flags;

public enum FeatureFlag {
    ForegroundParamsRefresh("foreground_params_refresh_android"),
    ReframeThoughtsAiApi("reframe_thoughts_ai_api_android"),
    OnboardingFreeTrialLabelExpansion("onboarding_free_trial_label_expansion_android"),
    OnboardingReentry("onboarding_reentry_android"),
    BiblePlainDefaultTheme("bible_plain_default_theme_android"),
    TrialReminderLeadTimeVocabulary("trial_reminder_lead_time_vocabulary_android"),
    TrialReminderLeadTimeBible("trial_reminder_lead_time_bible_android"),
    /**
     * Keys need not mirror constant names: this one begins with "onboarding_", so renaming the
     * constant leaves its key unchanged.
     */
    FirstContentPreviewBible("onboarding_first_content_preview_bible_android"),
    StreakRestoreGiftIam("streak_restore_gift_iam_android"),
    WinbackGiftRevealCard("winback_gift_reveal_card_android"),
    ContentListRedesign("content_list_redesign_android"),
    AdventCalendar("advent_calendar_android"),
    WordVoicePreload("word_voice_preload_android"),
    PersonalizationCheckInIam("personalization_checkin_iam_android"),
    PersonalizationCheckInMotivation("personalization_checkin_motivation_android"),
    JourneyWordVoicePreload("journey_word_voice_preload_android"),
    FirstDaySaleGiantPrice("first_day_sale_giant_price_android"),
    ExistingAccountLogin("existing_account_login");

    /**
     * List of all constants in declaration order, built once from values() when the enum loads.
     */
    private static final kotlin.enums.EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
    /**
     * Reordering constants changes ordinal() and the order of entries but not any key.
     */
    private final String key;

    FeatureFlag(String key) {
        this.key = key;
    }

    public final String getKey() {
        return this.key;
    }
}
