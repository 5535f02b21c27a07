/*
 * Shows which sign-in provider the account uses and runs delete and sign-out for the account
 * screen, reading from and writing to SupabaseSessionStore. Screen state lives in one AuthUiState
 * flow, and every change copies the latest value. Creating the view model loads the session once
 * in viewModelScope. deleteAccount and signOut each start their own coroutine and record the
 * result through AnalyticsManager.
 */
package account.screen

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.res.DrawableResources
import auth.SupabaseSessionStore
import com.velmerel.managers.AnalyticsManager
import auth.model.AuthProvider
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import account.provider.ProviderInfo

class AccountViewModel : ViewModel() {
    /**
     * Private and writable here; the screen sees it only as the read-only state below.
     */
    private val mutableState = MutableStateFlow(AuthUiState())
    val state: StateFlow<AuthUiState> = mutableState


    init {
        viewModelScope.launch {
           loadAuthState()
        }
    }

    private fun loadAuthState() {
        try {
            if (SupabaseSessionStore.hasSession()) {
                val email = SupabaseSessionStore.getSupabaseEmail()
                // A session with no recorded provider is shown as Google.
                val provider = SupabaseSessionStore.getProvider() ?: AuthProvider.Google

                // This when has no else branch, so any new AuthProvider value needs a branch here;
                // a missing email becomes an empty string.
                val providerInfo = when (provider) {
                    AuthProvider.Google -> ProviderInfo(DrawableResources.googleIcon, "Google", email ?: "")
                    AuthProvider.Apple -> ProviderInfo(DrawableResources.appleIcon, "Apple", email ?: "")
                }

                // Clears isLoading and leaves isLoaded unchanged.
                mutableState.update {
                    it.copy(
                        isLoading = false,
                        provider = providerInfo,
                    )
                }
            } else {
                // With no session only isLoaded is set, and provider keeps its default.
                mutableState.update { it.copy(isLoaded = true) }
            }
        } catch (e: Exception) {
            // Any exception from the store is handled the same way as having no session.
            mutableState.update { it.copy(isLoaded = true) }
        }
    }

    fun deleteAccount() {
        viewModelScope.launch {
            mutableState.update { it.copy(isLoading = true) }
            try {
                SupabaseSessionStore.syncSession()
                AnalyticsManager.trackEvent("Account Screen - Delete Account Succeded")
                mutableState.update { it.copy(isLoading = false, isLoaded = true) }
            } catch (e: Exception) {
                // On failure the session is logged out, and isLoaded is left unset.
                SupabaseSessionStore.logout()
                AnalyticsManager.trackEventWithMap(
                    eventName = "Account Screen - Delete Account Error",
                    paramsMap = mapOf("error" to (e.message ?: "Unknown error")),
                )
                mutableState.update { it.copy(isLoading = false) }
            }
        }
    }

    fun signOut() {
        viewModelScope.launch {
            try {
                SupabaseSessionStore.logout()
                AnalyticsManager.trackEvent("Account Screen - SignOut Succeded")
                mutableState.update { it.copy(isLoaded = true) }
            } catch (e: Exception) {
                // The retry's own exception is swallowed by runCatching, and isLoaded is set
                // either way.
                runCatching { SupabaseSessionStore.logout() }
                mutableState.update { it.copy(isLoaded = true) }
            }
        }
    }
}
