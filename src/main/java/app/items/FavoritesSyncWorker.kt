/*
 * Keeps a user's favorite quotes in step with a Supabase table: it downloads every row whose
 * user_quote_id ends with the current user app id, finds or creates one favorite row, and deletes
 * rows by id. Each network call runs inside SupabaseSessionManager.invokeWithUserApp, which
 * supplies the client. Downloads pass row offsets from PagedFetcher to the nested range query,
 * then map remote ids back to local quote ids.
 */
package app.items

import app.auth4.SupabaseSessionManager
import app.common.util.logWithTag
import app.content.fromUniqueId
import download.DownloadResult
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.postgrest.postgrest
import io.github.jan.supabase.postgrest.query.Columns
import supabase.entities.UserQuoteFavoriteEntity

class FavoritesSyncWorker  {

    private val tableName = "user_quote_favorite_v2"

    suspend fun downloadFavorites(): DownloadResult<List<UserQuoteFavoriteEntity>> {
        // With no user app id this falls back to 0, so the download then matches ids ending in
        // "_0".
        val userAppId = SupabaseSessionManager
            .supabaseUserAppId ?: 0L
        return try {
            // Pages are requested by row offset until PagedFetcher stops, then each userQuoteId
            // (toUniqueId()'s QUOTEID_userAppId) is turned back into the local quote id.
            val favorites = PagedFetcher.fetchAllPaged { offset ->
                SupabaseSessionManager
                    .invokeWithUserApp { client ->
                        FetchFavoritesInRange(
                            this,
                            offset,
                            userAppId
                        ).run(client)
                    }
            }.map { item ->
                item.copy(
                    userQuoteId = item.userQuoteId.fromUniqueId()
                )
            }

            logWithTag("SyncPendingOperationsWorker", "📥 Descargados ${favorites.size} favorites")
            DownloadResult.success(favorites)
        } catch (e: Exception) {
            logWithTag("SyncPendingOperationsWorker", "❌ Error descargando favorites: ${e.message}")
            DownloadResult.failure(e.message ?: "Error desconocido")
        }
    }

    /**
     * Returns the existing row for this exact id, or else inserts a row holding only user_quote_id
     * and returns the row the server sends back.
     */
    suspend fun fetchFavorite(
        userQuoteId: String
    ): UserQuoteFavoriteEntity? {
        return SupabaseSessionManager
            .invokeWithUserApp { client ->

                /* =========================
                   1️⃣ Intento principal
                   select=*
                ========================= */
                val responseSelectAll =
                    client.postgrest
                        .from(tableName)
                        .select(columns = Columns.ALL) {
                            filter {
                                eq(
                                    "user_quote_id",
                                    userQuoteId
                                )
                            }
                        }

                val dataSelectAll =
                    responseSelectAll
                        .decodeList<UserQuoteFavoriteEntity>()

                // If several rows share the id, only the first decoded one is returned.
                val existing = dataSelectAll.firstOrNull()
                if (existing != null) {
                    return@invokeWithUserApp existing
                }

                /* =========================
                   2️⃣ Si no existe, se inserta
                   y se devuelve la fila creada
                ========================= */
                val response =
                    client.postgrest
                        .from(tableName)
                        .insert(
                            listOf(
                                mapOf(
                                    "user_quote_id" to userQuoteId
                                )
                            )
                        ) {
                            // This asks the server to return the inserted row, so the decoded list
                            // below holds it.
                            select()
                        }

                val legacyData =
                    response
                        .decodeList<UserQuoteFavoriteEntity>()

                // first() throws if the insert returned no rows, and that exception leaves
                // fetchFavorite uncaught.
                legacyData.first()
            }
    }


    /**
     * timestamp holds the row offset that downloadFavorites passes in.
     */
    private class FetchFavoritesInRange(
        private val  it : FavoritesSyncWorker,
        private val  timestamp: Long,
        private val userAppId : Long)  {


        suspend fun run(
            client: SupabaseClient
        ): List<UserQuoteFavoriteEntity> {

            val response = client.postgrest
                .from(it.tableName)
                .select(columns = Columns.ALL) {
                    filter {
                        // The backslash makes "_" a literal instead of a one-character wildcard,
                        // so userAppId 42 matches "abc_42" but not "abc_142".
                        like(
                            "user_quote_id",
                            "%\\_$userAppId"
                        )
                    }

                    // Both ends of range are inclusive: offset 0 asks for rows 0 to 999 and offset
                    // 1000 asks for rows 1000 to 1999, so each page has up to 1000 rows.
                    range(timestamp, timestamp +999)

                }

            return response
                .decodeList<UserQuoteFavoriteEntity>()
        }
    }

    /**
     * Deletes every row whose user_quote_id equals the given id and ignores the response.
     */
    suspend fun removeFavorite(
        userQuoteId: String
    ) {
        SupabaseSessionManager.invokeWithUserApp { client ->

            client.postgrest
                .from(tableName)
                .delete {
                    filter {
                        eq(
                            "user_quote_id",
                            userQuoteId
                        )
                    }
                }
        }
    }

}
