/*
 * Routes collection reads and writes to one of three stores, chosen again on every call: the
 * preference-backed local store when the collections migration version is 0, otherwise the
 * Room-backed CollectionRepository while Supabase is disabled, or UserCollectionRepository while
 * it is enabled. Repository calls in the Supabase branch are mostly wrapped in runBlocking, so
 * callers block their own thread until the database answers. Most reads pass through
 * CollectionNameLocalizer before they are returned. All stores and their dependencies are built
 * lazily on first use and kept for the object's lifetime. The object also resolves or creates the
 * default collection and builds the intents that open CollectionsActivity.
 */
package app.collections

import util.extractAfterDelimiter
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import app.auth4.LogScope
import app.auth4.SupabaseSessionManager
import app.base.RoomProvider
import app.collections2.CollectionSlugMatcher
import app.common.util.IntentKeys
import app.common.util.logWithTag
import app.content.ContentCategory
import app.content.normalizeQuotes
import app.items.PendingOperationRepository
import app.items.UserOwnQuoteRepository
import app.items.UserQuoteRepository
import app.migration2.MigrationVersions
import app.migration2.ReadingListKind
import app.quote.UserQuoteSource
import app.quotes2.CollectionEntity
import app.sync2.PendingOperationRecorder
import com.velmerel.Quotes
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.RoutineManager
import com.velmerel.managers.WidgetManager
import com.velmerel.model.Collection
import com.velmerel.model.UserQuote
import com.velmerel.view.menu.more.collections.CollectionsActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import app.util.AppInstallChecker
import java.util.UUID

object CollectionsManager {
    /**
     * Read from Quotes.context on each access rather than captured; only createPreferences uses
     * it.
     */
    private val context: Context get() = Quotes.context

    private fun notifyCollectionListeners(
        collection: Collection,
    ) {
        // Reads the stored version before any write, so handlers receive the old and new states;
        // when nothing is stored under the id, no handler runs.
        val oldCollection = getCollectionById(collection.id) ?: return
        // Handlers are created fresh on every call and run in list order: widget, routine, then
        // mix.
        val handlers = listOf(
            WidgetCategoryUpdater(),
            RoutineCategoryUpdater(),
            MixCategoryUpdater()
        )
        handlers.forEach { it.onCollectionUpdated(oldCollection, collection) }
    }

    fun removeCollection(collectionRemove: Collection) {
        when (collectionsSourceType) {
            // Version 0 means the local preference store; every other version goes to one of the
            // two database-backed stores below.
            0 -> localStore.removeCollection(collectionRemove.id)
            else -> {
                if (!SupabaseSessionManager.isSupabaseEnabled()) {
                    remoteStore.deleteCollection(collectionRemove.id)
                } else {
                    repository.removeCollections(collectionRemove)
                }
            }
        }
    }

    fun saveCollections(collections: List<Collection>) {
        // Each element goes through saveCollection on its own, so the source type is read again
        // for every item.
        collections.forEach { saveCollection(it) }
    }

    fun saveCollection(collection: Collection?) {
        // A null collection is ignored without any write.
        if (collection == null) return
        when (collectionsSourceType) {
            0 -> localStore.saveCollection(collection)
            else -> {
                if (!SupabaseSessionManager.isSupabaseEnabled()) {
                    remoteStore.saveCollections(collection)
                } else {
                    repository.addCollections(collection)
                }
            }
        }
    }

    fun containsQuote(quote: UserQuote): Boolean {
        return when (collectionsSourceType) {
            0 -> localStore.containsQuote(quote)
            else -> {
                if (!SupabaseSessionManager.isSupabaseEnabled()) {
                    remoteStore.hasQuote(quote)
                } else {
                    runBlocking { repository.isQuoteInAnyCollection(quote) }
                }
            }
        }
    }

    fun getCollectionsContaining(quote: UserQuote): List<Collection> {
        // The filter runs on the already localized list, using the quotes held by each loaded
        // Collection object.
        return getAllCollections().filter { it.containsQuote(quote) }.mapCollections()
    }

