package app.content

/**
 * The kinds of ad a feed slot or an ad configuration names (read by name from the remote JSON):
 * ad networks and formats, the app's own promotions, and the other apps that are cross-promoted.
 */
enum class AdType {
    random,
    admob,
    facebook,
    interstitial,
    native,
    rewarded,
    rewarded_interstitial,
    crossPromotion,
    native_app,
    our_apps,
    sections,
    widget,
    social_networks,
    instagram,
    pinterest,
    tiktok,
    twitter,
    moodlight,
    moodlight_presale,
    motivation,
    iam,
    facts,
    vocabulary,
    lovingKindness,
    barber,
    bible
}
