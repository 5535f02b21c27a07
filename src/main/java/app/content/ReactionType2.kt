/*
 * Reaction kinds, with a name lookup that ignores case and returns null on no match.
 */
package app.content

enum class ReactionType2 {
    Like,
    Love,
    Dislike;

    companion object {
        fun fromName(value: String): ReactionType2? =
            entries.firstOrNull { it.name.equals(value, ignoreCase = true) }
    }
}