    fun removeQuoteFromCollection(userQuote: UserQuote, collection: Collection) {
        // The repository receives userQuote.withNewDate(), not the argument itself.
        val quote = userQuote.withNewDate()
        // Outside Supabase mode this method does nothing.
        if (SupabaseSessionManager.isSupabaseEnabled()) {
            runBlocking {
                repository.removeQuotesFromCollection(quote, collection = collection)
            }
        }
    }

    fun addQuoteToCollectionRemote(userQuote: UserQuote, collection: Collection) {
        val quote = userQuote.withNewDate()
        // Like removeQuoteFromCollection, this only acts when Supabase is enabled.
        if (SupabaseSessionManager.isSupabaseEnabled()) {
            runBlocking {
                repository.addQuotesToCollection(quote, collection = collection)
            }
        }
    }

    fun updateCollection(collectionUpdate: Collection, notifyListeners: Boolean = true) {
        val currentCollection = getCollectionById(collectionUpdate.id)
        // Listeners fire only when a stored copy exists and notifyListeners is true; this runs
        // before the write, so the lookup inside notifyCollectionListeners still sees the old
        // state.
        if (currentCollection != null && notifyListeners) {
            notifyCollectionListeners(collectionUpdate)
        }
        when (collectionsSourceType) {
            0 -> localStore.saveCollection(collectionUpdate)
            else -> {
                if (!SupabaseSessionManager.isSupabaseEnabled()) {
                    remoteStore.saveCollections(collectionUpdate)
                } else {
                    runBlocking {
                        // In Supabase mode an update goes through createCollections, whereas
                        // saveCollection uses addCollections.
                        repository.createCollections(collectionUpdate)
                    }
                }
            }
        }
    }

    fun getCollectionById(collectionId: String): Collection? {
        return when (collectionsSourceType) {
            0 -> localStore.findCollectionById(collectionId)
            else -> {
                if (!SupabaseSessionManager.isSupabaseEnabled()) {
                    remoteStore.findCollectionById(collectionId)
                } else {
                    // Blocks the calling thread until the repository lookup completes.
                    runBlocking { repository.getCollectionById(collectionId) }
                }
            }
        }.mapCollection()?.let { collection ->
            collection.copy(quotes = emptyList(), userQuotes = normalizeQuotes(collection.quotes()))
        }
    }

    fun getAllCollections(): List<Collection> {

        return when (collectionsSourceType) {
            0 -> localStore.collections
            else -> {
                if (!SupabaseSessionManager.isSupabaseEnabled()) {
                    remoteStore.allCollections
                } else {
                    runBlocking { repository.loadAllCollections() }
                }
            }
        }.mapCollections()
    }

    fun getTotalQuoteCount(): Int {
        // Counts both lists of every collection; for example, collections holding 3 quotes plus 1
        // user quote and 0 plus 2 give 6.
        var count = 0
        for (collection in getAllCollections()) {
            count += collection.quotes.size + collection.userQuotes.size
        }
        return count
    }

    fun getCurrentCollection(): Collection? {
        // The last-used slot holds a name, written by setDefaultCollectionName, so it is resolved
        // by name; null when nothing is stored.
        return localStore.lastUsedCollectionId?.let {
            getCollectionByName(it)
        }
    }

