package data

/** A word's dictionary entry: its definitions, its example sentences and its origin. */
data class WordDetails(
    val definitions: List<String> = emptyList(),
    val examples: List<String> = emptyList(),
    val etymology: String? = null,
)
