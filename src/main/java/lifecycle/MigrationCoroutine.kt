package lifecycle

import app.auth4.SupabaseMigrationManager
import app.auth4.SupabaseSessionManager
import kotlinx.coroutines.CoroutineScope

/**
 * The background step that AppMigrationLifecycle launches at the first activity: a signed-in user's
 * local data is synced to Supabase (SupabaseMigrationManager.populate).
 */
class MigrationCoroutine : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (SupabaseSessionManager.isLoggedIn()) {
            SupabaseMigrationManager.populate()
        }
    }
}
