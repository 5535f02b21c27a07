/*
 * Three check-in blocks with display labels. fromLabel returns null for unknown or null labels.
 */
package checkin

enum class CheckInBlock(val label: String) {
    Mood("Mood"),
    Situation("Situation"),
    More("More");

    val isNotMood: Boolean get() = this != Mood

    companion object {
        fun fromLabel(label: String?) = entries.firstOrNull { it.label == label }
    }
}
