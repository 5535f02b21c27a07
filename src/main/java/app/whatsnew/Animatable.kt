package app.whatsnew

/** A what's-new screen; SettingsManager.markWhatsNewSeen stores its seen flag under preferenceKey. */
interface Animatable {
    val preferenceKey: String
}
