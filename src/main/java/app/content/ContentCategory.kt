/*
 * Content category kinds; new items default to the standard and custom categories.
 */
package app.content

enum class ContentCategory {
    standard,
    custom,
    fortuneCookie,
    streak,
    quiz,
    wordOfDay;

    companion object {
        val defaultTypes: Set<ContentCategory> = setOf(standard, custom)
    }
}
