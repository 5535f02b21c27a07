/*
 * Reads, looks up or creates, and deletes rows of the user_own_quote_favorite table through the
 * Supabase Postgrest client, with every query run inside SupabaseSessionManager.invokeWithUserApp.
 * fetchOwnFavorites pulls every row page by page through PagedFetcher and wraps the outcome in a
 * DownloadResult, while the other two methods key on the user_own_quote_id column.
 */
package app.items

import app.auth4.SupabaseSessionManager
import app.common.util.logWithTag
import download.DownloadResult
import io.github.jan.supabase.postgrest.postgrest
import io.github.jan.supabase.postgrest.query.Columns
import supabase.entities.UserOwnQuoteFavoriteEntity
import java.util.UUID

class OwnFavoritesSyncSource {

    private val tableName = "user_own_quote_favorite"

    suspend fun fetchOwnFavorites(): DownloadResult<List<UserOwnQuoteFavoriteEntity>> {
        SupabaseSessionManager.supabaseUserAppId
        return try {
            // The lambda turns the offset it is given into one page query, so offset 1000 asks for
            // rows 1000 through 1999.
            val items = PagedFetcher.fetchAllPaged { offset ->
                SupabaseSessionManager.invokeWithUserApp { client ->
                    // Pages of 1000 rows; range bounds are inclusive
                    client.postgrest
                        .from(tableName)
                        .select(Columns.ALL) {
                            range(offset, offset + 999L)
                        }
                        .decodeList<UserOwnQuoteFavoriteEntity>()
                }
            }

            logWithTag(
                "SyncPendingOperationsWorker", "📥 Descargados ${items.size} own favorites"
            )
            DownloadResult.success(items)
        } catch (e: Exception) {
            logWithTag(
                "SyncPendingOperationsWorker", "❌ Error descargando own favorites: ${e.message}"
            )
            // A null exception message still yields a failure with a fixed fallback text.
            DownloadResult.failure(e.message ?: "Error desconocido")
        }
    }

    suspend fun findFavoriteByQuoteId(
        quoteId: UUID
    ): UserOwnQuoteFavoriteEntity? {
        // Unlike fetchOwnFavorites, this has no catch, so query errors reach the caller.
        return SupabaseSessionManager.invokeWithUserApp { client ->
            val selectResult = client.postgrest
                .from(tableName)
                .select(Columns.ALL) {
                    filter {
                        eq("user_own_quote_id", quoteId.toString())
                    }
                }
                .decodeList<UserOwnQuoteFavoriteEntity>()
                .firstOrNull()

            if (selectResult != null) {
                return@invokeWithUserApp selectResult
            }

            // Not stored yet: insert it and return the created row
            client.postgrest
                .from(tableName)
                .insert(
                    listOf(
                        mapOf("user_own_quote_id" to quoteId.toString())
                    )
                ) {
                    // Without select() the insert would return no rows, and first() would then
                    // throw.
                    select()
                }
                .decodeList<UserOwnQuoteFavoriteEntity>()
                .first()
        }
    }

    suspend fun deleteFavorite(id: UUID) {
        SupabaseSessionManager.invokeWithUserApp { client ->
            client.postgrest
                .from(tableName)
                .delete {
                    filter {
                        // Matches on user_own_quote_id, so every row for that quote id is removed.
                        eq("user_own_quote_id", id.toString())
                    }
                }
        }
    }
}
