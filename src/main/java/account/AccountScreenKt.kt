/*
 * Renders the account screen: who is signed in and with which provider, the backup and restore
 * controls, and the sign-out and delete-account actions. Data comes in through AccountState, and
 * every user action goes out through the callbacks the caller passes in, most of them after an
 * analytics event is logged. Two remembered flags decide whether the sign-out and delete
 * confirmations are shown, while loading and progress dialogs follow flags and
 * LoadingVisibilityState objects held in the account state. The two small composables at the end
 * wrap ProgressDialog for backup and restore, and closing them calls hide() on the same state
 * object that decides whether they are shown.
 */
package account

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.view.components.BackNavigationIcon
import app.ui.tables.BackHandlerTracker
import app.view.components.showTableRow as ClickableRow
import components.DeleteAccountDialog
import app.ui.tables.LoadingDialog
import app.view.components.LoadingVisibilityState
import app.ui.tables.PrimaryButton
import components.ProgressDialog
import app.ui.tables.SecondaryButton
import components.SignOutDialog
import app.ui.tables.TitleSwitchRow as SwitchRow
import app.ui.tables.ScreenViewedEffect
import com.velmerel.view.components.ScreenTopBar
import app.resources.ResourceIds
import app.auth2.AuthRepository
import app.theme.AppTheme
import app.common.util.formatDate

