/*
 * Moves a user's data from the older local database into the Supabase-backed local database, then
 * pushes that database's rows to the server. migrateAll reads collections, favorites, own quotes
 * and muted content from stores built on RoomProvider.userDatabase. It writes them through
 * repositories built on RoomProvider.supabaseDatabase DAOs, with each section guarded by safeRun.
 * populate then walks six supabaseDatabase tables, sends each row to a remote worker and marks the
 * rows whose call throws as "pending". It clears the local tables in one transaction only when
 * every table reported success.
 */
package app.auth4

import app.base.RoomProvider
import app.chat.sync.MutedWordSyncRepository
import app.collections.CollectionNameLocalizer
import app.collections.CollectionRepository
import app.collections.UserCollectionRepository
import app.common.util.logWithTag
import app.content.textAfterLastUnderscore
import app.content.toUniqueId
import app.items.CollectionSyncWorker
import app.items.FavoritesSyncWorker
import app.items.MutedWordsRemote
import app.items.OwnFavoritesSyncSource
import app.items.OwnQuoteCollectionRepository
import app.items.PendingOperationRepository
import app.items.QuoteCollectionRemote
import app.items.UserOwnQuoteRepository
import app.items.UserQuoteRepository
import app.quote.UserQuoteSource
import app.settings.mute.toSharedText
import app.sync2.PendingOperationRecorder
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.OwnQuotesManager
import com.velmerel.managers.muted.MutedManager
import favorites2.FavoritesSyncRepository
import favorites2.RoomFavoritesSource
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.util.UUID
import kotlinx.coroutines.flow.first
import quote.storage.OwnQuoteRepository
import supabase.entities.UserCollectionEntity
import supabase.entities.UserMutedWordEntity
import supabase.entities.UserOwnQuoteCollectionEntity
import supabase.entities.UserOwnQuoteEntity
import supabase.entities.UserQuoteCollectionEntity
import supabase.entities.UserQuoteEntity

/**
 * Its only state is the lazily built stores and repositories, so repeated calls of migrateAll or
 * populate reuse the same instances.
 */
object SupabaseMigrationManager {

    /**
     * The Lazy holders must stay above the delegated properties that read them. A `by` delegate
     * captures its Lazy when the object is initialized, so declaring these later would capture
     * null and fail on first access. Kotlin's lazy is synchronized by default, so a concurrent
     * first access still builds a single instance.
     */
    private val collectionsStoreLazy = lazy { newCollectionsStore() }
    private val favoritesStoreLazy = lazy { newFavoritesStore() }
    private val ownQuotesStoreLazy = lazy { newOwnQuotesStore() }

    /**
     * One pending-operation recorder is handed to the collections, favorites and muted-word
     * repositories, so all three record into the same routine table.
     */
    private val quoteFavoritesStoreLazy = lazy { newQuoteFavoritesStore() }

    /**
     * Built on first access. Creating the collections or favorites repository also forces this
     * one, since both take ownQuotesRepo as a dependency.
     */
    private val ownQuotesRepoLazy = lazy { createOwnQuotesRepo() }
    private val mutedWordsRepoLazy = lazy { createMutedWordsRepo() }
    private val favoritesRepoLazy = lazy { createFavoritesRepo() }
    private val collectionsRepoLazy = lazy { createCollectionsRepo() }

    /**
     * Migra own quotes, collections, favoritos y muted content; un fallo en uno no detiene los demás.
     */
    fun migrateAll() {
        // Each section runs even if an earlier one threw, because safeRun catches and reports any
        // Exception. Per-item failures are already counted inside each migrate function, so
        // safeRun only sees errors outside the item loops, such as a store that fails to load.
        safeRun("own quotes")   { migrateOwnQuotes() }
        safeRun("collections")  { migrateCollections() }
        safeRun("favorites")    { migrateFavorites() }
        safeRun("muted content")   { migrateMutedWords() }
    }

