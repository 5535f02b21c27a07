/*
 * Maps the LoadState of a backup or a restore to a progress composable that shows a localized
 * message. Each of the two lambda properties handles one operation. A caller passes the current
 * LoadState, and the lambda shows the Loading, Finish or Error progress widget for it.
 */
package account

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.resources.ResourceIds
import app.view.components.LoadState
import app.ui.tables.ProgressError
import app.ui.tables.ProgressFinished
import app.ui.tables.ProgressLoading

object AccountScreenComposables {

    /**
     * This is a composable lambda value, not a function, so it can be passed as a content slot. It
     * must be invoked from a composable context because it calls stringResource.
     */
    val backupStateContent: @Composable (LoadState) -> Unit = { state ->
        when (state) {
            LoadState.Loading -> ProgressLoading(
                stringResource(
                    ResourceIds.str_account_import_backup_in_progress
                )
            )

            LoadState.Finish -> ProgressFinished(
                stringResource(
                    ResourceIds.str_account_import_backup_success
                )
            )

            // Error shows the general error string, not a backup-specific message.
            LoadState.Error -> ProgressError(
                stringResource(
                    ResourceIds.str_error_general
                )
            )
        }
    }

    /**
     * Same mapping as backupStateContent but with the restore strings; Error also uses the general
     * error string.
     */
    val restoreStateContent: @Composable (LoadState) -> Unit = { state ->
        when (state) {
            LoadState.Loading -> ProgressLoading(
                stringResource(
                    ResourceIds.str_account_import_restore_backup_in_progress
                )
            )

            LoadState.Finish -> ProgressFinished(
                stringResource(
                    ResourceIds.str_account_import_restore_backup_success
                )
            )

            LoadState.Error -> ProgressError(
                stringResource(
                    ResourceIds.str_error_general
                )
            )
        }
    }
}
