package app.items

import app.auth4.SupabaseSessionManager
import io.github.jan.supabase.postgrest.postgrest
import io.github.jan.supabase.postgrest.query.Columns
import supabase.entities.AppEntity

/**
 * Loads a single row of the "app" table from Supabase by its id.
 */
class RemoteListLoader {
    private val source = "app"

    suspend fun fetchItems(id: Long): AppEntity? {
        return SupabaseSessionManager.invokeWithUserApp { client ->
            client.postgrest.from(source)
                .select(Columns.ALL) {
                    // An id with no matching row decodes to an empty list, so null is returned.
                    // Any rows after the first are ignored.
                    filter { eq("id", id) }
                }
                .decodeList<AppEntity>()
                .firstOrNull()
        }
    }
}