    /**
     * Sincroniza cada tabla con Supabase y, solo si todas terminan bien,
     * borra las cachés locales.
     */
    suspend fun populate() {

        // Without a session id the sync still runs, with user id 0 written into every entity built
        // below.
        val userId = SupabaseSessionManager.supabaseUserAppId ?: 0L

        // listOf evaluates its arguments left to right, and each suspend call finishes before the
        // next starts. All six syncs therefore always run, even after an earlier one returns
        // false, and the results are only combined afterwards.
        val syncResults = listOf(
            syncUserQuotesV2(userId),
            syncUserOwnQuotes(userId),
            syncUserCollections(userId),
            syncUserQuoteFavoritesV2(),
            syncUserOwnQuoteFavorites(),
            syncUserMutedWords(userId)
        )

        // Solo se limpia si todo se sincronizó; si no, se conservan los datos locales.
        if (syncResults.all { it }) {
            // runInTransaction makes the eight deletes commit together. An exception in any of
            // them rolls back the others, so the tables are not left partly cleared.
            RoomProvider.supabaseDatabase.runInTransaction {
                clearLocalCaches()

            }
        } else {
            // Rows whose upload failed were already set to "pending" inside the sync functions,
            // and keeping the tables preserves them.
            AnalyticsManager2.trackSupabaseSyncError( "Populate incompleto: se omite la limpieza local para no perder datos", "")
            logWithTag(tag = "SupabaseMigrationManager", "⚠️ Populate incompleto — se mantienen los datos locales")
        }
    }

    // =============================================================
    //                    COLLECTIONS
    // =============================================================

    private val collectionsRepo by collectionsRepoLazy
    private val favoritesRepo by favoritesRepoLazy
    private val mutedWordsRepo by mutedWordsRepoLazy
    private val ownQuotesRepo by ownQuotesRepoLazy

    /**
     * These stores read from RoomProvider.userDatabase, the source side of the migration, while
     * the repositories above write into RoomProvider.supabaseDatabase.
     */
    private val collectionsStore by collectionsStoreLazy
    private val favoritesStore by favoritesStoreLazy
    private val ownQuotesStore by ownQuotesStoreLazy
    private val quoteFavoritesStore by quoteFavoritesStoreLazy

    /**
     * Marca como pending la collection local y sus quotes asociadas.
     */
    private suspend fun markCollectionPending(name: String) {
        // Called from the catch block of syncUserCollections. It swallows its own errors, so a
        // failed marking neither breaks the outer loop nor changes the false result.
        try {
            // The lookup is by name, not id. If no collection row has that name, nothing is marked
            // and the function returns quietly.
            val collection = RoomProvider.supabaseDatabase.getTagDao().findByName(name) ?: return
            RoomProvider.supabaseDatabase.getTagDao().update(collection.copy(syncStatus = "pending"))

            // first() takes a single snapshot of each Flow instead of collecting it, so each loop
            // ends. The reminder and like rows tied to collection.id are each rewritten with
            // syncStatus "pending".
            RoomProvider.supabaseDatabase.getReminderDao().observeById(collection.id).first().forEach {
                RoomProvider.supabaseDatabase.getReminderDao().update(it.copy(syncStatus = "pending"))
            }
            RoomProvider.supabaseDatabase.getLikeDao().observeByCollection(collection.id).first().forEach {
                RoomProvider.supabaseDatabase.getLikeDao().update(it.copy(syncStatus = "pending"))
            }
        } catch (e: Exception) {
            logWithTag(tag = "SupabaseMigrationManager", "⚠️ No se pudo marcar como pending la collection '$name': ${e.message}")
        }
    }