    fun getDefaultCollection(): Collection {
        if (SupabaseSessionManager.isSupabaseEnabled()) {
            // The name match is case-insensitive in every store, so an existing default under any
            // casing is reused.
            getCollectionByName(LogScope.defaultCollectionName())?.let { return it }

            val defaultCollection = Collection(
                id = UUID.randomUUID().toString(),
                name = LogScope.defaultCollectionName(),
                quotes = emptyList()
            )
            // The new default gets a random UUID id, unlike the fixed "want-to-memorize" id used
            // outside Supabase mode.
            saveCollection(defaultCollection)
            setDefaultCollectionId(defaultCollection.id)

            return runBlocking {
                // Wait for the saved collection to become readable, retrying up to 10 times.
                var collection: Collection? = null
                var attempts = 0
                while (collection == null && attempts < 10) {
                    // At most 10 polls 50 ms apart, so the caller waits up to about half a second.
                    delay(50)
                    collection = getCollectionByName(LogScope.defaultCollectionName())
                    attempts++
                }
                // If the saved collection never became readable, the unsaved in-memory object is
                // returned after localization.
                collection ?: defaultCollection.mapCollection()!!
            }
        }

        val collections = getAllCollections()
        // With no collections at all, the fixed-id default is created, recorded as the default and
        // returned.
        if (collections.isEmpty()) {
            val defaultCollection = Collection(id = "want-to-memorize", name = "Want to memorize")
            setDefaultCollectionId(defaultCollection.id)
            saveCollection(defaultCollection)
            return defaultCollection.mapCollection()!!
        }
        // A null stored id matches no collection and falls through to the fixed-id lookup.
        val defaultId = defaultCollectionId
        // If the stored default id matches none of the collections, the fixed-id default is
        // reused if present, or created otherwise, and made the default again.
        return collections.find { it.id == defaultId } ?: run {
            collections.find { it.id == "want-to-memorize" }?.let {
                setDefaultCollectionId(it.id)
                return it
            }
            val defaultCollection = Collection(id = "want-to-memorize", name = "Want to memorize")
            setDefaultCollectionId(defaultCollection.id)
            saveCollection(defaultCollection)
            defaultCollection.mapCollection()!!
        }
    }

    fun setDefaultCollectionId(collectionId: String) {
        // The default id is kept in local preferences whichever store holds the collections.
        localStore.setDefaultCollectionId(collectionId)
    }

    fun setDefaultCollectionName(collectionName: String) {
        // Despite the parameter being a name, it is written to the last-used id slot that
        // getCurrentCollection reads back by name.
        localStore.setLastUsedCollectionId(collectionName)
    }

    fun isReferencedByRoutines(collection: Collection): Boolean {
        // Gathers ids from own mix categories, from every routine's categories and from the
        // categories of custom-type widgets.
        val ids = mutableListOf<String>().apply {
            addAll(CategoryManager.getOwnMixCategories())
            addAll(RoutineManager.loadRoutines().flatMap { it.categories }.map { it.id })
            addAll(
                WidgetManager.widgets
                    .filter { it.type == ContentCategory.custom }
                    .flatMap { it.categories }
            )
        }
        // True when any gathered id matches the collection through the slug matcher; an empty list
        // gives false.
        return ids.any {
            CollectionSlugMatcher.matchesCollectionModel(collection, it)
        }
    }

    fun newCollectionsIntentAdd(context: Context, quoteShare: UserQuote): Intent {
        // Differs from newCollectionsIntentSelect only in the extraAction value, 0 here and 1
        // there.
        return Intent(context, CollectionsActivity::class.java)
            .putExtra(IntentKeys.extraQuote, quoteShare)
            .putExtra(IntentKeys.extraAction, 0)
    }

    // The own quotes screen's names, for an own quote kept as "<date> %% <quote>".
    fun addToCollectionIntent(context: Context, quote: String): Intent =
        newCollectionsIntentAdd(context, UserQuote(extractAfterDelimiter(quote)))

    /**
     * Strips the text up to the delimiter the same way, but builds the select intent (action 1)
     * instead of the add one.
     */
    fun removeFromCollectionIntent(context: Context, quote: String): Intent =
        newCollectionsIntentSelect(context, UserQuote(extractAfterDelimiter(quote)))

    fun newCollectionsIntentSelect(context: Context, quoteShare: UserQuote): Intent {
        return Intent(context, CollectionsActivity::class.java)
            .putExtra(IntentKeys.extraQuote, quoteShare)
            .putExtra(IntentKeys.extraAction, 1)
    }

    fun getCollectionByName(collectionName: String): Collection? {
        // Names are compared case-insensitively in all three stores; the match uses the stored
        // name, before localization.
        return when (collectionsSourceType) {
            0 -> localStore.findCollectionBy { collection ->
                matchesCollectionName(collectionName, collection)
            }

            else -> {
                if (!SupabaseSessionManager.isSupabaseEnabled()) {
                    remoteStore.findCollectionBy { item ->
                        matchesCollectionItemName(collectionName, item)
                    }
                } else {
                    runBlocking {
                        repository.findCollection { item ->
                            item.name.equals(collectionName, ignoreCase = true)
                        }
                    }
                }
            }
        }.mapCollection()
    }

