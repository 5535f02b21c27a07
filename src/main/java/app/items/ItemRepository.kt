/*
 * Reads and writes rows of the "user_global" table through Postgrest, each query running inside
 * SupabaseSessionManager.invokeWithUserApp, which supplies the client. A lookup by id yields null
 * when no row matches, and an insert decodes the row sent back.
 */
package app.items

import app.auth4.SupabaseSessionManager
import io.github.jan.supabase.postgrest.postgrest
import java.util.UUID
import supabase.entities.UserGlobalEntity

class ItemRepository {
    /**
     * Table name that both queries pass to from().
     */
    private val cacheScope = "user_global"

    suspend fun fetchItemsById(id: UUID): UserGlobalEntity? {
        return SupabaseSessionManager.invokeWithUserApp { client ->
            client.postgrest.from(cacheScope)
                .select {
                    filter {
                        // The UUID is matched in its string form against the id column.
                        eq("id", id.toString())
                    }
                }
                .decodeSingleOrNull<UserGlobalEntity>()
        }
    }

    // Inserts the item and returns the stored row
    suspend fun insertItem(item: UserGlobalEntity): UserGlobalEntity {
        return SupabaseSessionManager.invokeWithUserApp { client ->
            client.postgrest.from(cacheScope)
                .insert(item) {
                    // select() makes Postgrest return the inserted row, which decodeSingle then
                    // reads.
                    select()
                }
                .decodeSingle<UserGlobalEntity>()
        }
    }
}