    /**
     * For each collection in the old store, it adds the collection to the new database, looks the
     * new row up by name to learn its id, and then adds the collection's quotes under that id. A
     * failure inside one collection skips the rest of its quotes but not the other collections.
     */
    private fun migrateCollections() {

        logWithTag(tag = "SupabaseMigrationManager", "🔄 Iniciando migración de colecciones...")

        val collections = collectionsStore.allCollections
        var collectionFailed = 0
        var collectionLastError: String? = null

        // An empty store returns early, so no error report is sent.
        if (collections.isEmpty()) {
            logWithTag(tag = "SupabaseMigrationManager", "✅ No existen collections a migrar")
            return
        }

        collections.forEach { collection ->

            try {
                logWithTag(tag = "SupabaseMigrationManager", "✅ Collection migrado ${collection.id} name: ${collection.name}")
                var collectionLocal = collection
                // Importamos la colección con el nombre nuevo
                if(collectionLocal.id == "want-to-memorize") collectionLocal = CollectionNameLocalizer().localizeCollection(collectionLocal)
                collectionsRepo.addCollections(collectionLocal)
                // The new id comes from the row found by name. For example, a found row with id 17
                // gives "17", and no row gives "0".
                val collectionSupabase = RoomProvider.supabaseDatabase.getTagDao().findByName(collectionLocal.name)
                val updatedCollection = collectionLocal.copy(id = "${collectionSupabase?.id ?: 0}")

                // Quotes are added one by one. The first quote that throws ends this collection's
                // loop, and the whole collection counts as one failure.
                collectionLocal.quotes().forEach {
                    logWithTag(tag = "SupabaseMigrationManager", "🔄 Iniciando migración de quotes de collection: ${updatedCollection.id} name: ${collectionLocal.name}")
                    collectionsRepo.addQuotesToCollection(it, collection = updatedCollection)
                }

            } catch (e: Exception) {
                // Failures are counted per collection, not per quote, and only the first error
                // text is kept. For example, 2 failing collections out of 5 report "(2 de 5)" with
                // the first failure's name and message.
                collectionFailed++
                if (collectionLastError == null) collectionLastError = "${collection.name} → ${e.message}"
            }
        }

        if (collectionFailed > 0) {
            AnalyticsManager2.trackSupabaseSyncError("Error migrando collections o quotes de collections ($collectionFailed de ${collections.size}):", collectionLastError.toString())
            logWithTag(tag = "SupabaseMigrationManager", "❌ Error migrando collections o quotes de collections ($collectionFailed de ${collections.size}): $collectionLastError")
        }
    }

    // =============================================================
    //                    FAVORITES
    // =============================================================

    private fun migrateFavorites() {

        logWithTag(tag = "SupabaseMigrationManager", "🔄 Iniciando migración de favoritos...")

        // Each favorite is added through favoritesRepo on its own. A throw increments the counter
        // and keeps the first "id → message" pair for the report.
        val favorites = favoritesStore.getAll()
        var favoritesFailed = 0
        var favoritesLastError: String? = null

        if (favorites.isEmpty()) {
            logWithTag(tag = "SupabaseMigrationManager", "✅ No existen favoritos a migrar")
            return
        }

        favorites.forEach { favorite ->
            try {
                favoritesRepo.addFavorite(favorite)
                logWithTag(tag = "SupabaseMigrationManager", "✅ Favorito migrado ${favorite.idQuote()}")
            } catch (e: Exception) {
                favoritesFailed++
                if (favoritesLastError == null) favoritesLastError = "${favorite.id} → ${e.message}"
            }
        }

        if (favoritesFailed > 0) {
            AnalyticsManager2.trackSupabaseSyncError("Error al sincronizar favoritos ($favoritesFailed de ${favorites.size}):", favoritesLastError.toString())
            logWithTag(tag = "SupabaseMigrationManager", "❌ Error migrando favoritos ($favoritesFailed de ${favorites.size}): $favoritesLastError")
        }
    }

    private fun migrateMutedWords() {

        logWithTag(tag = "SupabaseMigrationManager", "🔄 Iniciando migración de muted content...")

        // Muted content comes from MutedManager rather than a Room store. Each entry is converted
        // with toSharedText and sent as a one-element array.
        val mutedWords = MutedManager.getAllMutedContent()
        var mutedFailed = 0
        var mutedLastError: String? = null

        if (mutedWords.isEmpty()) {
            logWithTag(tag = "SupabaseMigrationManager", "✅ No existen muted content a migrar")
            return
        }

        mutedWords.forEach { favorite ->

            try {

                mutedWordsRepo.addMutedWords(arrayOf(favorite.toSharedText()))
                logWithTag(tag = "SupabaseMigrationManager", "✅ Muted content MigrateDoc $favorite")

            } catch (e: Exception) {
                // Only the bare message is kept here. A null message reaches the report as the
                // text "null", because toString on a null String? gives "null".
                mutedFailed++
                if (mutedLastError == null) mutedLastError = e.message
            }
        }

        if (mutedFailed > 0) {
            AnalyticsManager2.trackSupabaseSyncError("Error al sincronizar user_muted_words ($mutedFailed de ${mutedWords.size}):", mutedLastError.toString())
            logWithTag(tag = "SupabaseMigrationManager", "❌ Error migrando user_muted_words ($mutedFailed de ${mutedWords.size}): $mutedLastError")
        }
    }

