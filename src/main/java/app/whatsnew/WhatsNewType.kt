package app.whatsnew

import app.ui.tables.WhatsNewFeature

/** The features a what's-new sheet of the feed tells of. */
enum class WhatsNewType(override val trackingName: String, override val preferenceKey: String) : WhatsNewFeature {
    Wallpapers("Wallpapers", "whats_new_wallpapers_seen"),
    NewLanguages("New Languages", "whats_new_new_languages_seen"),
}
