/*
 * Reads and writes the user_collection table through Supabase Postgrest, running every request
 * inside SupabaseSessionManager.invokeWithUserApp with the client it supplies. The download pages
 * through all rows for the stored user app id and wraps the outcome in a DownloadResult. Insert,
 * lookup-or-insert and rename return the row the server sends back, and their exceptions reach the
 * caller.
 */
package app.items

import auth.SupabaseSessionStore
import app.auth4.SupabaseSessionManager
import download.DownloadResult
import supabase.entities.UserCollectionEntity
import io.github.jan.supabase.postgrest.postgrest
import app.common.util.logWithTag

class CollectionSyncWorker {
    private val tableName = "user_collection"

    // Deletes the collection row with the given id
    suspend fun uploadCollection(id: Long) {
        SupabaseSessionManager.invokeWithUserApp { userApp ->
            val table = userApp.postgrest.from(tableName)
            table.delete {
                filter {
                    eq("id", id)
                }
            }
        }
    }

    suspend fun downloadCollections(): DownloadResult<List<UserCollectionEntity>> {
        // A missing stored id falls back to 0, so the query still runs, filtered on user_app_id 0.
        val userAppId = SupabaseSessionStore.getUserAppId() ?: 0L
        return try {
            val collections = PagedFetcher.fetchAllPaged { offset ->
                SupabaseSessionManager.invokeWithUserApp { userApp ->
                    val table = userApp.postgrest.from(tableName)
                    table.select {
                        filter {
                            eq("user_app_id", userAppId)
                        }
                        // Range bounds are inclusive, so offset 0 asks for rows 0 to 999, a page
                        // of 1000 rows.
                        range(offset, offset + 999)
                    }.decodeList<UserCollectionEntity>()
                }
            }
            logWithTag("SyncPendingOperationsWorker", "📥 Descargadas ${collections.size} collections")
            DownloadResult.success(collections)
        } catch (e: Exception) {
            logWithTag("SyncPendingOperationsWorker", "❌ Error descargando collections: ${e.message}")
            DownloadResult.failure(e.message ?: "Error desconocido")
        }
    }

    suspend fun uploadCollections(collection: UserCollectionEntity): UserCollectionEntity {
        return SupabaseSessionManager.invokeWithUserApp { userApp ->
            val table = userApp.postgrest.from(tableName)
            table.insert(listOf(collection)) {
                // select() makes the insert return the stored row, and first() throws if nothing
                // comes back.
                select()
            }.decodeList<UserCollectionEntity>().first()
        }
    }

    suspend fun fetchOrCreateCollection(collection: UserCollectionEntity, userAppId: Long): UserCollectionEntity? {
        return SupabaseSessionManager.invokeWithUserApp { userApp ->
            val table = userApp.postgrest.from(tableName)
            // Matches on both name and user_app_id, and the given entity is inserted and returned
            // only when no row matches.
            table.select {
                filter {
                    eq("name", collection.name)
                    eq("user_app_id", userAppId)
                }
            }.decodeList<UserCollectionEntity>().firstOrNull()
                ?: userApp.postgrest.from(tableName).insert(listOf(collection)) {
                    select()
                }.decodeList<UserCollectionEntity>().first()
        }
    }

    suspend fun renameCollection(collection: UserCollectionEntity): UserCollectionEntity {
        return SupabaseSessionManager.invokeWithUserApp { userApp ->
            val table = userApp.postgrest.from(tableName)
            // Only the name column is written, so other fields of the entity are ignored, and
            // first() throws when no row has this id.
            table.update({
                set("name", collection.name)
            }) {
                filter {
                    eq("id", collection.id)
                }
                select()
            }.decodeList<UserCollectionEntity>().first()
        }
    }

}
