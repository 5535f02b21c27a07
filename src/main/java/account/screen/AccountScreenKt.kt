/*
 * Renders an account settings screen with Jetpack Compose: the sign-in provider line, an
 * auto-backup switch, backup and restore actions, and sign-out and delete-account buttons.
 * AccountScreen builds a Scaffold whose top bar shows a close or a back icon, and whose content,
 * AccountContent, keeps the two dialog-visibility flags as remembered state. Each click goes to a
 * private top-level handler that logs an analytics event. The handler then either passes a new
 * flag value to a setter lambda or calls one of the callbacks the caller supplied. The progress
 * dialogs are driven by the LoadingStateHolder values in AccountState, and dismissing one calls
 * hide on its holder.
 */
package account.screen

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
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
import app.auth.AuthManager
import app.profile.AuthProvider
import app.res.StringIds
import app.ui.tables.DeleteAccountDialog
import app.ui.tables.DestructiveButton
import app.ui.tables.LoadingStateHolder
import app.ui.tables.LogoutDialog
import app.ui.tables.PrimaryButton
import app.ui.tables.BackHandlerTracker
import app.ui.tables.SwitchRow
import app.ui.tables.ScreenViewedEffect
import app.ui.tables.actionIconLabel
import com.velmerel.view.components.BackNavigationIcon
import com.velmerel.view.components.CloseNavigationIcon
import com.velmerel.view.components.ScreenTopBar
import app.ui.tables.showProgress
import app.ui.tables.showProgressDialog
import app.util.DateFormatter
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.Analytics
import ui.theme.AppTheme

/**
 * isAccountInfoScreen only decides which navigation icon the top bar shows. onClose is passed both
 * to that icon and to BackHandlerTracker, so the icon and the system back action both end in the
 * same callback.
 */
@Composable
internal fun AccountScreen(
    accountState: AccountState,
    onAutoBackupChanged: (enabled: Boolean) -> Unit,
    onBackup: () -> Unit,
    onRestore: () -> Unit,
    onDeleteAccount: () -> Unit,
    onLogout: () -> Unit,
    onClose: () -> Unit,
    isAccountInfoScreen: Boolean = false
) {
    ScreenViewedEffect("Account Screen - Viewed")
    Scaffold(
        topBar = {
            AccountScaffoldTopBar(
                isModal = isAccountInfoScreen,
                onClose = onClose
            )
        },
        containerColor = AppTheme.colorScheme.background,
        content = { paddingValues: PaddingValues ->
            AccountContent(
                accountState = accountState,
                onBackup = onBackup,
                onRestore = onRestore,
                onDeleteAccount = onDeleteAccount,
                onLogout = onLogout,
                onAutoBackupChanged = onAutoBackupChanged,
                paddingValues = paddingValues,
            )
        }
    )
    BackHandlerTracker("Account Screen", onClose)
}

@Composable
private fun AccountScaffoldTopBar(
    isModal: Boolean,
    onClose: () -> Unit
) {
    // The title comes from StringIds.PROFILE. The icon lambda wraps onClose, so the back or close
    // handler below gets a function it can call after logging.
    ScreenTopBar(
        screenName = stringResource(StringIds.PROFILE),
        navigationIcon = { AccountNavigationIcon(isModal) { onClose() } }
    )
}

@Composable
private fun AccountNavigationIcon(
    isModal: Boolean,
    onClose: () -> Unit
) {
    // Both branches log the same screen-closed event through onBackClicked or onCloseClicked and
    // then call onClose; only the icon differs.
    if (isModal) {
        CloseNavigationIcon { onCloseClicked(onClose) }
    } else {
        BackNavigationIcon { onBackClicked(onClose) }
    }
}

