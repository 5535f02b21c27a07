/*
 * Reads and writes rows of the user_app table through Postgrest, with every call wrapped in
 * SupabaseSessionManager.invokeWithUserApp, which supplies the client. Lookups and streak writes
 * match a row by both user_id and app_id, premium dates are written by user_id alone, and deletion
 * matches the id column. The class keeps no state besides the table name, so its methods can be
 * called in any order.
 */
package app.items

import app.common.util.logWithTag
import app.auth4.SupabaseSessionManager
import com.velmerel.managers.AnalyticsManager
import io.github.jan.supabase.postgrest.postgrest
import io.github.jan.supabase.postgrest.query.Order
import supabase.entities.UserAppEntity
import java.time.LocalDate
import java.util.UUID

class UserAppRepository {
    /**
     * Table name shared by every query below.
     */
    private val tableName = "user_app"

    /** Busca el registro user_app más antiguo para (userId, appId).
     * Ordena por created_at ascendente y, si hay duplicados, retorna el primero.
     */
    suspend fun findFirstUserApp(userId: UUID, appId: Long): UserAppEntity? {
        return SupabaseSessionManager.invokeWithUserApp { client ->
            val user = client.postgrest.from(tableName)
            val list = user.select {
                filter {
                    eq("user_id", userId.toString())
                    eq("app_id", appId)
                }
                order(column = "created_at", order = Order.ASCENDING)
            }.decodeList<UserAppEntity>()
            // Duplicates are only reported to analytics and the log, and no row is removed, so
            // with three matching rows the message carries count=3 and later lookups still see all
            // three.
            if (list.size > 1) {
                AnalyticsManager.trackSupabaseSyncError(
                    "UserApp Anomaly: duplicate user_app rows",
                    "count=${list.size}, app_id=$appId"
                )
                logWithTag("UserAppRepository", "⚠️ ${list.size} filas user_app duplicadas para app_id=$appId — usando la más antigua")
            }
            list.firstOrNull()
        }
    }

    suspend fun upsertUserApps(userApp: UserAppEntity): UserAppEntity {
        return SupabaseSessionManager.invokeWithUserApp { client ->
            val user = client.postgrest.from(tableName)
            // A one-element list is sent and select() asks the server to return the stored row;
            // first() throws NoSuchElementException if no row comes back.
            user.upsert(listOf(userApp)) { select() }.decodeList<UserAppEntity>().first()
        }
    }

    suspend fun updatePremium(
        userId: UUID,
        premiumStart: LocalDate?,
        premiumEnd: LocalDate?,
        premiumTrialEnd: LocalDate?
    ) {
        SupabaseSessionManager.invokeWithUserApp { client ->
            val user = client.postgrest.from(tableName)
            user.update(
                {
                    // Only non-null dates are sent, so a null leaves that column unchanged;
                    // LocalDate.toString gives the yyyy-MM-dd form.
                    premiumStart?.let { set("premium_start", it.toString()) }
                    premiumEnd?.let { set("premium_end", it.toString()) }
                    premiumTrialEnd?.let { set("premium_trial_end", it.toString()) }
                }) {
                // The filter has only user_id, so the dates go to every user_app row of that user,
                // whatever its app_id.
                filter { eq("user_id", userId.toString()) }
            }
        }
    }

    /**
     * Persiste los streaks de una app en user_app.streaks_json usando Postgrest.
     * @param streaksJson JSON serializado de las rachas
     */
    suspend fun updateStreaks(userId: UUID, appId: Long, streaksJson: String) {
        SupabaseSessionManager.invokeWithUserApp { client ->
            val user = client.postgrest.from(tableName)
            user.update({
                set("streaks_json", streaksJson)
            }) {
                // Both keys are matched, so only the streaks of this one app change.
                filter {
                    eq("user_id", userId.toString())
                    eq("app_id", appId)
                }
            }
        }
    }

    suspend fun deleteUserApp(appId: Long) {
        SupabaseSessionManager.invokeWithUserApp { client ->
            val user = client.postgrest.from(tableName)
            // The value of appId is compared with the id column, not with app_id.
            user.delete { filter { eq("id", appId) } }
        }
    }
}
