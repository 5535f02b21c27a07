package auth

import android.util.Log
import com.velmerel.managers.DateRangeProvider
import com.velmerel.managers.SubscriptionManager
import session.SessionInfo
import dao.AppDao
import dao.UserAppDao
import dao.UserGlobalDao
import entity.App
import entity.UserApp
import entity.UserGlobal
import repository.AppRepository
import repository.UserAppRepository
import repository.UserGlobalRepository
import java.time.OffsetDateTime

class AuthRepository(
    private val appDao: AppDao,
    private val userGlobalDao: UserGlobalDao,
    private val userAppDao: UserAppDao,
    private val appRepository: AppRepository,
    private val userGlobalRepository: UserGlobalRepository,
    private val userAppRepository: UserAppRepository
) {
    /**
     * Inserts the app and global user before the user app, which refers to both by id. Failures
     * are logged and rethrown to the caller.
     */
    suspend fun runUserTransaction(app: App, userGlobal: UserGlobal, userApp: UserApp) {
        try {
            appDao.insert(app)
            userGlobalDao.insert(userGlobal)
            userAppDao.insert(userApp)
        } catch (e: Exception) {
            Log.e("SUPABASE_AUTH", "❌ ERROR en transacción", e)

            // Agrega logs específicos de los datos que intentas guardar
            Log.e("SUPABASE_AUTH", "UserGlobal que falló: $userGlobal")
            Log.e("SUPABASE_AUTH", "UserApp que falló: $userApp")

            Log.e("SUPABASE_AUTH", "Tipo de error: ${e.javaClass.simpleName}")
            Log.e("SUPABASE_AUTH", "Mensaje de error: ${e.message}")
            throw e
        }
    }

    /**
     * With requireExistingUserApp, a user without a record for the default app gets AuthException.
     * Otherwise missing global and per-app records are created.
     */
    suspend fun handleAuthResponse(
        response: SupabaseAuthResponse,
        session: SessionInfo,
        requireExistingUserApp: Boolean
    ): UserApp {
        val supabaseUserId = response.userId
        val email = response.email
        val appId = UuidHelper.getDefaultAppId()
        // The app must already exist remotely; nothing here creates it.
        val app = appRepository.fetchById(appId)
            ?: throw IllegalStateException("App con ID $appId no encontrada en Supabase")

        val userApp = if (requireExistingUserApp) {
            userAppRepository.fetchUserApp(supabaseUserId, appId) ?: throw AuthException()
        } else null

        var userGlobal = userGlobalRepository.fetchById(supabaseUserId)
        if (userGlobal == null) {
            userGlobal = UserGlobal(
                userId = supabaseUserId,
                dateCreated = OffsetDateTime.now()
            )
            userGlobalRepository.save(userGlobal)
        }

        // Its three parts fill the new user app's subscription dates in order.
        val subscriptionRange  = DateRangeProvider.getDateRange()
        val finalUserApp = userApp ?: userAppRepository.fetchUserApp(supabaseUserId, UuidHelper.getDefaultAppId())

        // Without an existing user app a new one is created and stored
        val userAppToSave = finalUserApp ?: UserApp(
            0L,
            supabaseUserId,
            appId,
            email,
            SubscriptionManager.currentApp().id,
            "0",
            null,
            subscriptionRange.first,
            subscriptionRange.second,
            subscriptionRange.third,
            null,
            OffsetDateTime.now()
        ).also { userAppRepository.save(it) }

        // The session is stored only after the local inserts succeed, since a failure there
        // propagates.
        runUserTransaction(app, userGlobal, userAppToSave)
        SupabaseSessionStore.saveSession(response, userAppToSave, session)
        return userAppToSave

    }
}
