/*
 * Turns a Supabase sign-in response into stored local records. handleAuthResponse loads the
 * default app, finds or creates the user's global record and per-app record through the
 * repositories, then passes all three to runUserTransaction before saving the session.
 * runUserTransaction writes them through the DAOs, logs the failing entities on any exception and
 * rethrows it, so a failed write stops sign-in before the session is stored.
 */
package auth

import android.util.Log
import com.velmerel.managers.BillingManager
import com.velmerel.managers.ThemeManager
import app.auth3.AuthProvider
import app.database.AppDao
import app.database.PendingOperationWriter
import app.database.StreakDao
import app.items.ItemRepository
import app.items.RemoteListLoader
import app.items.UserAppRepository
import supabase.entities.AppEntity
import supabase.entities.UserAppEntity
import supabase.entities.UserGlobalEntity
import java.time.OffsetDateTime

class AuthRepository(
    private val appDao: AppDao,
    private val userGlobalDao: StreakDao,
    private val userAppDao: PendingOperationWriter,
    private val appRepository: RemoteListLoader,
    private val userGlobalRepository: ItemRepository,
    private val userAppRepository: UserAppRepository
) {
    /**
     * Writes in the fixed order app, global user, user app; an exception at any step skips the
     * remaining writes.
     */
    suspend fun runUserTransaction(app: AppEntity, userGlobal: UserGlobalEntity, userApp: UserAppEntity) {
        try {
            appDao.insert(app)
            userGlobalDao.upsert(userGlobal)
            userAppDao.insert(userApp)
        } catch (e: Exception) {
            Log.e("SUPABASE_AUTH", "❌ ERROR en transacción", e)

            // Agrega logs específicos de los datos que intentas guardar
            Log.e("SUPABASE_AUTH", "UserGlobal que falló: $userGlobal")
            Log.e("SUPABASE_AUTH", "UserApp que falló: $userApp")

            Log.e("SUPABASE_AUTH", "Tipo de error: ${e.javaClass.simpleName}")
            Log.e("SUPABASE_AUTH", "Mensaje de error: ${e.message}")
            // Rethrown so handleAuthResponse never reaches saveSession after a failed write.
            throw e
        }
    }

    suspend fun handleAuthResponse(
        response: SupabaseAuthResponse,
        provider: AuthProvider,
        requireExistingUserApp: Boolean
    ): UserAppEntity {
        val supabaseUserId = response.userId
        val email = response.email
        val appId = UuidHelper.getDefaultAppId()
        // A missing app aborts sign-in with IllegalStateException before anything is looked up or
        // written for the user.
        val app = appRepository.fetchItems(appId)
            ?: throw IllegalStateException("App con ID $appId no encontrada en Supabase")

        // When an existing record is required, its absence raises AuthException; otherwise the
        // lookup happens later.
        val userApp = if (requireExistingUserApp) {
            userAppRepository.findFirstUserApp(supabaseUserId, appId) ?: throw AuthException()
        } else null

        // On a first sign-in no global record exists, so one is created with the current time.
        var userGlobal = userGlobalRepository.fetchItemsById(supabaseUserId)
        if (userGlobal == null) {
            userGlobal = UserGlobalEntity(
                id = supabaseUserId,
                createdAt = OffsetDateTime.now()
            )
            userGlobalRepository.insertItem(userGlobal)
        }

        // Its three parts fill the three subscription date fields of a newly created user app.
        val subscriptionRange  = BillingManager.getSubscriptionDates()
        // With requireExistingUserApp false, userApp is null, so this second lookup is what finds
        // a returning user's record.
        val finalUserApp = userApp ?: userAppRepository.findFirstUserApp(supabaseUserId, UuidHelper.getDefaultAppId())

        // Without an existing user app a new one is created and stored
        val userAppToSave = finalUserApp ?: UserAppEntity(
            0L,
            supabaseUserId,
            appId,
            email,
            ThemeManager.loadCurrentTheme().id,
            "0",
            null,
            subscriptionRange.first,
            subscriptionRange.second,
            subscriptionRange.third,
            null,
            OffsetDateTime.now()
        ).also { userAppRepository.upsertUserApps(it) }

        runUserTransaction(app, userGlobal, userAppToSave)
        // Reached only after every write above succeeded, so the saved session refers to a stored
        // user app.
        SupabaseSessionStore.saveSession(response, userAppToSave, provider)
        return userAppToSave

    }
}
