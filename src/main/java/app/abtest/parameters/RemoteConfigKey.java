/*
 * Maps each enum constant to the fixed string key under which a remote config value is looked up,
 * grouped by the NOTE comments into features: new-content boosting, free theme mixes, practice
 * average, quote recommendations, user collections, settings, ads, legal URLs, profile, an
 * allowlist and subscription products. ConfigObserver listeners receive these constants to learn
 * which value changed.
 */
package app.abtest.parameters;

public enum RemoteConfigKey {
    /**
     * NOTE:
     * Boost New Content configs
     */
    BoostNewContentMaxQuoteAge ("boost_new_content_days_quote_is_new"),
    BoostNewContentInjectionRatio("boost_new_content_ratio_injection"),
    BoostNewContentThreshold("boost_new_content_threshold"),

    /**
     * NOTE:
     * Themes available for free users or disabled
     */
    ThemeMixesAvailableForFree("themes_playlist_for_free_users_enabled"),
    /**
    NOTE: Practice: Global average
     **/
    PracticeGlobalAverage("practice_people_average"),

    /**
     * NOTE:
     * Recommended Quotes
     */
    RecommendationQuotesLimit("quotes_fetch_recommendation_count"),
    RecommendationReadQuotesBatchSize("read_quotes_recommendation_batch_size"),
    RecommendationFavoriteQuotesBatchSize("favorite_quotes_recommendation_batch_size"),
    RecommendationThreshold("favorite_count_recommendation_threshold"),
    RecommendationAvailableLanguages("quote_recommendation_languages"),


    /**
     * NOTE:
     * User Collections
     */
    UserCollectionsInjectionInterval ("custom_collection_injection_interval"),

    /**
     * Sits under the User Collections note though its key belongs with the recommendation batch
     * sizes; moving it, or any constant, changes ordinal() and the order values() returns.
     */
    RecommendationShareQuotesBatchSize("share_quotes_recommendation_batch_size"),


    /**
     * NOTE:
     * Settings
     */
    SettingsGeneralHelpLink("settings_general_help_link"),

    /**
     * NOTE:
     * Ads
     */
    AdsCrossPromotion("ads_cross_promotion"),

    TermsAndConditionsUrl("terms_and_conditions_url"),

    PrivacyPolicyUrl("privacy_policy_url"),

    /**
     * NOTE:
     * Profile config
     */
    ProfileConfig("profile_config_android"),

    DormeroDeviceAllowlist("dormero_device_allowlist"),

    // Subscription products mapping

    SubscriptionOnboardingYearlyProduct("subscription_onboarding_yearly_product"),
    SubscriptionPostOnboardingYearlyProduct("subscription_postonboarding_yearly_product"),
    SubscriptionPostOnboardingMonthlyProduct("subscription_postonboarding_monthly_product"),
    SubscriptionPostOnboardingLifetimeProduct("subscription_postonboarding_lifetime_product"),
    SubscriptionSaleWinbackYearlyProduct("subscription_sale_winback_yearly_product"),
    SubscriptionSpecialOfferYearlyProduct("subscription_special_offer_yearly_product"),
    SubscriptionOnboardingYearlyProductMktUsers("subscription_onboarding_yearly_product_mktusers"),
    /**
     * Ends the constant list, so new constants go before this semicolon, each with its own key
     * string.
     */
    SubscriptionPostOnboardingYearlyProductMktUsers("subscription_postonboarding_yearly_product_mktusers");


    /**
     * Set once by the constructor and never reassigned; nothing checks that keys differ, so two
     * constants given one string would read the same remote value.
     */
    private final String key;

    RemoteConfigKey(final String key) {
        this.key = key;

    }

    /**
     * Returns the remote string, which is not the same as name(); DormeroDeviceAllowlist.getKey()
     * is "dormero_device_allowlist".
     */
    public String getKey() {
        return key;
    }
}
