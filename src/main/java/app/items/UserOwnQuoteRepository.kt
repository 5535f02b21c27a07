/*
 * Keeps a user's own quotes in step between a local collection repository and the remote
 * "user_own_quote" table. createQuote writes the quote locally with syncStatus "pending" and
 * records a pending operation through a recorder that is built on first use. Each remote method
 * runs its own PostgREST call inside a SupabaseSessionManager.invokeWithUserApp block, and these
 * calls share only the table name.
 */
package app.items

import auth.SupabaseSessionStore
import app.base.RoomProvider
import app.auth4.SupabaseSessionManager
import app.common.util.logWithTag
import app.database.UserOwnQuoteCollectionRepository
import app.sync2.PendingOperationRecorder
import com.velmerel.model.UserQuote
import download.DownloadResult
import io.github.jan.supabase.postgrest.postgrest
import io.github.jan.supabase.postgrest.query.Columns
import supabase.entities.UserOwnQuoteEntity
import java.util.UUID

class UserOwnQuoteRepository (private val userOwnQuoteDao: UserOwnQuoteCollectionRepository){

    private val tableName: String = "user_own_quote"

    /**
     * Built on first use, so the Room routine DAO is reached only once createQuote needs the
     * recorder.
     */
    private val api by lazy {
        PendingOperationRecorder(PendingOperationRepository(RoomProvider.supabaseDatabase.getRoutineDao()))
    }

    fun createQuote(userQuote: UserQuote): UserOwnQuoteEntity {
        // UUID.fromString throws IllegalArgumentException on a malformed id before anything is
        // written or recorded.
        val id = UUID.fromString(userQuote.id)
        // When no user app id is stored the entity gets 0 as its owner.
        val entity = UserOwnQuoteEntity(
            id = UUID.fromString(userQuote.id),
            content = userQuote.quote,
            userAppId = SupabaseSessionStore.getUserAppId()?:0,
            syncStatus = "pending"
        )

        val existing = userOwnQuoteDao.findByUserOwnQuoteId(id)
        // A row that already exists with this id is left as it is, so repeat calls insert once but
        // still record a pending operation every time.
        if (existing == null) {
            userOwnQuoteDao.insert(entity)
        }

        // Log a pending operation
        api.createOwnQuote(userQuote = userQuote)

        // Returns the freshly built entity even when the stored row was kept instead.
        return entity
    }

    suspend fun deleteQuote(id: String){
        SupabaseSessionManager.invokeWithUserApp{client ->
            val request = client.postgrest
                .from(tableName)
                .delete {
                    filter { eq("id", id) }
                }

            request
        }
    }

    /**
     * Returns the first matching row, or null when the id matches nothing.
     */
    suspend fun fetchQuoteById(id: UUID): UserOwnQuoteEntity? {
        return SupabaseSessionManager.invokeWithUserApp { client ->
            val response = client.postgrest
                .from(tableName)
                .select(columns = Columns.ALL) {
                    filter { eq("id", id.toString()) }
                }
            response.decodeList<UserOwnQuoteEntity>().firstOrNull()
        }

    }

    suspend fun downloadOwnQuotes(): DownloadResult<List<UserOwnQuoteEntity>> {
        // With no stored user app id the filter below looks for rows with user_app_id 0.
        val userAppId = SupabaseSessionStore.getUserAppId() ?: 0L

        return try {
            val result = PagedFetcher.fetchAllPaged { from ->
                SupabaseSessionManager.invokeWithUserApp { client ->
                    val request = client.postgrest
                        .from(tableName)
                        .select(columns = Columns.ALL) {
                            filter { eq("user_app_id", userAppId) }
                            // The range is inclusive at both ends, so a page starting at 0 asks
                            // for rows 0 to 999, which is 1000 rows.
                            range(from, from + 999)
                        }

                    request.decodeList<UserOwnQuoteEntity>()
                }
            }
            logWithTag("SyncPendingOperationsWorker", "📥 Descargadas ${result.size} own quotes")
            DownloadResult.success(result)
        } catch (e: Exception) {
            logWithTag("SyncPendingOperationsWorker", "❌ Error descargando own quotes: ${e.message}")
            DownloadResult.failure(e.message ?: "Error desconocido")

        }
    }

    suspend fun upsertRemote(entity: UserOwnQuoteEntity): UserOwnQuoteEntity? {
        return SupabaseSessionManager.invokeWithUserApp { client ->
            val request = client.postgrest
                .from(tableName)
                .insert(
                    values = listOf(entity)
                ) {
                    // select() makes the insert return the stored rows, and the last one is
                    // returned, or null if none come back.
                    select()
                }

            request.decodeList<UserOwnQuoteEntity>().lastOrNull()
        }
    }

    suspend fun findOrUploadQuote(entity: UserOwnQuoteEntity, userAppId: Long): UserOwnQuoteEntity? {
        return SupabaseSessionManager.invokeWithUserApp { client ->
            val response = client.postgrest
                .from(tableName)
                .select(columns = Columns.ALL) {
                    // Both filters must match, so a row with this id under another user_app_id
                    // counts as missing and leads to the insert.
                    filter {
                        eq("id", entity.id)
                        eq("user_app_id", userAppId)
                    }
                }
            // Not found remotely: insert it within the same session
            response.decodeList<UserOwnQuoteEntity>().firstOrNull()
                ?: client.postgrest
                    .from(tableName)
                    .insert(
                        values = listOf(entity)
                    ) {
                        select()
                    }
                    .decodeList<UserOwnQuoteEntity>().lastOrNull()
        }
    }

    /**
     * Only the content column is changed, on the row whose id matches the entity.
     */
    suspend fun updateRemoteContent(entity: UserOwnQuoteEntity) {
        SupabaseSessionManager.invokeWithUserApp { client ->
            client.postgrest
                .from(tableName)
                .update(
                    {
                        set("content", entity.content)
                    }
                ) {
                    filter { eq("id", entity.id.toString()) }
                }
        }
    }
}
