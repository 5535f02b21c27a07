/*
 * Holds account backup, restore and sign-in state as one immutable value, changed by copying
 * rather than mutating.
 */
package account

import app.auth.AccountProviderInfo
import app.view.components.LoadingVisibilityState
import com.velmerel.backup.BackupManager
import java.util.Date

/**
 * The auto-backup default is read from BackupManager whenever an instance is built without that
 * argument.
 */
data class AccountState(
    val isAutoBackupEnabled: Boolean = BackupManager.isAutoBackupEnabled,
    val provider: AccountProviderInfo? = null,
    val backupProgress: LoadingVisibilityState = LoadingVisibilityState(false),
    val restoreProgress: LoadingVisibilityState = LoadingVisibilityState(false),
    val showProgress: Boolean = false,
    val lastBackupDate: Date? = null,
    val close: Boolean = false,
    val isBackupFileEnabled: Boolean = false,
)
