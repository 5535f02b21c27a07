/*
 * Reads, creates and deletes rows of the user quote collection table through Supabase Postgrest,
 * with each query run inside SupabaseSessionManager.invokeWithUserApp. The download pages through
 * this user's rows and reports the outcome as a DownloadResult instead of throwing. The insert,
 * find-or-insert and delete calls let any exception reach the caller.
 */
package app.items

import auth.SupabaseSessionStore
import app.auth4.SupabaseSessionManager
import app.common.util.logWithTag
import app.content.fromUniqueId
import download.DownloadResult
import io.github.jan.supabase.postgrest.postgrest
import supabase.entities.UserQuoteCollectionEntity

class QuoteCollectionRemote {

    private val tableName = "user_quote_collection_v2"


    suspend fun downloadQuoteCollections(): DownloadResult<List<UserQuoteCollectionEntity>> {
        // With no stored user app id, the filter is built with 0, so it matches ids ending in
        // "_0".
        val supabaseUserAppId = SupabaseSessionStore.getUserAppId() ?: 0L

        return try {
            // Rows of this user carry the app user id as suffix of user_quote_id; fetched 1000 at a time
            val allItems = PagedFetcher.fetchAllPaged { offset ->
                SupabaseSessionManager.invokeWithUserApp { supabase ->
                    supabase.postgrest.from(tableName).select {
                        filter {
                            // The backslash makes the underscore literal, since ilike otherwise
                            // treats it as a one-character wildcard; with id 42, "q7_42" matches.
                            ilike("user_quote_id", "%\\_$supabaseUserAppId")
                        }
                        // Postgrest ranges include both ends, so offset 0 asks for rows 0..999,
                        // which is 1000 rows.
                        range(offset, offset + 999L)
                    }.decodeList<UserQuoteCollectionEntity>()
                }
            }

            // Callers get user_quote_id turned back from toUniqueId()'s form into the local quote
            // id, not the raw remote value.
            val limpios = allItems.map { e ->
                e.copy(userQuoteId = e.userQuoteId.fromUniqueId())
            }

            logWithTag("SyncPendingOperationsWorker", "📥 Descargadas ${limpios.size} quote collections")
            DownloadResult.success(limpios)

        } catch (e: Exception) {
            logWithTag("SyncPendingOperationsWorker", "❌ Error descargando quote collections: ${e.message}")
            // A null exception message is replaced with a fixed text, so the failure always
            // carries a string.
            DownloadResult.failure(e.message ?: "Error desconocido")
        }
    }

    /**
     * select() makes the insert return the created row; first() throws if the response list is
     * empty.
     */
    suspend fun fetchCollectionsForQuote(entity: UserQuoteCollectionEntity): UserQuoteCollectionEntity =
        SupabaseSessionManager.invokeWithUserApp { supabase ->
            supabase.postgrest.from(tableName).insert(
                listOf(mapOf(
                    "user_quote_id" to entity.userQuoteId,
                    "collection_id" to entity.collectionId.toString()
                ))
            ) {
                select()
            }.decodeList<UserQuoteCollectionEntity>().first()
        }

    /**
     * Inserts a new pairing only when the select on both columns finds no row, and otherwise
     * returns the existing one.
     */
    suspend fun findCollectionForQuote(entity: UserQuoteCollectionEntity): UserQuoteCollectionEntity =
        SupabaseSessionManager.invokeWithUserApp { supabase ->
            supabase.postgrest.from(tableName).select {
                filter {
                    eq("user_quote_id", entity.userQuoteId)
                    eq("collection_id", entity.collectionId.toString())
                }
            }.decodeList<UserQuoteCollectionEntity>().firstOrNull()
                ?: supabase.postgrest.from(tableName).insert(
                    listOf(mapOf(
                        "user_quote_id" to entity.userQuoteId,
                        "collection_id" to entity.collectionId.toString()
                    ))
                ) {
                    select()
                }.decodeList<UserQuoteCollectionEntity>().first()
        }

    suspend fun deleteUserQuote(userQuoteId: String) {
        SupabaseSessionManager.invokeWithUserApp { supabase ->
            supabase.postgrest.from(tableName).delete {
                filter {
                    eq("user_quote_id", userQuoteId)
                }
            }
        }
    }

}
