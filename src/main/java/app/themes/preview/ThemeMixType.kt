package app.themes.preview

/**
 * Which mapper built a mix or section item: a mix, a filter or a section.
 */
enum class ThemeMixType {
    Mix,
    Filter,
    Section,
}
