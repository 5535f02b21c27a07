package login

import androidx.lifecycle.ViewModel
import app.auth4.SupabaseMigrationManager
import app.util.Logger2
import auth.SupabaseSessionStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import sync.SyncState

/** A value handed to the screen once per change; peekContent reads it without using it up. */
class Event<out T>(private val content: T) {
    fun peekContent(): T = content

    /** The value, as the paywalls read it. */
    val value: T get() = content

    private var handled = false

    /** The value the first time it is asked for, then null. */
    fun getContentIfNotHandled(): T? = if (handled) null else { handled = true; content }
}

/** What the login screen shows: the end of the last account sync, if one has ended. */
data class LoginUiState(val syncEvent: Event<SyncState>? = null)

class LoginViewModel : ViewModel() {
    private val state = MutableStateFlow(LoginUiState())
    val uiState: StateFlow<LoginUiState> = state

    /**
     * Brings the signed-in account's data down (nothing to do without a session) and reports the
     * end of it as a new syncEvent: Completed, or Failed when the download threw.
     */
    suspend fun syncAccount() {
        val result = runCatching {
            if (SupabaseSessionStore.hasSession()) {
                withContext(Dispatchers.IO) { SupabaseMigrationManager.populate() }
            }
        }
        state.value = LoginUiState(Event(if (result.isSuccess) SyncState.Completed else SyncState.Failed))
    }

    /**
     * The end of a sign-in attempt, whatever its outcome: the screen has done its part (the
     * account's data is loaded on a success), so the wait ends with a Completed syncEvent.
     */
    fun onLoginCompleted(source: String) {
        Logger2.log("LoginViewModel", "login completed: $source")
        state.value = LoginUiState(Event(SyncState.Completed))
    }
}
