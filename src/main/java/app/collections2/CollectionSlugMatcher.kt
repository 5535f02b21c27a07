/*
 * Decides whether a slug names a collection by building two literal patterns, one from the
 * collection's id and one from its name, and accepting the slug if either matches it in full; the
 * three entry points differ only in the collection type they read.
 */
package app.collections2

import app.quotes2.CollectionEntity
import com.velmerel.model.Collection
import supabase.entities.UserCollectionEntity

/** Matches collections against slugs of the form `collection[_-]<id|name>`. */
object CollectionSlugMatcher {

    fun matchesCollectionSlug(collection: CollectionEntity, slug: String): Boolean =
        listOf(
            buildSlugPattern(collection.id),
            buildSlugPattern(collection.name),
        ).any { it.matches(slug) }

    fun matchesCollectionModel(collection: Collection, slug: String): Boolean =
        listOf(
            buildSlugPattern(collection.id),
            buildSlugPattern(collection.name),
        ).any { it.matches(slug) }

    /**
     * The id is turned into its string form before escaping, so an id of 42 yields the same
     * pattern as the text "42".
     */
    fun matchesCollectionDtoSlug(collection: UserCollectionEntity, slug: String): Boolean =
        listOf(
            buildSlugPattern(collection.id.toString()),
            buildSlugPattern(collection.name),
        ).any { it.matches(slug) }

    fun buildSlugPattern(value: String): Regex {
        // Escaping makes characters such as a dot in a name match literally, and Regex.matches
        // needs the whole slug, so "collection-42" matches id 42 but "collection-42x" does not.
        val escaped = Regex.escape(value)
        return Regex("collection[_-]$escaped")
    }
}
