package app.settings

/**
 * Which side of the course's language pair a language screen picks: the language the user knows
 * (Native, the "My language" entry) or the one being learnt (Target, "Language to learn").
 * The keys are looked up with localizedString; the event is logged with the picked code.
 */
enum class CourseLanguageKind(
    val titleKey: String,
    val subtitleKey: String,
    val searchPlaceholderKey: String,
    val emptySearchMessageKey: String,
    val analyticsEvent: String
) {
    Native(
        "course_language_native_title",
        "course_language_native_subtitle",
        "course_language_search_placeholder",
        "course_language_empty_search",
        "My Language Screen - Language Selected"
    ),
    Target(
        "course_language_target_title",
        "course_language_target_subtitle",
        "course_language_search_placeholder",
        "course_language_empty_search",
        "Language To Learn Screen - Language Selected"
    )
}
