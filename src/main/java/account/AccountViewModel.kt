/*
 * Holds the account screen's state in a StateFlow and updates it from session calls. On creation
 * it reads the session either to fill in the provider row or to request closing. deleteAccount and
 * signOut each set progress and the close flag depending on whether their session call succeeds or
 * fails. Only this class writes the state; observers get a read-only view.
 */
package account

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auth.AccountProviderInfo
import app.auth3.AuthProvider
import app.auth4.SupabaseSessionManager
import app.resources.AppDrawables
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.Analytics
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AccountViewModel : ViewModel() {

    private val mutableState = MutableStateFlow(AccountSupabaseState())
    /**
     * Read-only view for observers; updates go through mutableState only.
     */
    val state: StateFlow<AccountSupabaseState> = mutableState

    init {
        viewModelScope.launch {
            updateAuthState()
        }
    }

    /**
     * Not being logged in and any thrown exception both end the same way, with close set to true.
     */
    private fun updateAuthState() {
        try {
            if (SupabaseSessionManager.isLoggedIn()) {
                val email = SupabaseSessionManager.supabaseEmail
                // A missing app id counts as Google, so a logged-in user always gets a provider
                // row.
                val appId = SupabaseSessionManager.supabaseAppId ?: AuthProvider.Google
                val provider = when (appId) {
                    AuthProvider.Google -> AccountProviderInfo(AppDrawables.googleIcon, "Google", email ?: "")
                    AuthProvider.Apple -> AccountProviderInfo(AppDrawables.appleIcon, "Apple", email ?: "")
                }
                mutableState.update { it.copy(showProgress = false, provider = provider) }
            } else {
                mutableState.update { it.copy(close = true) }
            }
        } catch (e: Exception) {
            mutableState.update { it.copy(close = true) }
        }
    }

    /**
     * Shows progress while syncSupabaseUser runs, then requests close only if that call succeeds.
     */
    fun deleteAccount() {
        viewModelScope.launch {
            mutableState.update { it.copy(showProgress = true) }
            try {
                SupabaseSessionManager.syncSupabaseUser()
                Analytics.logEvent("Account Screen - Delete Account Succeded")
                mutableState.update { it.copy(showProgress = false, close = true) }
            } catch (e: Exception) {
                // Sign out locally when deletion fails
                SupabaseSessionManager.logout()

                AnalyticsManager.trackEvent(
                    "Account Screen - Delete Account Error",
                    mapOf("error" to (e.message ?: "Unknown error"))
                )
                // On failure, progress is cleared but close stays unchanged, so the screen stays
                // open after the local logout.
                mutableState.update { it.copy(showProgress = false) }
            }
        }
    }

    fun signOut() {
        viewModelScope.launch {
            try {
                SupabaseSessionManager.logout()
                Analytics.logEvent("Account Screen - SignOut Succeded")
                mutableState.update { it.copy(close = true) }
            } catch (e: Exception) {
                // The retried logout's own failure is swallowed, so the screen closes even if both
                // calls fail.
                runCatching { SupabaseSessionManager.logout() }
                mutableState.update { it.copy(close = true) }
            }
        }
    }
}
