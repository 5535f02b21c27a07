package app.content

/** The ids of the app's own categories. */
object CategoryIds {

    /** The slug of the default category, the one the feed falls back to. */
    fun getDefaultSlug(): String = QuoteCategory.Default.slug

    /** Whether [slug] is the default category, with any suffix (the same test as Category.isDefault). */
    fun isDefaultCategory(slug: String): Boolean = slug.startsWith(QuoteCategory.Default.slug)
}
