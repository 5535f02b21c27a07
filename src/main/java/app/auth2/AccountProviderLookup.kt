package app.auth2

import app.auth.AccountProviderInfo
import app.auth3.AuthProvider
import app.auth4.SupabaseSessionManager
import app.resources.AppDrawables

/**
 * The sign-in provider the account screen shows, read from the stored session: Google when none
 * is recorded, with the account's email under it (empty when missing). Null while nobody is
 * signed in.
 */
object AccountProviderLookup {
    fun fetch(repository: AuthRepository): AccountProviderInfo? {
        if (!repository.isLoggedIn()) return null
        val email = SupabaseSessionManager.supabaseEmail.orEmpty()
        return when (SupabaseSessionManager.supabaseAppId ?: AuthProvider.Google) {
            AuthProvider.Google -> AccountProviderInfo(AppDrawables.googleIcon, "Google", email)
            AuthProvider.Apple -> AccountProviderInfo(AppDrawables.appleIcon, "Apple", email)
        }
    }
}