    // =============================================================
    //                    OWN QUOTES
    // =============================================================

    private fun migrateOwnQuotes() {

        logWithTag(tag = "SupabaseMigrationManager", "🔄 Iniciando migración de own quotes...")

        // Own quotes load from OwnQuoteRepository over userDatabase, and each is handed to
        // ownQuotesRepo.findOwnQuote. Only a thrown exception counts as a failure, whatever that
        // call returns.
        val ownQuotes = ownQuotesStore.loadAll()
        var ownQuotesFailed = 0
        var ownQuotesLastError: String? = null

        if (ownQuotes.isEmpty()) {
            logWithTag(tag = "SupabaseMigrationManager", "✅ No existen own quotes a migrar")
            return
        }

        ownQuotes.forEach { quote ->
            try {

                ownQuotesRepo.findOwnQuote(quote)
                logWithTag(tag = "SupabaseMigrationManager", "✅ Own quote migrado ${quote.idQuote()}")

            } catch (e: Exception) {
                ownQuotesFailed++
                if (ownQuotesLastError == null) ownQuotesLastError = "${quote.id} → ${e.message}"
            }
        }

        if (ownQuotesFailed > 0) {
            AnalyticsManager2.trackSupabaseSyncError("Error al sincronizar user_own_quotes ($ownQuotesFailed de ${ownQuotes.size}):", ownQuotesLastError.toString())
            logWithTag(tag = "SupabaseMigrationManager", "❌ Error migrando user_own_quotes ($ownQuotesFailed de ${ownQuotes.size}): $ownQuotesLastError")
        }
    }

    /**
     * Uploads every collection in the Supabase-backed local database and links each of its quotes
     * on the server. It returns true only when no collection failed. The three remote workers are
     * new instances on each call.
     */
    private suspend fun syncUserCollections(userId: Long): Boolean {

        val worker = CollectionSyncWorker()
        val ownWorker = OwnQuoteCollectionRepository()
        val quoteWorker = QuoteCollectionRemote()

        try {

            logWithTag(tag = "SupabaseMigrationManager", " ✅ Sincronizar user_collections")

            var ownCollectionFailed = 0
            var ownCollectionLastError: String? = null

            // An error while loading this list happens before any per-collection try. It goes to
            // the outer catch and returns false without marking anything pending.
            val localCollections = collectionsRepo.loadAllCollections()

            localCollections.forEach { collection ->

                try {

                    // The entity is sent with id 0L, name, current UTC time, "synced" and userId.
                    // The id of the remote row returned below is what links the quotes.
                    val entity = UserCollectionEntity(
                        0L,
                        collection.name,
                        OffsetDateTime.now(ZoneOffset.UTC),
                        "synced",
                        userId
                    )

                    // A collection the server neither has nor creates fails like any other error.
                    val userCollectionRemote = worker.fetchOrCreateCollection(entity, userId)
                        ?: throw IllegalStateException("user_collection not created: ${collection.name}")

                    // OwnQuotesManager.hasQuote picks the link table. Own quotes go to the
                    // own-quote collection link with quote.id parsed as a UUID, and all others go
                    // to the quote-collection link with quote.id.toUniqueId(). An own-quote id
                    // that is not a valid UUID makes UUID.fromString throw, which fails the whole
                    // collection.
                    collection.quotes().forEach { quote ->

                        if (OwnQuotesManager.hasQuote(quote)) {

                            ownWorker.findOrCreateCollection(
                                UserOwnQuoteCollectionEntity(
                                    0,
                                    UUID.fromString(quote.id),
                                    userCollectionRemote.id,
                                    OffsetDateTime.now(ZoneOffset.UTC),
                                    "synced"
                                )
                            )

                        } else {

                            quoteWorker.findCollectionForQuote(
                                UserQuoteCollectionEntity(
                                    0,
                                    quote.id.toUniqueId(),
                                    userCollectionRemote.id,
                                    OffsetDateTime.now(ZoneOffset.UTC),
                                    "synced"
                                )
                            )
                        }
                    }

                } catch (e: Exception) {
                    // A failed collection, including one the server did not return, is counted.
                    // Its local collection, reminders and likes are set to "pending".
                    ownCollectionFailed++
                    if (ownCollectionLastError == null) ownCollectionLastError = e.message
                    markCollectionPending(collection.name)
                }
            }

            // Any failed collection makes this table report false, and in populate that blocks the
            // cache clearing.
            if (ownCollectionFailed > 0) {
                AnalyticsManager2.trackSupabaseSyncError("Error al sincronizar user_collections ($ownCollectionFailed de ${localCollections.size}):", ownCollectionLastError.toString())
                logWithTag(tag = "SupabaseMigrationManager", "❌ Error al sincronizar user_collections ($ownCollectionFailed de ${localCollections.size}): $ownCollectionLastError")
                return false
            }
            return true
        } catch (e: Exception) {
            AnalyticsManager2.trackSupabaseSyncError("Error al sincronizar user_collections:", e.message.toString())
            logWithTag(tag = "SupabaseMigrationManager", "❌ Error al sincronizar user_collections: ${e.message}")
            return false
        }
    }

