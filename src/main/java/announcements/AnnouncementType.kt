package announcements

import app.ui.tables.WhatsNewFeature

/** The features an announcement sheet tells of: the name analytics get, and the key of its "shown" flag. */
enum class AnnouncementType(override val trackingName: String, override val preferenceKey: String) : WhatsNewFeature {
    NewLanguages("New Languages", "announcement_new_languages_shown"),
}
