/*
 * Runs the cloud backup and account screen through one AccountState flow, and each change copies
 * the latest value. On creation it fills in the provider and last backup date. Backup and restore
 * each run in viewModelScope. Each one moves its own LoadingStateHolder to Loading and then to
 * Finish or Error, keeps that result on screen for a moment, and then resets both holders. Account
 * deletion and sign-out use showProgress and set close to tell the screen to leave.
 */
package account.screen

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auth.AuthManager
import app.view.components.LoadState as LoadingState
import app.ui.tables.LoadingStateHolder
import com.velmerel.backup.BackupManager
import com.velmerel.managers.AnalyticsManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import account.provider.ProviderLoader

class CloudBackupViewModel : ViewModel() {
    /**
     * Private and writable; callers get it read-only through getUiState.
     */
    private val uiState = MutableStateFlow(AccountState())

    init {
        viewModelScope.launch {
            uiState.update {
                // Both values are read once and written in a single update.
                it.copy(
                    provider = ProviderLoader.load(AuthManager),
                    lastBackupDate = BackupManager.getLastBackupDate(),
                )
            }
        }
    }

    fun getUiState(): StateFlow<AccountState> = uiState

    /**
     * Resets both holders together, whichever operation ran.
     */
    private fun resetDialogs() {
        uiState.update {
            it.copy(
                backupProgress = LoadingStateHolder(false),
                restoreProgress = LoadingStateHolder(false),
            )
        }
    }

    /**
     * The flag picks the holder to change and leaves the other as it is; for example,
     * updateProgress(false, Error) gives restoreProgress = LoadingStateHolder(true, Error).
     */
    private fun updateProgress(backup: Boolean, state: LoadingState) {
        uiState.update {
            if (backup) it.copy(backupProgress = LoadingStateHolder(true, state))
            else it.copy(restoreProgress = LoadingStateHolder(true, state))
        }
    }

    private fun launchBackup() {
        viewModelScope.launch {
            updateProgress(true, LoadingState.Loading)
            val outcome = BackupManager.backup()
            when (outcome) {
                is BackupManager.Outcome.Success ->
                    updateProgress(true, LoadingState.Finish)
                is BackupManager.Outcome.Failure ->
                    updateProgress(true, LoadingState.Error)
            }
            // The one-second pause keeps Finish or Error visible before the reset.
            delay(1000)
            resetDialogs()
        }
    }

    private fun launchRestore() {
        viewModelScope.launch {
            uiState.update {
                it.copy(restoreProgress = LoadingStateHolder(true, LoadingState.Loading))
            }
            val outcome = BackupManager.restore()
            when (outcome) {
                is BackupManager.Outcome.Success -> {
                    updateProgress(false, LoadingState.Finish)
                    delay(1000)
                }
                is BackupManager.Outcome.Failure -> {
                    // A retryable failure shows no Error and has no delay: close is set and the
                    // holders are reset right away.
                    if (outcome.isRetryable()) {
                        uiState.update { state -> state.copy(close = true) }
                    } else {
                        updateProgress(false, LoadingState.Error)
                        delay(1000)
                    }
                }
            }
            resetDialogs()
        }
    }

    fun deleteAccount() {
        viewModelScope.launch {
            // showProgress stays on until the result arrives. On success, close is set 300 ms
            // later. On failure, the error message, or an empty string, is reported and only the
            // progress is cleared.
            uiState.update { it.copy(showProgress = true) }
            val result = AuthManager.deleteAccount()
            val ex = result.exceptionOrNull()
            if (result.isSuccess) {
                AnalyticsManager.trackEvent("Account Screen - Delete Account Succeded")
                delay(300)
                uiState.update { it.copy(showProgress = false, close = true) }
            } else if (ex != null) {
                AnalyticsManager.trackEventWithPair(
                    eventName = "Account Screen - Delete Account Error",
                    paramsPair = Pair("Error", ex.message.orEmpty()),
                )
                delay(300)
                uiState.update { it.copy(showProgress = false) }
            }
        }
    }

    /**
     * Runs at once, with no coroutine: the setting goes to BackupManager first and is then copied
     * into autoBackupEnabled.
     */
    fun setBackupEnabled(enabled: Boolean) {
        BackupManager.setEnabled(enabled)
        uiState.update { it.copy(autoBackupEnabled = enabled) }
    }

    fun backup() {
        launchBackup()
    }

    fun signOut() {
        viewModelScope.launch {
            // There is no try here; the event and close follow only if this call returns normally.
            AuthManager.signOut()
            AnalyticsManager.trackEvent("Account Screen - SignOut Succeded")
            uiState.update { it.copy(close = true) }
        }
    }

    fun restore() {
        launchRestore()
    }

}
