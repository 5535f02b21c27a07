package rollout

/** Which paywall a user gets: the app's own Play Store billing or RevenueCat's. */
enum class PaywallVariant {
    CUSTOM,
    REVENUECAT,
}