    /**
     * Checks every local favorite row against the server by its converted quote id, and sets each
     * row whose call throws to "pending".
     */
    private suspend fun syncUserQuoteFavoritesV2(): Boolean {

        val worker = FavoritesSyncWorker()

        try {
            logWithTag(tag = "SupabaseMigrationManager", " ✅ Sincronizar user_quote_favorite_v2")

            var quoteFavoritedFailed = 0
            var quoteFavoritedLastError: String? = null

            // first() takes the current snapshot of the table, so rows added during the loop are
            // not visited.
            val localFavorites = RoomProvider.supabaseDatabase.getQuoteDao().observeAll().first()

            localFavorites.forEach { favorite ->
                try {

                    val quoteId = favorite.userQuoteId.toUniqueId()
                    worker.fetchFavorite(quoteId)

                } catch (e: Exception) {
                    quoteFavoritedFailed++
                    if (quoteFavoritedLastError == null) quoteFavoritedLastError = e.message
                    // If this update itself throws, the exception leaves the per-row catch and
                    // reaches the outer catch. The function then returns false with the remaining
                    // rows unvisited.
                    RoomProvider.supabaseDatabase.getQuoteDao().update(
                        favorite.copy(
                            syncStatus = "pending"
                        )
                    )
                }
            }

            if (quoteFavoritedFailed > 0) {
                AnalyticsManager2.trackSupabaseSyncError("Error al sincronizar user_quote_favorite_v2 ($quoteFavoritedFailed de ${localFavorites.size}):", quoteFavoritedLastError.toString())
                logWithTag(tag = "SupabaseMigrationManager", "❌ Error al sincronizar user_quote_favorite_v2 ($quoteFavoritedFailed de ${localFavorites.size}): $quoteFavoritedLastError")
                return false
            }
            return true
        } catch (e: Exception) {
            AnalyticsManager2.trackSupabaseSyncError("Error al sincronizar user_quote_favorite_v2:", e.message.toString())
            logWithTag(tag = "SupabaseMigrationManager", "❌ Error al sincronizar user_quote_favorite_v2: ${e.message}")
            return false
        }
    }