    fun getCollectionBySlug(slug: String): Collection? {
        // Each store uses its own matcher variant for its item type, and the result is returned
        // without localization, unlike the other lookups.
        val collection = when (collectionsSourceType) {
            0 -> localStore.findCollectionBy {
                CollectionSlugMatcher.matchesCollectionModel(it, slug)
            }

            else -> {
                if (!SupabaseSessionManager.isSupabaseEnabled()) {
                    remoteStore.findCollectionBy {
                        CollectionSlugMatcher.matchesCollectionSlug(it, slug)
                    }.also {
                        // Logs on every lookup, including a miss, in which case the logged id is
                        // null.
                        logWithTag("CollectionsManager", "Collection with id ${it?.id} matched by $slug")
                    }
                } else {
                    runBlocking {
                        repository.findCollection {
                            CollectionSlugMatcher.matchesCollectionDtoSlug(it, slug)
                        }
                    }
                }
            }
        }
        return collection
    }

    private fun matchesCollectionName(name: String, collection: Collection): Boolean {
        return collection.name.equals(name, ignoreCase = true)
    }

    private fun matchesCollectionItemName(name: String, item: CollectionEntity): Boolean {
        return item.name.equals(name, ignoreCase = true)
    }

    /**
     * Read on every access, so a migration that changes the version switches the store for the
     * next call.
     */
    private val collectionsSourceType: Int
        get() = MigrationVersions.getVersion(ReadingListKind.Collections)

    private val defaultCollectionId: String?
        get() = localStore.defaultCollectionId

    /**
     * Kotlin's default lazy is synchronized, so each store is created once even under concurrent
     * first access.
     */
    private val preferences: SharedPreferences by lazy { createPreferences() }
    private val localStore: CollectionPreferences by lazy { CollectionPreferences(preferences) }
    private val remoteStore: CollectionRepository by lazy { createRemoteStore() }
    private val syncApi: PendingOperationRecorder by lazy { createSyncApi() }
    private val cacheRepository: UserQuoteSource by lazy { createCacheRepository() }
    /**
     * First access builds cacheRepository and syncApi too, as they are passed into the
     * constructor.
     */
    private val repository: UserCollectionRepository by lazy { createRepository() }

    private fun createPreferences(): SharedPreferences {
        return AppInstallChecker.getPreferences(context)
    }
    private fun createRemoteStore(): CollectionRepository {
        return CollectionRepository(RoomProvider.userDatabase.collectionDao())
    }
    private fun createSyncApi(): PendingOperationRecorder {
        return PendingOperationRecorder(
            PendingOperationRepository(RoomProvider.supabaseDatabase.getRoutineDao())
        )
    }
    private fun createCacheRepository(): UserQuoteSource {
        return UserQuoteSource(
            UserQuoteRepository(RoomProvider.supabaseDatabase.getSyncDao()),
            UserOwnQuoteRepository(RoomProvider.supabaseDatabase.getShareDao())
        )
    }
    private fun createRepository(): UserCollectionRepository {
        return UserCollectionRepository(
            RoomProvider.supabaseDatabase.getTagDao(),
            RoomProvider.supabaseDatabase.getReminderDao(),
            RoomProvider.supabaseDatabase.getSyncDao(),
            RoomProvider.supabaseDatabase.getShareDao(),
            RoomProvider.supabaseDatabase.getLikeDao(),
            cacheRepository,
            syncApi
        )
    }

    private fun Collection?.mapCollection(): Collection? {
        // A new localizer is created for each call; null passes through unchanged.
        return this?.let { CollectionNameLocalizer().localizeCollection(it) }
    }

    private fun List<Collection>.mapCollections(): List<Collection> {
        return CollectionNameLocalizer().localizeCollections(this)
    }

    /**
     * The Supabase-side toggle of a quote in a collection: taken out when the collection holds it,
     * put in otherwise.
     */
    fun addQuoteToCollection(quote: UserQuote, collection: Collection) {
        // The choice uses the quotes held by the passed object, not a fresh read from the store.
        if (collection.containsQuote(quote)) {
            removeQuoteFromCollection(quote, collection)
        } else {
            addQuoteToCollectionRemote(quote, collection)
        }
    }
}
