package app.scene

/**
 * Phrase categories, each matched by one or more category ids.
 */
enum class PhraseCategory(vararg val keywords: String) {
    Travel("travel"),
    Food("food"),
    Business("business", "work"),
    Culture("culture"),
    CurseWords("curse-words"),
    Body("body", "health"),
    Feelings("emotions"),
    Love("love"),
    FalseFriends("false-friends"),
    Expressions("expressions"),
    Beginner("beginner"),
    Intermediate("intermediate"),
    General("general"),
    Advanced("advanced");

    /**
     * Entries are tried in declaration order and the first match wins. "health-tips" gives Body,
     * while "travelling" gives null because no "-" follows "travel".
     */
    companion object {
        /** An id matches a keyword exactly, or as the keyword followed by "-" and more. */
        fun fromId(categoryId: String): PhraseCategory? =
            entries.firstOrNull { cat -> cat.keywords.any { categoryId == it || categoryId.startsWith("$it-") } }
    }
}