    /**
     * Follows the same per-row pattern for muted words from the follow table. The entity keeps the
     * local row id, content, type and source, and stamps userId and "synced".
     */
    private suspend fun syncUserMutedWords(userId: Long): Boolean {
        val worker = MutedWordsRemote()
        try {
            logWithTag(tag = "SupabaseMigrationManager", " ✅ Sincronizar user_muted_words")

            var mutedWordLocalFailed = 0
            var mutedWordLocalLastError: String? = null

            var localMutedWords = RoomProvider.supabaseDatabase.getFollowDao().observeAll().first()

            localMutedWords.forEach { mutedWord ->
                try {
                    val entity = UserMutedWordEntity(
                        mutedWord.id,
                        mutedWord.content,
                        mutedWord.type,
                        mutedWord.source,
                        userAppId = userId,
                        syncStatus = "synced"

                    )
                    // Only a throw counts as failure; the call's return value is not checked.
                    worker.fetchWordForUser(entity, userAppId = userId)

                } catch (e: Exception) {
                    mutedWordLocalFailed++
                    if (mutedWordLocalLastError == null) mutedWordLocalLastError = e.message
                    RoomProvider.supabaseDatabase.getFollowDao().update(
                        mutedWord.copy(
                            syncStatus = "pending"
                        )
                    )
                }
            }

            if (mutedWordLocalFailed > 0) {
                AnalyticsManager2.trackSupabaseSyncError("Error al sincronizar user_muted_word ($mutedWordLocalFailed de ${localMutedWords.size}):", mutedWordLocalLastError.toString())
                logWithTag(tag = "SupabaseMigrationManager", "❌ Error al sincronizar user_muted_word ($mutedWordLocalFailed de ${localMutedWords.size}): $mutedWordLocalLastError")
                return false
            }
            return true
        } catch (e: Exception) {
            AnalyticsManager2.trackSupabaseSyncError("Error al sincronizar user_muted_word:", e.message.toString())
            logWithTag(tag = "SupabaseMigrationManager", "❌ Error al sincronizar user_muted_word: ${e.message}")
            return false
        }
    }

    /**
     * Follows the same per-row pattern for own-quote favorites from the media table. Each is
     * looked up by userOwnQuoteId, with no user id passed.
     */
    private suspend fun syncUserOwnQuoteFavorites(): Boolean {
        val worker = OwnFavoritesSyncSource()
        try {

            logWithTag(tag = "SupabaseMigrationManager", " ✅ Sincronizar user_own_quote_favorite")

            var ownQuoteFavoriteFailed = 0
            var ownQuoteFavoriteLastError: String? = null

            val localOwnQuoteFavorites = RoomProvider.supabaseDatabase.getMediaDao().observeAll().first()

            localOwnQuoteFavorites.forEach { favoriteQuote ->
                try {
                    worker.findFavoriteByQuoteId(favoriteQuote.userOwnQuoteId)
                } catch (e: Exception) {
                    ownQuoteFavoriteFailed++
                    if (ownQuoteFavoriteLastError == null) ownQuoteFavoriteLastError = e.message
                    RoomProvider.supabaseDatabase.getMediaDao().update(
                        favoriteQuote.copy(
                            syncStatus = "pending"
                        )
                    )
                }
            }

            if (ownQuoteFavoriteFailed > 0) {
                AnalyticsManager2.trackSupabaseSyncError("Error al sincronizar user_own_quote_favorite ($ownQuoteFavoriteFailed de ${localOwnQuoteFavorites.size}):", ownQuoteFavoriteLastError.toString())
                logWithTag(tag = "SupabaseMigrationManager", "❌ Error al sincronizar user_own_quote_favorite ($ownQuoteFavoriteFailed de ${localOwnQuoteFavorites.size}): $ownQuoteFavoriteLastError")
                return false
            }
            return true
        } catch (e: Exception) {
            AnalyticsManager2.trackSupabaseSyncError("Error al sincronizar user_own_quote_favorite:", e.message.toString())
            logWithTag(tag = "SupabaseMigrationManager", "❌ Error al sincronizar user_own_quote_favorite: ${e.message}")
            return false
        }
    }

