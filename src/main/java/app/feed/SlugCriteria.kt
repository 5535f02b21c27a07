/*
 * Gathers a slug and its alternatives into one set.
 */
package app.feed

data class SlugCriteria(
    private val slug: String,
    private val alternatives: List<String>,
) {
    /**
     * Duplicate slugs collapse into one entry.
     */
    fun allSlugs(): Set<String> = listOf(slug, *alternatives.toTypedArray()).toSet()
}
