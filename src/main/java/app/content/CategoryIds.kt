package app.content

/** The ids of the app's own categories. */
object CategoryIds {

    /** The slug of the default category, the one the feed falls back to. */
    fun getDefaultSlug(): String = QuoteCategory.Default.slug

    /** Whether [slug] is the default category, with any suffix (the same test as Category.isDefault). */
    fun isDefaultCategory(slug: String): Boolean = slug.startsWith(QuoteCategory.Default.slug)

    /**
     * Whether [slug] is a topic of the content (the default category included) rather than one of
     * the user's own lists (favorites, own quotes, collections, past quotes...): only a topic's feed
     * takes the user's favorites in.
     */
    fun isEligible(slug: String): Boolean =
        isDefaultCategory(slug) || (QuoteCategory.entries.none { it.slug == slug } && !slug.startsWith("collection_") && !slug.startsWith("collection-"))

    /** Whether [slug]'s feed starts with the featured (onboarding) quotes: the default category's. */
    fun isFeatured(slug: String): Boolean = isDefaultCategory(slug)
}