@Composable
private fun AccountContent(
    accountState: AccountState,
    onAutoBackupChanged: (enabled: Boolean) -> Unit,
    onBackup: () -> Unit,
    onRestore: () -> Unit,
    onDeleteAccount: () -> Unit,
    onLogout: () -> Unit,
    paddingValues: PaddingValues
) {
    val context = LocalContext.current
    // Both flags use remember, not rememberSaveable, so they survive recomposition but reset when
    // the composition is recreated. They change only through the handler functions below.
    var showSignOutDialog by remember { mutableStateOf(false) }
    var showDeleteDialog by remember { mutableStateOf(false) }
    // This is keyed on lastBackupDate, so formatting reruns only when the date changes. A null
    // date falls back to the "never" string. context.getString is used because the remember
    // calculation lambda cannot call composables such as stringResource.
    val lastBackupText = remember(accountState.lastBackupDate) {
        accountState.lastBackupDate?.let { backupDate ->
            DateFormatter.format(backupDate, "MMM d, yyyy h:mm a")
        } ?: context.getString(StringIds.never)
    }

    // A dismiss request and the cancel button both clear the flag but log different events. On
    // confirm, onSignOutDialogConfirmed calls AuthManager.signOut first, then onLogout is called.
    if (showSignOutDialog) {
        LogoutDialog(
            onDismissRequest = {
                onSignOutDialogCancelled { syncedValue -> showSignOutDialog = syncedValue }
            },
            onLogoutClicked = {
                onSignOutDialogConfirmed()
                onLogout()
            },
            onDismissClicked = {
                onSignOutDialogCancelTapped { syncedValue -> showSignOutDialog = syncedValue }
            }
        )
    }

    // On confirm, the flag is cleared and the delete event is logged before onDeleteAccount runs.
    // The two cancel paths clear the flag in the same way.
    if (showDeleteDialog) {
        DeleteAccountDialog(
            onDismissRequest = {
                onDeleteDialogCancelled { syncedValue -> showDeleteDialog = syncedValue }
            },
            onDeleteClicked = {
                onDeleteDialogConfirmed { syncedValue -> showDeleteDialog = syncedValue }
                onDeleteAccount()
            },
            onCancelClicked = {
                onDeleteDialogCancelTapped { syncedValue -> showDeleteDialog = syncedValue }
            }
        )
    }

    if (accountState.showProgress) {
        showProgress {}
    }

    // Visibility is read from the holder itself, and both progress dialogs close themselves by
    // calling hide on that same holder.
    if (accountState.backupProgress.isVisible()) {
        CreateBackupProgressDialog(
            state = accountState.backupProgress
        )
    }

    if (accountState.restoreProgress.isVisible()) {
        RestoreBackupProgressDialog(accountState.restoreProgress)
    }

    Column(
        modifier = Modifier
            .padding(paddingValues)
            .padding(horizontal = 16.dp)
    ) {
        // When provider is null, the whole column body is skipped, including the backup controls
        // and the sign-out and delete buttons.
        accountState.provider?.let { provider ->
            // The provider icon is placed inline in the account text
            val inlineContent = mapOf(
                "icon" to InlineTextContent(
                    Placeholder(
                        width = 20.sp,
                        height = 20.sp,
                        placeholderVerticalAlign = PlaceholderVerticalAlign.Center
                    )
                ) {
                    // The icon is drawn with an empty content description.
                    ProviderIcon(provider, "")
                }
            )
            // The result is the signed-in prefix, then the inline icon, then the provider label
            // formatted with provider.name. If the email is not empty, a space and the email
            // follow in a dimmed span.
            val providerText = buildAnnotatedString {
                append(stringResource(StringIds.SIGNED_IN_WITH))
                // This key must match the "icon" key in inlineContent, or the placeholder is left
                // without content.
                appendInlineContent("icon")
                append(stringResource(StringIds.LABEL_PROVIDER, provider.name))
                if (provider.email.isNotEmpty()) {
                    append(" ")
                    // The span uses the bodyLarge style with onSurface at 60% alpha, so the email
                    // looks lighter than the rest of the line, which is drawn in full onSurface.
                    withStyle(
                        AppTheme.typography.bodyLarge.toSpanStyle().copy(
                            color = AppTheme.colorScheme.onSurface.copy(alpha = 0.6f)
                        )
                    ) {
                        append(provider.email)
                    }
                }
            }
            Text(
                text = providerText,
                color = AppTheme.colorScheme.onSurface,
                inlineContent = inlineContent,
                style = AppTheme.typography.bodyLarge
            )
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = stringResource(StringIds.PREFS_AUTO_BACKUP_CATEGORY),
                modifier = Modifier.padding(vertical = 4.dp),
                color = AppTheme.colorScheme.onSurface,
                style = AppTheme.typography.titleSmall
            )
            SwitchRow(
                text = stringResource(StringIds.PREFS_AUTO_BACKUP),
                checked = accountState.autoBackupEnabled,
                onCheckedChange = onAutoBackupChanged
            )
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = stringResource(StringIds.PREFS_AUTO_BACKUP_DESCRIPTION),
                color = AppTheme.colorScheme.onSurface,
                style = AppTheme.typography.bodyMedium
            )
            // The manual backup button is shown only while auto backup is off. AnimatedVisibility
            // animates it in and out when the switch changes.
            AnimatedVisibility(visible = !accountState.autoBackupEnabled) {
                Column {
                    Spacer(modifier = Modifier.height(16.dp))
                    BackupButton(
                        onBackup = onBackup
                    )
                }
            }
            Spacer(modifier = Modifier.height(20.dp))
            // The label, a colon and a space come before either the formatted date or the "never"
            // text.
            val lastBackupDescription =
                "${stringResource(StringIds.LABEL_LAST_BACKUP)}: $lastBackupText"
            Text(
                text = lastBackupDescription,
                color = AppTheme.colorScheme.onSurface,
                style = AppTheme.typography.bodyMedium
            )
            Spacer(modifier = Modifier.height(16.dp))
            actionIconLabel(
                text = stringResource(StringIds.PREFS_RESTORE_FROM_BACKUP)
            ) {
                onRestoreTapped(onRestore)
            }
            // weight(1f) takes the free height of the Column, which pushes the sign-out and delete
            // buttons to the bottom.
            Spacer(modifier = Modifier.weight(1f))
            PrimaryButton(
                text = stringResource(StringIds.SIGN_OUT),
                modifier = Modifier.fillMaxWidth(),
                onClick = {
                    onSignOutTapped { syncedValue -> showSignOutDialog = syncedValue }
                }
            )
            Spacer(modifier = Modifier.height(8.dp))
            DestructiveButton(
                text = stringResource(StringIds.DELETE_ACCOUNT),
                onClick = {
                    onDeleteAccountTapped { syncedValue -> showDeleteDialog = syncedValue }
                },
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}

@Composable
private fun ProviderIcon(provider: AuthProvider, contentDescription: String) {
    // The Apple logo is tinted only in the light theme
    val tintIcon = if (provider.name == "Apple") !isSystemInDarkTheme() else false
    // When the ColorFilter is null, the drawable keeps its own colors.
    val tint = if (tintIcon) ColorFilter.tint(AppTheme.colorScheme.onSurface) else null
    Image(
        painter = painterResource(provider.iconResId),
        contentDescription = contentDescription,
        colorFilter = tint
    )
}

@Composable
private fun BackupButton(
    onBackup: () -> Unit
) {
    actionIconLabel(
        text = stringResource(StringIds.PREFS_BACKUP_NOW)
    ) {
        onBackupTapped(onBackup)
    }
}

/**
 * Dismissing the dialog does nothing except hide the shared holder, which makes isVisible false
 * for AccountContent.
 */
@Composable
fun CreateBackupProgressDialog(
    state: LoadingStateHolder
) {
    showProgressDialog(
        dismissRequest = {
            onCreateBackupDismissed(state)
        },
        state = state,
        content = {}
    )
}

private fun onCreateBackupDismissed(progressState: LoadingStateHolder) {
    progressState.hide()
}

@Composable
fun RestoreBackupProgressDialog(state: LoadingStateHolder) {
    // This has the same dismiss behavior as the backup dialog, passed as a method reference
    // instead of through a helper.
    showProgressDialog(
        dismissRequest = state::hide,
        state = state,
        content = {}
    )
}

/**
 * The value is only forwarded to the lambda, which in AccountContent writes showSignOutDialog.
 */
private fun setSignOutDialogShown(
    isVisible: Boolean,
    onVisibilityChanged: (Boolean) -> Unit
) {
    onVisibilityChanged(isVisible)
}

/**
 * This works like setSignOutDialogShown, but the lambda it gets writes showDeleteDialog.
 */
private fun setDeleteDialogShown(
    isVisible: Boolean,
    onVisibilityChanged: (Boolean) -> Unit
) {
    onVisibilityChanged(isVisible)
}

/**
 * This runs on a dismiss request. It hides the dialog first and logs afterwards, while the
 * cancel-button handler logs first.
 */
private fun onSignOutDialogCancelled(
    onVisibilityChanged: (Boolean) -> Unit
) {
    setSignOutDialogShown(
        isVisible = false,
        onVisibilityChanged = onVisibilityChanged
    )
    AnalyticsManager.trackEvent("SignOut Alert - Canceled")
}

/**
 * It takes no setter, so the sign-out dialog flag is not changed here.
 */
private fun onSignOutDialogConfirmed() {
    AnalyticsManager.trackEvent("SignOut Alert - SignOut Button Tapped")
    AuthManager.signOut()
}

/**
 * Runs when the explicit cancel button is tapped. It logs a different event from the dismiss path.
 */
private fun onSignOutDialogCancelTapped(
    onVisibilityChanged: (Boolean) -> Unit
) {
    AnalyticsManager.trackEvent("SignOut Alert - Cancel Button Tapped")
    setSignOutDialogShown(
        isVisible = false,
        onVisibilityChanged = onVisibilityChanged
    )
}

/**
 * This is the delete dismiss-request path. Like the sign-out one, it hides first and then logs.
 */
private fun onDeleteDialogCancelled(
    onVisibilityChanged: (Boolean) -> Unit
) {
    setDeleteDialogShown(
        isVisible = false,
        onVisibilityChanged = onVisibilityChanged
    )
    AnalyticsManager.trackEvent("Delete Account Alert - Canceled")
}

/**
 * It logs and hides the dialog. The account deletion itself is left to the onDeleteAccount
 * callback, which runs after this returns.
 */
private fun onDeleteDialogConfirmed(
    onVisibilityChanged: (Boolean) -> Unit
) {
    AnalyticsManager.trackEvent("Delete Account Alert - Delete Button Tapped")
    setDeleteDialogShown(
        isVisible = false,
        onVisibilityChanged = onVisibilityChanged
    )
}

/**
 * Runs when the delete dialog's cancel button is tapped. It logs first and then hides.
 */
private fun onDeleteDialogCancelTapped(
    onVisibilityChanged: (Boolean) -> Unit
) {
    AnalyticsManager.trackEvent("Delete Account Alert - Cancel Button Tapped")
    setDeleteDialogShown(
        isVisible = false,
        onVisibilityChanged = onVisibilityChanged
    )
}

/**
 * It logs the tap and then sets the flag to true, which makes AccountContent show LogoutDialog on
 * the next composition.
 */
private fun onSignOutTapped(
    onVisibilityChanged: (Boolean) -> Unit
) {
    AnalyticsManager.trackEvent("Account Screen - SignOut Button Tapped")
    setSignOutDialogShown(
        isVisible = true,
        onVisibilityChanged = onVisibilityChanged
    )
}

/**
 * It logs the tap and then sets showDeleteDialog to true, which opens DeleteAccountDialog.
 */
private fun onDeleteAccountTapped(
    onVisibilityChanged: (Boolean) -> Unit
) {
    AnalyticsManager.trackEvent("Account Screen - Delete Account Button Tapped")
    setDeleteDialogShown(
        isVisible = true,
        onVisibilityChanged = onVisibilityChanged
    )
}

/**
 * Logs the tap and then calls the caller's backup action, in that order.
 */
private fun onBackupTapped(onBackup: () -> Unit) {
    AnalyticsManager.trackEvent("Account Screen - Backup Button Tapped")
    onBackup()
}

/**
 * Logs the tap and then calls the caller's restore action.
 */
private fun onRestoreTapped(onRestore: () -> Unit) {
    AnalyticsManager.trackEvent("Account Screen - Restore Button Tapped")
    onRestore()
}

/**
 * This has the same body as onCloseClicked: a screen-closed event under "Account Screen", then
 * onClose.
 */
private fun onBackClicked(onClose: () -> Unit) {
    Analytics.trackScreenClosed("Account Screen")
    onClose()
}

private fun onCloseClicked(onClose: () -> Unit) {
    Analytics.trackScreenClosed("Account Screen")
    onClose()
}
