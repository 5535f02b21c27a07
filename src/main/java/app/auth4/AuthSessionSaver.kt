/*
 * Signs a user into local storage after authentication. saveAuthSession loads the app record for
 * the id from UuidHelper.one(), then finds or creates the user-global and user-app records through
 * the repositories. It then writes all three rows through the DAOs in saveAppTransaction. The
 * session is stored last, so any exception stops the flow before a session exists.
 */
package app.auth4

import app.auth3.AuthProvider
import com.velmerel.managers.BillingManager
import com.velmerel.managers.ThemeManager
import app.database.AppDao
import app.database.PendingOperationWriter
import app.database.StreakDao
import supabase.entities.AppEntity
import supabase.entities.UserAppEntity
import supabase.entities.UserGlobalEntity
import java.time.OffsetDateTime
import app.items.ItemRepository
import app.items.RemoteListLoader
import app.items.UserAppRepository

/**
 * Reads and creates remote records through the repositories, and writes local copies through the
 * three DAOs.
 */
class AuthSessionSaver(
    private val appDao: AppDao,
    private val userGlobalDao: StreakDao,
    private val userAppDao: PendingOperationWriter,

    private val appRepository: RemoteListLoader,
    private val userGlobalRepository: ItemRepository,
    private val userAppRepository: UserAppRepository
) {
    /**
     * Writes in order: app, user global, user app.
     */
    suspend fun saveAppTransaction(
        app: AppEntity,
        userGlobal: UserGlobalEntity,
        userApp: UserAppEntity
    ) {
        try {
            appDao.insert(app)
            userGlobalDao.upsert(userGlobal)
            userAppDao.insert(userApp)
        } catch (e: Exception) {
            // Log detallado del error
            android.util.Log.e("SUPABASE_AUTH", "❌ ERROR en transacción", e)
            android.util.Log.e("SUPABASE_AUTH", "UserGlobal que falló: $userGlobal")
            android.util.Log.e("SUPABASE_AUTH", "UserApp que falló: $userApp")
            android.util.Log.e("SUPABASE_AUTH", "Tipo de error: ${e.javaClass.simpleName}")
            android.util.Log.e("SUPABASE_AUTH", "Mensaje de error: ${e.message}")
            // The exception is rethrown, so later inserts are skipped and saveAuthSession never
            // reaches saveSession.
            throw e
        }
    }

    suspend fun saveAuthSession(response: SupabaseAuthResponse, provider: AuthProvider): UserAppEntity {
        val supabaseId = response.userId
        val email = response.email

        // This id is used for the remote app lookup and for the new user app's app field.
        val realAppId = UuidHelper.one()

        // A missing app aborts before anything is created or stored.
        val realApp = appRepository.fetchItems(realAppId)
            ?: throw IllegalStateException("App con ID $realAppId no encontrada en Supabase")

        // userGlobal
        val userGlobal = userGlobalRepository.fetchItemsById(supabaseId)
            ?: UserGlobalEntity(supabaseId, OffsetDateTime.now()).also {
                // Only a newly built global record is inserted remotely. The local object, not a
                // server reply, is what gets saved afterwards.
                userGlobalRepository.insertItem(it)
            }

        // first is the purchase date, second the expiry date and third the renewal date.
        val datesSubscription = BillingManager.getSubscriptionDates()

        val purchaseDate = datesSubscription.first
        val expiryDate = datesSubscription.second
        val renewalDate = datesSubscription.third

        val localAppId = UuidHelper.one()

        // The lookup uses a second UuidHelper.one() result.
        val userAppEntity = userAppRepository.findFirstUserApp(supabaseId, localAppId)
            ?: UserAppEntity(
                0L,
                supabaseId,
                realAppId,
                email,
                ThemeManager.loadCurrentTheme().id,
                "0",
                null,
                purchaseDate,
                expiryDate,
                renewalDate,
                null,
                OffsetDateTime.now()
            ).let {
                // The subscription dates and current theme are set only on a newly created user
                // app; a found record keeps its stored values. The row the upsert answers with (its
                // id given by the server) is the one kept.
                userAppRepository.upsertUserApps(it)
            }

        saveAppTransaction(realApp, userGlobal, userAppEntity)

        // This runs only after all three local writes succeed.
        SupabaseSessionManager.saveSession(response, userAppEntity, provider)

        return userAppEntity
    }
}