    /**
     * Uploads own quotes from the share table with a worker of its own rather than the shared
     * ownQuotesRepo. Each entity keeps the local id and content and gets the current UTC time.
     */
    private suspend fun syncUserOwnQuotes(userId: Long): Boolean {

        val worker = UserOwnQuoteRepository(RoomProvider.supabaseDatabase.getShareDao())

        try {
            logWithTag(tag = "SupabaseMigrationManager", " ✅ Sincronizar user_own_quotes")

            var ownQuoteFailed = 0
            var ownQuoteLastError: String? = null

            val sync = RoomProvider.supabaseDatabase.getShareDao().observeAll().first()

            sync.forEach { quote ->
                try {

                    val entity = UserOwnQuoteEntity(
                        quote.id,
                        quote.content,
                        OffsetDateTime.now(ZoneOffset.UTC),
                        "synced",
                        userId
                    )
                    worker.findOrUploadQuote(entity, userId)
                } catch (e: Exception) {
                    ownQuoteFailed++
                    if (ownQuoteLastError == null) ownQuoteLastError = e.message
                    // Failed rows are written back through insert rather than update, with the
                    // same id and syncStatus "pending".
                    RoomProvider.supabaseDatabase.getShareDao().insert(
                        quote.copy(
                            syncStatus = "pending"
                        )
                    )
                }
            }

            if (ownQuoteFailed > 0) {
                AnalyticsManager2.trackSupabaseSyncError("Error al sincronizar user_own_quotes ($ownQuoteFailed de ${sync.size}):", ownQuoteLastError.toString())
                logWithTag(tag = "SupabaseMigrationManager", "❌ Error al sincronizar user_own_quotes ($ownQuoteFailed de ${sync.size}): $ownQuoteLastError")
                return false
            }
            return true
        } catch (e: Exception) {
            AnalyticsManager2.trackSupabaseSyncError("Error al sincronizar user_own_quotes:", e.message.toString())
            logWithTag(tag = "SupabaseMigrationManager", "❌ Error al sincronizar user_own_quotes: ${e.message}")
            return false
        }
    }

    /**
     * Uploads quotes from the sync table, where each entity carries two ids derived from the local
     * id string.
     */
    private suspend fun syncUserQuotesV2(userId: Long) : Boolean {

        val worker = UserQuoteRepository(RoomProvider.supabaseDatabase.getSyncDao())

        try {
            logWithTag(tag = "SupabaseMigrationManager", " ✅ Sincronizar user_quotes_v2")

            var userQuoteFailed = 0
            var userQuoteLastError: String? = null

            val sync = RoomProvider.supabaseDatabase.getSyncDao().observeAll().first()

            sync.forEach { quote ->
                try {
                    // quote.id.toUniqueId() gives the first field, and the text after the last
                    // underscore must parse as a UUID. For an id shaped "prefix_X", X goes to
                    // UUID.fromString. If X is not a UUID, the row fails and is marked pending.
                    val entity = UserQuoteEntity(
                        quote.id.toUniqueId(),
                        UUID.fromString(quote.id.textAfterLastUnderscore()),
                        quote.content,
                        OffsetDateTime.now(ZoneOffset.UTC),
                        "synced",
                        userAppId = userId
                    )
                    worker.findOrUploadQuote(entity, userId)
                } catch (e: Exception) {
                    userQuoteFailed++
                    if (userQuoteLastError == null) userQuoteLastError = e.message
                    RoomProvider.supabaseDatabase.getSyncDao().updateEntry(
                        quote.copy(
                            syncStatus = "pending"
                        )
                    )
                }
            }

            if (userQuoteFailed > 0) {
                AnalyticsManager2.trackSupabaseSyncError("Error al sincronizar user_quotes_v2 ($userQuoteFailed de ${sync.size}):", userQuoteLastError.toString())
                logWithTag(tag = "SupabaseMigrationManager", "❌ Error al sincronizar user_quotes_v2 ($userQuoteFailed de ${sync.size}): $userQuoteLastError")
                return false
            }

            return true

        } catch (e: Exception) {
            AnalyticsManager2.trackSupabaseSyncError("Error al sincronizar user_quotes_v2:", e.message.toString())
            logWithTag(tag = "SupabaseMigrationManager", "❌ Error al sincronizar user_quotes_v2: ${e.message}")
            return false
        }
    }

