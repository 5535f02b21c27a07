/*
 * Reads and writes one Postgrest table of muted words. Every call goes through
 * SupabaseSessionManager.invokeWithUserApp, which supplies the client. The full list is downloaded
 * page by page through PagedFetcher. Single-row lookups return the first match or null. Writes
 * either upsert and return the row the server echoes back, or update one column in place.
 */
package app.items

import app.auth4.SupabaseSessionManager
import app.common.util.logWithTag
import download.DownloadResult
import io.github.jan.supabase.postgrest.postgrest
import supabase.entities.UserMutedWordEntity
import supabase.entities.UserOwnQuoteEntity
import java.util.UUID

class MutedWordsRemote() {

    /**
     * Shared by every query, so all methods hit the same table.
     */
    private val tableName = "user_muted_word"

    suspend fun removeWord(word: String) {
        SupabaseSessionManager.invokeWithUserApp { clientapp ->
            clientapp.postgrest
                .from(tableName)
                .delete {
                    filter { eq("id", word) }
                }

        }
    }
    suspend fun fetchMutedWords(): DownloadResult<List<UserMutedWordEntity>> {

        // Falls back to 0L when the session has no id, so the filter below always gets a value.
        val lastSync = SupabaseSessionManager.supabaseUserAppId ?: 0L

        return try {

            // Descarga por páginas de 1000 filas
            val all = PagedFetcher.fetchAllPaged<UserMutedWordEntity> { from ->
                  SupabaseSessionManager.invokeWithUserApp { clientapp ->
                    val response = clientapp.postgrest
                        .from(tableName)
                        .select() {
                            filter { eq("user_app_id", lastSync) }
                            // Both ends of the range are inclusive, so each page is 1000 rows; for
                            // example, from = 1000 requests rows 1000 to 1999.
                            range(from = from,  to=from + 999)
                        }.decodeList<  UserMutedWordEntity>()
                    response

                }
            }

            logWithTag(
                "SyncPendingOperationsWorker",
                "📥 Descargadas ${all.size} muted words/quotes"
            )

            // The result is only reached after every page has loaded.
            DownloadResult.success(all)

        } catch (e: Exception) {
            logWithTag(
                "SyncPendingOperationsWorker",
                "❌ Error descargando muted words/quotes: ${e.message}"
            )
            // Any exception becomes a failure result carrying its message, or the fixed fallback
            // text when the message is null, so callers never see a throw.
            DownloadResult.failure(e.message ?: "Error desconocido")
        }

    }

    suspend fun fetchWordById(id: UUID): UserMutedWordEntity? {

        return SupabaseSessionManager
            .invokeWithUserApp { clientapp ->
                val response = clientapp.postgrest
                    .from(tableName)
                    .select() {
                        filter {
                            eq("id", id.toString())
                        }
                    }
                    .decodeList<UserMutedWordEntity>()
                // Returns null when no row matches the id.
                response.firstOrNull()
            }


    }

    suspend fun uploadWords(word: UserMutedWordEntity): UserMutedWordEntity? {

        return SupabaseSessionManager.invokeWithUserApp { clientapp ->
            val response = clientapp.postgrest
                .from(tableName)
                .upsert(listOf(word)) {
                    // select() makes the server return the written row so it can be decoded;
                    // lastOrNull yields null if nothing comes back.
                    select()
                }
                .decodeList<UserMutedWordEntity>().lastOrNull()
            response

        }
    }

    suspend fun fetchWordForUser(entity:UserMutedWordEntity, userAppId:Long): UserOwnQuoteEntity? {

        return SupabaseSessionManager.invokeWithUserApp { clientapp ->

            //primeros sacamos el quote si existe
            val response = clientapp.postgrest
                .from(tableName)
                .select() {
                    filter {
                        eq("id", entity.id)
                        // Both filters must match, so a row is found only when it has this id and
                        // belongs to this userAppId.
                        eq("user_app_id", userAppId)
                    }
                }
                .decodeList<UserOwnQuoteEntity>()
                .firstOrNull()

            // An early return from the lambda skips the upsert when a matching row already exists.
            if (response != null) return@invokeWithUserApp response
            //si no existe,o si el usuario no es dueño del quote hacemos uno con el contenido de la palabra

            val upserted = clientapp.postgrest
                .from(tableName)
                .upsert(listOf(entity)) {
                    select()

                }
                .decodeList<UserOwnQuoteEntity>().lastOrNull()

            upserted

        }
    }

    suspend fun updateWordContent(entity: UserMutedWordEntity) {
        SupabaseSessionManager.invokeWithUserApp { clientapp ->
            clientapp.postgrest
                .from(tableName)
                .update(
                    {
                        set("content", entity.content)

                    }

                ) {
                    // Only the content column is changed, on rows matched by id, and every other
                    // column keeps its value.
                    filter {
                        eq("id", entity.id.toString())
                    }
                }


        }

    }






}
