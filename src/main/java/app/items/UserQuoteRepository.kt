/*
 * Keeps user quotes in a local DAO and in the remote Postgrest table named by tableName, and hands
 * each saved quote to a pending-operation recorder. saveQuote works synchronously, while every
 * other method suspends and runs its remote call inside SupabaseSessionManager.invokeWithUserApp.
 * The remote methods fetch one row by id, download every row of the session user in pages, insert
 * a row, or look up a row and insert it only when it is absent.
 */
package app.items

import app.auth4.SupabaseSessionManager
import auth.SupabaseSessionStore
import app.base.RoomProvider
import app.database.CollectionItemDao
import app.sync2.PendingOperationRecorder
import com.velmerel.model.UserQuote
import download.DownloadResult
import supabase.entities.UserQuoteEntity
import app.common.util.logWithTag
import io.github.jan.supabase.postgrest.postgrest
import java.util.UUID
import kotlinx.coroutines.runBlocking

class UserQuoteRepository(
    private val userQuoteDao: CollectionItemDao
) {

    private val tableName = "user_quote_v2"
    /**
     * Built lazily, so the recorder and its DAO from RoomProvider.supabaseDatabase are only
     * created on the first saveQuote call.
     */
    private val client by lazy { createClient() }

    private fun createClient(): PendingOperationRecorder {
        return PendingOperationRecorder(
            PendingOperationRepository(RoomProvider.supabaseDatabase.getRoutineDao())
        )
    }

    /**
     * Guarda la frase del usuario en local si aún no existe
     * y la entrega al cliente de operaciones pendientes
     */
    fun saveQuote(
        userQuote: UserQuote
    ): UserQuoteEntity {

        // UUID.fromString throws IllegalArgumentException when idQuote() is not in UUID form.
        // userAppId falls back to 0L when there is no session.
        val uniqueQuote = UserQuoteEntity(
            id = userQuote.idQuote(),
            quoteId = UUID.fromString(userQuote.idQuote()),
            content = userQuote.quote,
            userAppId = SupabaseSessionStore.getUserAppId() ?: 0L,
            syncStatus = "pending"
        )

        // A row already stored under this id is left untouched, so a repeated save never
        // overwrites local content.
        val existingQuote = userQuoteDao.findById(uniqueQuote.id)
        if(existingQuote == null){
            // runBlocking blocks the calling thread until the suspend insert finishes.
            runBlocking { userQuoteDao.insertSuspend(uniqueQuote) }
        }

        // The recorder is called even when the row already existed locally, and it receives the
        // model rather than the entity.
        client.createQuote(userQuote)

        // This returns the entity built above, not the stored row, even when a duplicate existed.
        return uniqueQuote
    }



    /**
     * Busca en Supabase la frase con el id indicado
     *
     * @return La primera frase encontrada o null
     */
    suspend fun fetchQuotesById(id: String): UserQuoteEntity? {
        return SupabaseSessionManager.invokeWithUserApp {
            val result = it.postgrest.from(tableName).select {
                filter {
                    eq("id", id)
                }
            }.decodeList<UserQuoteEntity>().firstOrNull()
            return@invokeWithUserApp result
        }
    }

    suspend fun syncPendingOperations(): DownloadResult<List<UserQuoteEntity>> {
        // With no session the filter below uses user_app_id 0.
        val userId = SupabaseSessionStore.getUserAppId() ?: 0L
        return try {
            val remoteQuotes = PagedFetcher.fetchAllPaged { offset ->
                SupabaseSessionManager.invokeWithUserApp {
                    // range is inclusive at both ends, so offset 0 asks for rows 0 to 999 and
                    // offset 1000 for rows 1000 to 1999.
                    it.postgrest.from(tableName).select {
                        filter {
                            eq("user_app_id", userId)
                        }
                        // Páginas de 1000 registros
                        range(offset, offset + 999)
                    }.decodeList<UserQuoteEntity>()
                }
            }

            // Rows are returned under the local id, the bare quote id (quote_id) that saveQuote
            // gives them. All other fields are copied unchanged.
            val localQuotes = remoteQuotes.map { quote ->
                quote.copy(
                    id = quote.quoteId.toString()
                )
            }

            logWithTag("SyncPendingOperationsWorker", "📥 Descargadas ${localQuotes.size} quotes")
            DownloadResult.success(localQuotes)

        } catch (e: Exception) {
            // Any exception, including one from any page, ends the download with no partial list.
            logWithTag("SyncPendingOperationsWorker", "❌ Error descargando quotes: ${e.message}")
            // A null exception message becomes "Error desconocido".
            DownloadResult.failure(e.message ?: "Error desconocido")
        }
    }

    suspend fun uploadQuote(quote: UserQuoteEntity): UserQuoteEntity {
        return SupabaseSessionManager.invokeWithUserApp {
            // select() makes the insert return the row as stored, and first() throws if no row
            // comes back.
            return@invokeWithUserApp it.postgrest.from(tableName).insert(listOf(quote)) {
                select()
            }.decodeList<UserQuoteEntity>().first()
        }
    }

    suspend fun findOrUploadQuote(quote: UserQuoteEntity, id: Long): UserQuoteEntity? {
        return SupabaseSessionManager.invokeWithUserApp {
            // The id parameter is matched against user_app_id, while the quote's own id is matched
            // against id.
            val remote = it.postgrest.from(tableName).select {
                filter {
                    eq("id", quote.id)
                    eq("user_app_id", id)
                }
            }.decodeList<UserQuoteEntity>().firstOrNull()

            if (remote != null) {
                // A found row is returned as it is remote, and the fields of quote are not written
                // over it.
                remote
            } else {
                // Otherwise the quote is inserted, with the same first() behaviour as uploadQuote.
                it.postgrest.from(tableName).insert(listOf(quote)) {
                    select()
                }.decodeList<UserQuoteEntity>().first()
            }
        }
    }



}
