package app.common.util

object StringUtils {

    /**
     * Whether [slug] names a collection: "collection_" or "collection-" before the collection's id
     * or name (the form CollectionSlugMatcher matches).
     */
    fun isCollectionName(slug: String): Boolean = slug.startsWith("collection_") || slug.startsWith("collection-")
}
