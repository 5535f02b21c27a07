/*
 * Remote configuration keys, each constant holding the fixed string key that getKey() returns. The
 * constant name and the key are chosen separately and often differ in wording, so renaming a
 * constant keeps its key.
 */
package app.flags;

public enum RemoteConfigKey {
    /**
     * Key and name differ in wording here: the key speaks of "days_quote_is_new" where the name
     * says MaxQuoteAge.
     */
    BoostNewContentMaxQuoteAge("boost_new_content_days_quote_is_new"),
    BoostNewContentInjectionRatio("boost_new_content_ratio_injection"),
    BoostNewContentThreshold("boost_new_content_threshold"),
    ThemeMixesAvailableForFree("themes_playlist_for_free_users_enabled"),
    PracticeGlobalAverage("practice_people_average"),
    RecommendationQuotesLimit("quotes_fetch_recommendation_count"),
    RecommendationReadQuotesBatchSize("read_quotes_recommendation_batch_size"),
    RecommendationFavoriteQuotesBatchSize("favorite_quotes_recommendation_batch_size"),
    RecommendationThreshold("favorite_count_recommendation_threshold"),
    RecommendationAvailableLanguages("quote_recommendation_languages"),
    RemoteQuotesEnabled("remote_quotes_enabled"),
    UserCollectionsInjectionInterval("custom_collection_injection_interval"),
    RecommendationShareQuotesBatchSize("share_quotes_recommendation_batch_size"),
    SettingsGeneralHelpLink("settings_general_help_link"),
    AdsCrossPromotion("ads_cross_promotion"),
    TermsAndConditionsUrl("terms_and_conditions_url"),
    PrivacyPolicyUrl("privacy_policy_url"),
    /**
     * ProfileConfig is the only key in this enum ending in "_android".
     */
    ProfileConfig("profile_config_android"),
    DormeroDeviceAllowlist("dormero_device_allowlist"),
    BillingCustomRolloutPercent("billing_custom_rollout_percent"),
    SubscriptionOnboardingYearlyProduct("subscription_onboarding_yearly_product"),
    SubscriptionPostOnboardingYearlyProduct("subscription_postonboarding_yearly_product"),
    SubscriptionPostOnboardingMonthlyProduct("subscription_postonboarding_monthly_product"),
    SubscriptionPostOnboardingLifetimeProduct("subscription_postonboarding_lifetime_product"),
    SubscriptionSaleWinbackYearlyProduct("subscription_sale_winback_yearly_product"),
    SubscriptionSpecialOfferYearlyProduct("subscription_special_offer_yearly_product"),
    /**
     * The two MktUsers constants are the onboarding and post-onboarding yearly product keys with
     * "_mktusers" appended.
     */
    SubscriptionOnboardingYearlyProductMktUsers("subscription_onboarding_yearly_product_mktusers"),
    SubscriptionPostOnboardingYearlyProductMktUsers("subscription_postonboarding_yearly_product_mktusers"),
    BlackFridayOffer("black_friday_offer"),
    DaysFirstFeedReset("days_first_feed_reset"),
    DaysConsecutiveFeedReset("days_consecutive_feed_reset"),
    MixNewContentFeedReset("mix_new_content_feed_reset"),
    /**
     * The key carries a "v2_" prefix that the constant name leaves out.
     */
    AdServingSignal("v2_ad_signal"),
    AdsMinDaysSinceInstall("ads_min_days_since_install"),
    /**
     * The only camelCase key; every other key is lowercase with underscores.
     */
    GdprConsentPopup("showGDPRConsent"),
    CategoriesUpdateTime("categories_update_time"),
    RemoteContentWidgets("remote_content_widgets"),
    RemoteContentEvnoNix("remote_content_evnonix"),
    PlanSelectionPurchaseTest("plan_selection_purchase_test");

    /**
     * List of all constants in declaration order, built once from values().
     */
    private static final kotlin.enums.EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
    private final String key;

    /**
     * Keys are stored as given; nothing checks that they are unique or non-empty.
     */
    RemoteConfigKey(String key) {
        this.key = key;
    }

    public final String getKey() {
        return this.key;
    }
}