@Composable
fun AccountScreen(
    accountState: AccountState,
    onAutoBackupChanged: (Boolean) -> Unit,
    onBackup: () -> Unit,
    onRestore: () -> Unit,
    onDeleteAccount: () -> Unit,
    onLogout: () -> Unit,
    onClose: () -> Unit,
    onBackupToFile: () -> Unit = {},
    onRestoreFromFile: () -> Unit = {}
) {
    // The screen name is passed for analytics before the Scaffold is built, on every composition
    // of this function.
    ScreenViewedEffect("Account Screen - Viewed")
    Scaffold(
        topBar = {
            ScreenTopBar(
                title = stringResource(ResourceIds.accountTitle),
                navigationIcon = {
                    BackNavigationIcon(
                        onClick = {
                            AnalyticsManager2.trackScreenClosed("Account Screen")
                            onClose()
                        }
                    )
                }
            )
        },
        containerColor = AppTheme.colors.background
    ) { paddingValues ->
        val context = LocalContext.current
        // Both dialog flags start false and are kept across recompositions; the buttons at the
        // bottom set them, and the dialog callbacks clear them.
        var showSignOutAlert by remember { mutableStateOf(false) }
        var showDeleteAccountAlert by remember { mutableStateOf(false) }
        // Keyed on lastBackupDate, so the date is formatted again only when that date changes; a
        // null date falls back to the "never" string resource.
        val lastBackupText = remember(accountState.lastBackupDate) {
            accountState.lastBackupDate?.let { it.formatDate("MMM d, yyyy h:mm a") }
                ?: context.getString(ResourceIds.lastBackupNever)
        }
        // Confirming calls AuthRepository.signOut() before onLogout(), and it does not clear
        // showSignOutAlert.
        if (showSignOutAlert) {
            // Dismiss and Cancel both hide the dialog but log different events, so analytics can
            // tell the two paths apart.
            SignOutDialog(
                onDismiss = {
                    showSignOutAlert = false
                    AnalyticsManager2.logEvent("SignOut Alert - Canceled")
                },
                onConfirm = {
                    AnalyticsManager2.logEvent("SignOut Alert - SignOut Button Tapped")
                    AuthRepository.signOut()
                    onLogout()
                },
                onCancel = {
                    AnalyticsManager2.logEvent("SignOut Alert - Cancel Button Tapped")
                    showSignOutAlert = false
                }
            )
        }
        if (showDeleteAccountAlert) {
            // Confirming clears the flag before onDeleteAccount runs, so the dialog closes
            // whatever the caller does next.
            DeleteAccountDialog(
                onDismiss = {
                    showDeleteAccountAlert = false
                    AnalyticsManager2.logEvent("Delete Account Alert - Canceled")
                },
                onConfirm = {
                    AnalyticsManager2.logEvent("Delete Account Alert - Delete Button Tapped")
                    showDeleteAccountAlert = false
                    onDeleteAccount()
                },
                onCancel = {
                    AnalyticsManager2.logEvent("Delete Account Alert - Cancel Button Tapped")
                    showDeleteAccountAlert = false
                }
            )
        }
        if (accountState.showProgress) {
            // The empty onDismissRequest ignores dismiss requests, so this dialog stays until
            // showProgress turns false.
            LoadingDialog(onDismissRequest = {})
        }
        // Unlike the loading dialog, these progress dialogs can be closed by the user, which calls
        // hide() on the shared state object.
        if (accountState.backupProgress.isVisible) {
            CreateBackupProgressDialog(accountState.backupProgress)
        }
        if (accountState.restoreProgress.isVisible) {
            RestoreBackupProgressDialog(accountState.restoreProgress)
        }
        // The Scaffold padding keeps the content clear of the top bar, and the extra 16dp sets the
        // side margins.
        Column(
            modifier = Modifier
                .padding(paddingValues)
                .padding(horizontal = 16.dp)
        ) {
            val provider = accountState.provider
            // With no provider, none of the column content is shown, not even the sign-out and
            // delete buttons; only the top bar and any active dialogs appear.
            if (provider != null) {
                // The "icon" key must match appendInlineContent("icon") below, and the 20sp by
                // 20sp placeholder reserves the icon's space in the text layout.
                val inlineContent = mapOf(
                    "icon" to InlineTextContent(
                        Placeholder(20.sp, 20.sp, PlaceholderVerticalAlign.Center)
                    ) {
                        // The Apple icon is tinted with the text color in the light theme
                        val colorFilter = if (provider.name == "Apple" && !isSystemInDarkTheme()) {
                            ColorFilter.tint(AppTheme.colors.textPrimary)
                        } else {
                            // A null filter leaves the icon's own colors, for every non-Apple
                            // provider and for Apple in the dark theme.
                            null
                        }
                        Image(
                            painter = painterResource(provider.icon),
                            contentDescription = "",
                            colorFilter = colorFilter
                        )
                    }
                )
                // Builds the line as the signedInWith text, then the provider icon, then
                // signedInAccount with provider.name filled in; a non-empty subtitle is added
                // after a space in body style at 60% alpha.
                val signedInText = buildAnnotatedString {
                    append(stringResource(ResourceIds.signedInWith))
                    appendInlineContent("icon")
                    append(stringResource(ResourceIds.signedInAccount, provider.name))
                    if (provider.subtitle.isNotEmpty()) {
                        append(" ")
                        withStyle(
                            AppTheme.typography.body.toSpanStyle().copy(
                                color = AppTheme.colors.textPrimary.copy(alpha = 0.6f)
                            )
                        ) {
                            append(provider.subtitle)
                        }
                    }
                }
                // The inlineContent map has to be passed here, or the "icon" placeholder would
                // have nothing to draw.
                Text(
                    text = signedInText,
                    color = AppTheme.colors.textPrimary,
                    inlineContent = inlineContent,
                    style = AppTheme.typography.body
                )
                Spacer(Modifier.height(16.dp))
                Text(
                    text = stringResource(ResourceIds.backupSection),
                    modifier = Modifier.padding(vertical = 4.dp),
                    color = AppTheme.colors.textPrimary,
                    style = AppTheme.typography.title
                )
                // The arguments are the label, the checked state and the callback, in that order;
                // toggling goes straight to the caller and logs no analytics event here.
                SwitchRow(
                    stringResource(ResourceIds.autoBackup),
                    accountState.isAutoBackupEnabled,
                    onAutoBackupChanged
                )
                Spacer(Modifier.height(16.dp))
                Text(
                    text = stringResource(ResourceIds.autoBackupDescription),
                    color = AppTheme.colors.textPrimary,
                    style = AppTheme.typography.caption
                )
                // "Backup now" is offered only while auto backup is off, and the spacer sits
                // inside the animated block so the gap appears and disappears with the row.
                AnimatedVisibility(visible = !accountState.isAutoBackupEnabled) {
                    Column {
                        Spacer(Modifier.height(16.dp))
                        ClickableRow(
                            stringResource(ResourceIds.backupNow),
                            onClick = {
                                AnalyticsManager2.logEvent("Account Screen - Backup Button Tapped")
                                onBackup()
                            }
                        )
                    }
                }
                // The file backup and file restore rows appear only when isBackupFileEnabled is
                // set, and their clicks log no analytics event.
                if (accountState.isBackupFileEnabled) {
                    Spacer(Modifier.height(16.dp))
                    ClickableRow("Backup to file", onClick = { onBackupToFile() })
                }
                Spacer(Modifier.height(20.dp))
                // The text is the lastBackup label, then ": ", then either the date in the form
                // "MMM d, yyyy h:mm a" or the "never" text.
                Text(
                    text = stringResource(ResourceIds.lastBackup) + ": " + lastBackupText,
                    color = AppTheme.colors.textPrimary,
                    style = AppTheme.typography.caption
                )
                Spacer(Modifier.height(16.dp))
                ClickableRow(
                    stringResource(ResourceIds.restoreBackup),
                    onClick = {
                        AnalyticsManager2.logEvent("Account Screen - Restore Button Tapped")
                        onRestore()
                    }
                )
                if (accountState.isBackupFileEnabled) {
                    Spacer(Modifier.height(16.dp))
                    ClickableRow("Restore from file", onClick = { onRestoreFromFile() })
                }
                // The weight makes this spacer take the leftover height of the column, which
                // pushes both buttons to the bottom.
                Spacer(Modifier.weight(1f))
                // This button only opens the confirmation; the actual sign-out happens in the
                // dialog's onConfirm.
                PrimaryButton(
                    text = stringResource(ResourceIds.signOut),
                    modifier = Modifier.fillMaxWidth(),
                    onClick = {
                        AnalyticsManager2.logEvent("Account Screen - SignOut Button Tapped")
                        showSignOutAlert = true
                    }
                )
                Spacer(Modifier.height(8.dp))
                SecondaryButton(
                    text = stringResource(ResourceIds.deleteAccount),
                    modifier = Modifier.fillMaxWidth(),
                    onClick = {
                        AnalyticsManager2.logEvent("Account Screen - Delete Account Button Tapped")
                        showDeleteAccountAlert = true
                    }
                )
            }
        }
    }
    // This call sits outside the Scaffold and the provider check, so back presses reach onClose
    // even when no provider is shown.
    BackHandlerTracker("Account Screen", onClose)
}

/**
 * Wraps ProgressDialog with the backup content; dismissing it calls hide() on the same state whose
 * isVisible decides whether AccountScreen shows it.
 */
@Composable
fun CreateBackupProgressDialog(state: LoadingVisibilityState) {
    ProgressDialog(
        onDismiss = { state.hide() },
        state = state,
        content = AccountScreenComposables.backupStateContent
    )
}

@Composable
fun RestoreBackupProgressDialog(state: LoadingVisibilityState) {
    // Same as the backup dialog, but with the restore content; the method reference state::hide
    // behaves the same as the lambda used there.
    ProgressDialog(
        onDismiss = state::hide,
        state = state,
        content = AccountScreenComposables.restoreStateContent
    )
}