    /**
     * Runs only inside populate's transaction, after every sync succeeded. The follow table read
     * by syncUserMutedWords and the routine table behind the pending-operation recorder are not in
     * this list, so their rows remain.
     */
    private fun clearLocalCaches() {
        // Borrado solo en caché local.
        RoomProvider.supabaseDatabase.getReminderDao().deleteAll()
        RoomProvider.supabaseDatabase.getLikeDao().clearAll()
        RoomProvider.supabaseDatabase.getQuoteDao().deleteAll()
        RoomProvider.supabaseDatabase.getMediaDao().clearAll()
        RoomProvider.supabaseDatabase.getTagDao().clearAll()
        RoomProvider.supabaseDatabase.getSyncDao().clearAll()
        RoomProvider.supabaseDatabase.getShareDao().clearAll()
        RoomProvider.supabaseDatabase.syncStateDao().clearAll()
    }

    // =============================================================
    //  GETTERS DEFERRED (solo se crearán si se usan)
    // =============================================================

    private fun createCollectionsRepo(): UserCollectionRepository {
        // Building this repository also forces ownQuotesRepo and quoteFavoritesStore, so the first
        // use of collectionsRepo creates three objects.
        return UserCollectionRepository(
            RoomProvider.supabaseDatabase.getTagDao(),
            RoomProvider.supabaseDatabase.getReminderDao(),
            RoomProvider.supabaseDatabase.getSyncDao(),
            RoomProvider.supabaseDatabase.getShareDao(),
            RoomProvider.supabaseDatabase.getLikeDao(),
            ownQuotesRepo,
            quoteFavoritesStore
        )
    }

    /**
     * Takes the same ownQuotesRepo and recorder instances as the collections repository, whichever
     * of the two is built first.
     */
    private fun createFavoritesRepo(): FavoritesSyncRepository {
        return FavoritesSyncRepository(
            RoomProvider.supabaseDatabase.getQuoteDao(),
            RoomProvider.supabaseDatabase.getSyncDao(),
            RoomProvider.supabaseDatabase.getShareDao(),
            RoomProvider.supabaseDatabase.getMediaDao(),
            ownQuotesRepo,
            quoteFavoritesStore,
        )
    }

    private fun createMutedWordsRepo(): MutedWordSyncRepository {
        // Receives the same pending-operation recorder instance as the collections and favorites
        // repositories.
        return MutedWordSyncRepository(RoomProvider.supabaseDatabase.getFollowDao(), quoteFavoritesStore)
    }

    /**
     * Combines repositories for the sync and share tables. syncUserQuotesV2 and syncUserOwnQuotes
     * build their own separate instances of these two classes.
     */
    private fun createOwnQuotesRepo(): UserQuoteSource {
        return UserQuoteSource(
            UserQuoteRepository(RoomProvider.supabaseDatabase.getSyncDao()),
            UserOwnQuoteRepository(RoomProvider.supabaseDatabase.getShareDao())
        )
    }

    /**
     * These three store factories read RoomProvider.userDatabase, the old data source, unlike
     * every other factory here.
     */
    private fun newCollectionsStore() =
        CollectionRepository(RoomProvider.userDatabase.collectionDao())

    private fun newFavoritesStore() =
        RoomFavoritesSource(RoomProvider.userDatabase.favoriteDao())

    private fun newOwnQuotesStore() =
        OwnQuoteRepository(RoomProvider.userDatabase.ownQuoteDao())

    private fun newQuoteFavoritesStore(): PendingOperationRecorder {
        return PendingOperationRecorder(PendingOperationRepository(RoomProvider.supabaseDatabase.getRoutineDao()))
    }

    /**
     * Catches Exception only, so an Error thrown by a block still propagates out of migrateAll.
     * The section name goes into both the tracking event and the log.
     */
    private fun safeRun(name: String, block: () -> Unit) {
        try {
            block()
        } catch (e: Exception) {
            AnalyticsManager2.trackSupabaseSyncError( "Error inesperado migrando $name:", e.message.toString())
            logWithTag(tag = "SupabaseMigrationManager", "❌ Error inesperado migrando $name: ${e.message}")
        }
    }
}
