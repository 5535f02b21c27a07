/*
 * Keeps the user's collections as one JSON list in SharedPreferences, beside a default collection
 * id and a last-used value under their own keys. Every read of collections fetches and parses the
 * whole list again, and the lookup helpers search that fresh copy. Saves and removals read the
 * list, change it, then serialise all of it back under the same key.
 */
package app.collections

import android.content.SharedPreferences
import androidx.core.content.edit
import app.common.util.putSerializedList
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velmerel.model.Collection
import com.velmerel.model.UserQuote

class CollectionPreferences(
    private val preferences: SharedPreferences
) {
    // Pref keys
    private val collectionsKey = "pref_collections_com.velmerel.motivation"
    private val defaultCollectionKey = "pref_default_collection_com.velmerel.motivation"
    private val lastUsedCollectionKey = "pref_last_used_collection_com.velmerel.motivation"

    // region Getters

    val collections: List<Collection>
        get() {
            val json = preferences.getString(collectionsKey, null)
            val type = TypeToken.getParameterized(List::class.java, Collection::class.java)
            // Parsing runs inside runCatching so malformed stored JSON is sent to Crashlytics
            // instead of being thrown to callers.
            val result: Result<List<Collection?>?> = runCatching {
                Gson().fromJson<List<Collection?>?>(json, type.type)
            }
            result.exceptionOrNull()?.let { FirebaseCrashlytics.getInstance().recordException(it) }
            // A missing key makes Gson return null, so both that case and a parse failure give an
            // empty list; null elements are dropped.
            return result.map { it?.filterNotNull() }.getOrNull().orEmpty()
        }

    /**
     * Falls back to "want-to-memorize" both when the key is absent and when the stored value is
     * null.
     */
    val defaultCollectionId: String
        get() = preferences.getString(defaultCollectionKey, "want-to-memorize") ?: "want-to-memorize"

    val lastUsedCollectionId: String?
        get() = preferences.getString(lastUsedCollectionKey, null)

    // endregion

    // region Fetch
    /**
     * Find collection which matches given predicate
     *
     * @param func the predicate to match
     * @return the collection or null if not found
     */
    fun findCollectionBy(func: (Collection) -> Boolean): Collection? =
        collections.firstOrNull { func(it) }

    /**
     * Find collection by id
     *
     * @param collectionId the id of collection
     * @return the collection or null if not found
     */
    fun findCollectionById(collectionId: String): Collection? =
        collections.firstOrNull { it.id == collectionId }

    /**
     * The lazy sequence stops at the first collection that holds an equal quote.
     */
    fun containsQuote(userQuote: UserQuote): Boolean {
        return collections.asSequence().flatMap { it.quotes() }.contains(userQuote)
    }
    // endregion


    fun saveCollection(collection: Collection) {
        val collections = collections.toMutableList().apply {
            // A known id is replaced at its position, keeping the order, e.g. saving id "b" into
            // [a, b, c] changes only the middle entry; an unknown id is appended.
            val index = indexOfFirst { it.id == collection.id }
            if (index != -1) {
                this[index] = collection
            } else {
                add(collection)
            }
        }

        preferences.edit {
            putSerializedList(collectionsKey, collections)
        }
    }

    fun removeCollection(id: String) {
        // Drops every entry with this id; an unknown id writes the list back unchanged.
        val updatedCollections = collections.filterNot { it.id == id }

        preferences.edit {
            putSerializedList(collectionsKey, updatedCollections)
        }
    }

    fun setDefaultCollectionId(collectionId: String) {
        preferences.edit {
            putString(defaultCollectionKey, collectionId)
        }
    }

    fun setLastUsedCollectionId(collectionName: String) {
        preferences.edit {
            putString(lastUsedCollectionKey, collectionName)
        }
    }
}
