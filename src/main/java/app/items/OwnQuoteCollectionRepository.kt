/*
 * Reads and writes rows of the user_own_quote_collection table, each linking an own quote to a
 * collection by their UUIDs, through the Supabase Postgrest client. Every operation runs inside
 * SupabaseSessionManager.invokeWithUserApp, which supplies the client. Only fetchAllCollections
 * calls expireStaleLogin first and turns exceptions into a DownloadResult; the other three let
 * failures reach the caller. findOrCreateCollection reads before it inserts, so a second call with
 * the same pair finds the row the first one stored.
 */
package app.items

import app.auth4.SupabaseSessionManager
import app.common.util.logWithTag
import download.DownloadResult
import io.github.jan.supabase.postgrest.postgrest
import io.github.jan.supabase.postgrest.query.Columns
import supabase.entities.UserOwnQuoteCollectionEntity
import java.util.UUID

class OwnQuoteCollectionRepository {

    /**
     * Table name shared by every query in this class.
     */
    private val collectionName: String = "user_own_quote_collection"

    // Deletes every collection link of the given own quote.
    suspend fun fetchOwnQuoteCollection(userOwnQuoteId: UUID) {

        SupabaseSessionManager.invokeWithUserApp { client ->
            val table = client.postgrest
                .from(collectionName)

            // The only filter is the quote id, so rows for that quote go whatever their
            // collection; when none match, nothing is removed.
            table.delete {
                filter {
                    eq("user_own_quote_id", userOwnQuoteId.toString())
                }
            }
        }
    }

    suspend fun fetchAllCollections(): DownloadResult<List<UserOwnQuoteCollectionEntity>> {
        // This runs before the try block, so anything it throws escapes instead of becoming a
        // failure result.
        SupabaseSessionManager.expireStaleLogin()
        return try {
            val collections = SupabaseSessionManager.invokeWithUserApp { client ->
                client.postgrest
                    .from(collectionName)
                    .select(Columns.ALL)
                    .decodeList<UserOwnQuoteCollectionEntity>()
            }

            logWithTag(
                "SyncPendingOperationsWorker",
                "📥 Descargadas ${collections.size} own quote collections"
            )
            DownloadResult.success(collections)

        } catch (e: Exception) {
            logWithTag(
                "SyncPendingOperationsWorker",
                "❌ Error descargando own quote collections: ${e.message}"
            )
            // A failure result always carries text: when the exception has no message, the fixed
            // fallback string is used.
            DownloadResult.failure(e.message ?: "Error desconocido")
        }
    }

    // Inserts the link row and returns the stored row.
    suspend fun fetchCollectionItems(
        item: UserOwnQuoteCollectionEntity
    ): UserOwnQuoteCollectionEntity {
        return SupabaseSessionManager.invokeWithUserApp { client ->
            val table = client.postgrest
                .from(collectionName)

            table.insert(
                listOf(
                    mapOf(
                        "user_own_quote_id" to item.userOwnQuoteId.toString(),
                        "collection_id" to item.collectionId.toString()
                    )
                )
            ) {
                // select() asks the server to return the inserted row so decodeList can read it;
                // first() throws if that list comes back empty.
                select()
            }.decodeList<UserOwnQuoteCollectionEntity>().first()
        }
    }

    suspend fun findOrCreateCollection(item: UserOwnQuoteCollectionEntity): UserOwnQuoteCollectionEntity {
        return SupabaseSessionManager.invokeWithUserApp { client ->
            val table = client.postgrest
                .from(collectionName)
            val existing = table
                .select(Columns.ALL) {
                    filter {
                        eq("user_own_quote_id", item.userOwnQuoteId.toString())
                        // Both filters apply together, so only the row with this exact quote and
                        // collection pair matches.
                        eq("collection_id", item.collectionId.toString())
                    }
                }
                .decodeList<UserOwnQuoteCollectionEntity>()
                .firstOrNull()

            // Example: for a pair with no stored row, the insert runs and the new row is returned;
            // when a row exists, it is returned with no write. The check and the insert are two
            // separate requests.
            if (existing == null) {
                client.postgrest
                    .from(collectionName).insert(
                        listOf(
                            mapOf(
                                "user_own_quote_id" to item.userOwnQuoteId.toString(),
                                "collection_id" to item.collectionId.toString()
                            )
                        )
                    ) {
                        select()
                    }
                    .decodeList<UserOwnQuoteCollectionEntity>().first()

            } else {
                existing
            }
        }
    }

}
