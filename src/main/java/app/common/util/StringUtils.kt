package app.common.util

object StringUtils {

    /**
     * Whether [slug] names a collection: "collection_" or "collection-" before the collection's id
     * or name (the form CollectionSlugMatcher matches).
     */
    fun isCollectionName(slug: String): Boolean = slug.startsWith("collection_") || slug.startsWith("collection-")
}

/**
 * The SHA-256 digest of the string's UTF-8 bytes, as lower-case hex.
 */
fun String.sha256Hex(): String =
    java.security.MessageDigest.getInstance("SHA-256").digest(toByteArray(Charsets.UTF_8))
        .joinToString("") { "%02x".format(it) }
