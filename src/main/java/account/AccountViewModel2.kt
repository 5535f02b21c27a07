/*
 * Holds the account screen's state in one StateFlow and runs sign-out, the auto-backup toggle,
 * backup and restore to a URI or a remote location, and account deletion. Each action updates
 * AccountState by copying it, mostly inside viewModelScope coroutines. Backup and restore show a
 * progress indicator through applyStatus, keep the final status for one second, then call
 * clearEvents to hide the indicators. The close flag is set after sign-out, after a restore error
 * that requires login, and after a successful delete.
 */
package account

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auth2.AccountProviderLookup
import app.auth2.AuthRepository
import app.view.components.LoadState
import app.view.components.LoadingVisibilityState
import com.velmerel.backup.BackupManager
import com.velmerel.managers.AnalyticsManager2
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AccountViewModel2 : ViewModel() {

    /**
     * Picks which BackupManager call runs: UriSource uses exportBackup or importBackup with its
     * uri, and Remote uses backupNow or restoreBackup.
     */
    sealed interface BackupLocation {
        class UriSource(val uri: Uri) : BackupLocation
        data object Remote : BackupLocation
    }

    private val state = MutableStateFlow(AccountState())
    /**
     * Returned as the read-only StateFlow type, so callers can collect the state but cannot write
     * to it.
     */
    fun getState(): StateFlow<AccountState> = state

    /**
     * These values arrive asynchronously, so AccountState's defaults are what the state holds
     * until this coroutine's update runs.
     */
    init {
        viewModelScope.launch {
            state.update {
                it.copy(
                    provider = AccountProviderLookup.fetch(AuthRepository),
                    lastBackupDate = BackupManager.lastBackupDate,
                    isBackupFileEnabled = BackupManager.isFileBackupEnabled
                )
            }
        }
    }

    fun signOut() {
        viewModelScope.launch {
            AuthRepository.signOut()
            AnalyticsManager2.trackEvent("Account Screen - SignOut Succeded")
            // close is set only after signOut and the tracking call return, because the coroutine
            // runs these steps in order.
            state.update { it.copy(close = true) }
        }
    }

    fun setBackupEnabled(enabled: Boolean) {
        // Saves the setting through BackupManager first, then mirrors it in state so observers see
        // the new value.
        BackupManager.setAutoBackupEnabled(enabled)
        state.update { it.copy(isAutoBackupEnabled = enabled) }
    }

    /**
     * Hides both indicators, whichever operation called it.
     */
    private fun clearEvents() {
        state.update {
            it.copy(
                restoreProgress = LoadingVisibilityState(false),
                backupProgress = LoadingVisibilityState(false)
            )
        }
    }

    private fun createBackup(source: BackupLocation) {
        viewModelScope.launch {
            // Shows the backup indicator as Loading before the possibly long BackupManager call.
            applyStatus(isBackup = true, LoadState.Loading)

            val result = when (source) {
                is BackupLocation.UriSource -> BackupManager.exportBackup(source.uri)
                BackupLocation.Remote -> BackupManager.backupNow()
            }

            // A BackupError result sets the backup indicator to Error, and a Success result sets
            // it to Finish.
            when (result) {
                is BackupManager.BackupResult.BackupError -> applyStatus(
                    isBackup = true,
                    state = LoadState.Error
                )

                is BackupManager.BackupResult.Success -> applyStatus(
                    isBackup = true,
                    state = LoadState.Finish
                )
            }

            // Keeps the final status visible before hiding it. For example, a success shows Finish
            // for 1000 ms, then clearEvents hides it.
            delay(1000)
            clearEvents()
        }
    }

    /**
     * isBackup true targets backupProgress and false targets restoreProgress; either way the
     * indicator is made visible.
     */
    private fun applyStatus(isBackup: Boolean, state: LoadState) {
        // The explicit this is needed because the parameter named state shadows the property.
        this.state.update {
            if (isBackup)
                it.copy(backupProgress = LoadingVisibilityState(true, state))
            else
                it.copy(restoreProgress = LoadingVisibilityState(true, state))
        }
    }

    private fun restoreBackup(source: BackupLocation) {
        viewModelScope.launch {
            // Has the same effect as applyStatus(false, LoadState.Loading).
            state.update {
                it.copy(
                    restoreProgress = LoadingVisibilityState(isVisible = true, LoadState.Loading)
                )
            }

            val result = when (source) {
                is BackupLocation.UriSource -> BackupManager.importBackup(source.uri)
                BackupLocation.Remote -> BackupManager.restoreBackup()
            }

            when (result) {
                is BackupManager.BackupResult.BackupError -> if (result.requiresLogin) {
                    state.update { it.copy(close = true) }
                } else {
                    applyStatus(false, LoadState.Error)
                    delay(1000)
                }

                is BackupManager.BackupResult.Success -> {
                    applyStatus(false, LoadState.Finish)
                    delay(1000)
                }
            }
            clearEvents()
        }
    }

    fun backupToUri(uri: Uri?) {
        // A null uri returns without starting a backup or changing state.
        val currentUri = uri ?: return
        createBackup(BackupLocation.UriSource(currentUri))
    }

    fun backupToRemote() {
        createBackup(BackupLocation.Remote)
    }

    fun restoreFromUri(uri: Uri?) {
        val currentUri = uri ?: return
        restoreBackup(BackupLocation.UriSource(currentUri))
    }

    fun restoreFromRemote() {
        restoreBackup(BackupLocation.Remote)
    }

    fun deleteAccount() {
        viewModelScope.launch {
            state.update {
                // showProgress stays true across the refreshSession call until one of the two
                // paths below clears it.
                it.copy(showProgress = true)
            }

            val result = AuthRepository.refreshSession()

            // On success the event is tracked, and after 300 ms both the progress flag is cleared
            // and close is set in a single update.
            if (result.isSuccess) {
                AnalyticsManager2.trackEvent("Account Screen - Delete Account Succeded")
                delay(300)
                state.update {
                    it.copy(showProgress = false, close = true)
                }
                return@launch
            }

            val error = result.exceptionOrNull() ?: return@launch

            // On failure, the error message is tracked as an empty string when the exception has
            // no message, and after 300 ms progress is hidden without closing.
            AnalyticsManager2.registerActionPair(
                "Account Screen - Delete Account Error",
                "Error" to error.message.orEmpty()
            )

            delay(300)
            state.update {
                it.copy(showProgress = false)
            }
        }
    }
}
