/*
 * Immutable state holding the backup provider, backup and restore progress, the last backup date,
 * and flags for auto-backup, showing progress and closing.
 */
package account.screen

import app.provider.BackupProvider
import app.ui.tables.LoadingStateHolder
import com.velmerel.backup.CommonBackup
import java.util.Date

/**
 * The auto-backup default is read from CommonBackup whenever an instance is built without it;
 * copy() keeps the existing value.
 */
internal data class AccountState(
    val isAutoBackupEnabled: Boolean = CommonBackup.isAutoBackupEnabled(),
    val provider: BackupProvider? = null,
    val backupProgress: LoadingStateHolder = LoadingStateHolder(false),
    val restoreProgress: LoadingStateHolder = LoadingStateHolder(false),
    val showProgress: Boolean = false,
    val lastBackupDate: Date? = null,
    val close: Boolean = false,
)
