package app.appupdates

import android.app.Activity
import android.content.DialogInterface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import app.inappupdate.ConflictPolicy
import app.inappupdate.InAppUpdateManager
import app.launcher.UpdateLauncher
import app.ui.tables.AppBlockedDialog
import app.ui.tables.ForceUpdateDialog
import app.ui.tables.SoftUpdateBottomSheet
import app.ui.tables.updatingAppBottomSheet
import com.google.android.play.core.install.model.AppUpdateType

/**
 * A composable overlay that gates interaction based on the in-app update [ConflictPolicy].
 * - [ConflictPolicy.Force] → [ForceUpdateDialog]
 * - [ConflictPolicy.Soft] → [SoftUpdateBottomSheet]
 * - [ConflictPolicy.Blocked] → [AppBlockedDialog]
 * - [ConflictPolicy.None] → no overlay
 *
 * A download-in-progress indicator is shown when gate is [None][ConflictPolicy.None] but an update flow is running.
 *
 * @param activity Host activity used to launch update flows.
 * @param isResumed State that indicates whether the host activity is currently resumed/visible.
 * @param updateLauncher Used to start in-app update flows.
 * @param allowSoftUpdate Whether to show [SoftUpdateBottomSheet] when Soft mode is active.
 */
@Composable
fun UpdateGateHost(
    activity: Activity,
    isResumed: State<Boolean>,
    updateLauncher: UpdateLauncher,
    allowSoftUpdate: Boolean = true,
) {
    // While the activity is not resumed nothing is shown, and composition returns before
    // subscribing to the gate flows.
    if (!isResumed.value) return

    val gate by InAppUpdateManager.gateStateFlow.collectAsState()
    val downloadInProgress by InAppUpdateManager.downloadInProgressFlow.collectAsState()

    when (gate) {
        ConflictPolicy.Blocked -> {
            // Remembered so the dialog gets the same callback instance on every recomposition.
            val onBlocked = remember { InAppUpdateManager::trackAppBlockedSheetViewed }
            AppBlockedDialog(onBlocked = onBlocked)
        }

        ConflictPolicy.Force -> {
            // Keyed on activity and launcher so the callback is rebuilt when either changes;
            // IMMEDIATE runs the full-screen update flow.
            val onForceUpdate = remember(activity, updateLauncher) {
                { InAppUpdateManager.startUpdate(
                    activity,
                    updateLauncher,
                    AppUpdateType.IMMEDIATE
                ) }
            }
            // Leaving the required update closes the app.
            val onForceExit = remember(activity) {
                { if (InAppUpdateManager.trackSheetCancel(DialogInterface.BUTTON_NEGATIVE, AppUpdateType.IMMEDIATE)) activity.finishAffinity() }
            }
            ForceUpdateDialog(onUpdate = onForceUpdate, onExit = onForceExit)
        }

        ConflictPolicy.Soft -> {
            // With soft updates disallowed, a Soft gate shows nothing, and the download sheet
            // below stays hidden too because the gate is not None.
            if (allowSoftUpdate) {
                val onSoftUpdate = remember(activity, updateLauncher) {
                    { InAppUpdateManager.startUpdate(
                        activity,
                        updateLauncher,
                        AppUpdateType.FLEXIBLE
                    ) }
                }
                val onSoftDismiss = remember { InAppUpdateManager::markRecommendedShown }
                val onSoftLater = remember { InAppUpdateManager::trackRecommendedCancelTapped }
                // The sheet runs its onDismiss when it is shown, and onLater when it is dismissed.
                SoftUpdateBottomSheet(
                    onUpdate = onSoftUpdate,
                    onDismiss = onSoftDismiss,
                    onLater = onSoftLater,
                )
            }
        }

        ConflictPolicy.None -> Unit
    }

    // The progress sheet appears only when no gate is active, so it never stacks on a gate dialog.
    if (downloadInProgress && gate == ConflictPolicy.None) {
        val onDeferredTop = remember { InAppUpdateManager::clearDownloadInProgress }
        // Dismissing the sheet and pressing done both defer the gate.
        val onDeferredBottom = remember { InAppUpdateManager::clearDownloadInProgress }
        updatingAppBottomSheet(
            onDismissRequest = onDeferredTop,
            onDonePressed = onDeferredBottom,
        )
    }
}
