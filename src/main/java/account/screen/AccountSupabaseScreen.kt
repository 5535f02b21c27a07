/*
 * Renders the account screen: a scaffold whose top-bar action depends on login state, and a body
 * showing the sign-in provider with sign-out and delete-account buttons. Each tap goes through a
 * small private handler that logs an analytics event and then either flips a local alert flag or
 * calls one of the caller's callbacks. Whether each alert is visible is held in two remembered
 * booleans inside AccountDetailsContent. The handlers get setter lambdas for those flags rather
 * than the state itself.
 */
package account.screen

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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import auth.AuthProvider
import com.velmerel.managers.Analytics
import components.DeleteAccountAlert
import app.ui.tables.DestructiveButton
import app.ui.tables.PrimaryButton
import app.ui.tables.BackHandlerTracker
import components.ShowSpinner
import components.SignOutAlert
import app.ui.tables.ScreenViewedEffect
import components.closeButton
import com.velmerel.view.components.ScreenTopBar
import components.updateHomeButton
import app.res.StringIds
import ui.theme.AppTheme

/**
 * Both the top-bar action and the system back press end in onClose. Sign-out and deletion run only
 * after the user confirms them in an alert.
 */
@Composable
internal fun AccountSupabaseScreen(
    accountState: AccountState,
    onDeleteAccount: () -> Unit,
    onLogout: () -> Unit,
    onClose: () -> Unit,
    isLoggedIn: Boolean = false
) {
    ScreenViewedEffect("Account Screen - Viewed")

    Scaffold(
        topBar = {
            AccountScreenScaffold(
                isLoggedIn = isLoggedIn,
                onClose = onClose
            )
        },
        containerColor = AppTheme.colorScheme.background,
    ) { paddingValues ->
        AccountDetailsContent(
            onDeleteAccount = onDeleteAccount,
            onLogout = onLogout,
            paddingValues = paddingValues,
            accountState = accountState
        )
    }

    // A back press calls onClose directly and bypasses onAccountActionClicked, so the trackScreen
    // or trackScreenClosed call made there does not happen on this path.
    BackHandlerTracker(
        screenTitle = "Account Screen",
        onBack = onClose
    )
}

@Composable
private fun AccountScreenScaffold(
    isLoggedIn: Boolean,
    onClose: () -> Unit
) {
    ScreenTopBar(
        title = stringResource(StringIds.account_title),
        actions = {
            AccountActionButton(
                isLoggedIn = isLoggedIn,
                onClick = onClose
            )
        }
    )
}

@Composable
private fun AccountActionButton(
    isLoggedIn: Boolean,
    onClick: () -> Unit
) {
    // Wrapping onClick here means the analytics call always runs before the close callback,
    // whichever button is shown.
    val onAction = { onAccountActionClicked(isLoggedIn, onClick) }

    // A logged-in user gets updateHomeButton and anyone else gets closeButton, but both end up
    // calling the same onClose.
    if (isLoggedIn) {
        updateHomeButton(onAccountActionClicked = onAction)
    } else {
        closeButton(onAction)
    }
}

/**
 * Logged in logs trackScreen and otherwise logs trackScreenClosed. In both cases onClick runs
 * afterwards.
 */
private fun onAccountActionClicked(isLoggedIn: Boolean, onClick: () -> Unit) {
    if (isLoggedIn) {
        Analytics.trackScreen("Account Screen")
    } else {
        Analytics.trackScreenClosed("Account Screen")
    }
    onClick()
}

@Composable
private fun AccountDetailsContent(
    onDeleteAccount: () -> Unit,
    onLogout: () -> Unit,
    paddingValues: PaddingValues,
    accountState: AccountState
) {
    // The remembered flags survive recomposition but start again at false when this composable
    // leaves the composition and returns.
    var showSignOutAlert by remember { mutableStateOf(false) }
    var showDeleteAccountAlert by remember { mutableStateOf(false) }

    if (showSignOutAlert) {
        // Confirming only logs and calls onLogout and does not reset showSignOutAlert. Only
        // onCancel and onCancelTapped set it back to false.
        SignOutAlert(
            onCancel = { onSignOutAlertCanceled({ showSignOutAlert = it }) },
            onClose = { onSignOutConfirmed(onLogout) },
            onCancelTapped = { onSignOutCancelTapped({ showSignOutAlert = it }) }
        )
    }

    // Confirming here clears the flag before calling onDeleteAccount, so the alert is dismissed as
    // the deletion is requested.
    if (showDeleteAccountAlert) {
        DeleteAccountAlert(
            onCancel = { onDeleteAlertCanceled({ showDeleteAccountAlert = it }) },
            onDelete = { onDeleteAlertConfirmed(onDeleteAccount, { showDeleteAccountAlert = it }) },
            onCancelTapped = { onDeleteAlertCancelTapped({ showDeleteAccountAlert = it }) }
        )
    }

    // The spinner is drawn in addition to the content below, not in place of it.
    if (accountState.showProgress) {
        ShowSpinner {}
    }

    Column(
        modifier = Modifier
            .padding(paddingValues)
            .padding(horizontal = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // With a null provider the Column has no children, so the text and both buttons are
        // hidden.
        accountState.provider?.let { provider ->
            // The provider's icon is drawn inline in the text at the "icon" placeholder
            val inlineContent = mapOf(
                "icon" to InlineTextContent(
                    Placeholder(20.sp, 20.sp, PlaceholderVerticalAlign.Center)
                ) { ProviderIcon(provider) }
            )
            // The text is built as prefix, then the inline icon, then the formatted provider name.
            // For a provider whose email is not empty, a space and the email at 60% text alpha
            // come next. With an empty email nothing follows the name, not even the space.
            val annotatedString = buildAnnotatedString {
                append(stringResource(StringIds.account_provider_prefix))
                appendInlineContent("icon")
                append(stringResource(StringIds.account_delete_provider_email, provider.name))
                if (provider.email.isNotEmpty()) {
                    append(" ")
                    withStyle(
                        AppTheme.typography.body.toSpanStyle()
                            .copy(color = AppTheme.colorScheme.textPrimary.copy(alpha = 0.6f))
                    ) {
                        append(provider.email)
                    }
                }
            }
            Text(
                text = annotatedString,
                color = AppTheme.colorScheme.textPrimary,
                inlineContent = inlineContent,
                style = AppTheme.typography.body
            )
            // The weighted spacer takes the height left over in the Column, which pushes the two
            // buttons toward the bottom of the padded area.
            Spacer(Modifier.weight(1f))
            PrimaryButton(
                text = stringResource(StringIds.sign_out),
                modifier = Modifier.fillMaxWidth(),
                buttonAction = { onSignOutButtonTapped({ showSignOutAlert = it }) }
            )
            Spacer(Modifier.height(8.dp))
            DestructiveButton(
                buttonAction = { onDeleteAccountTapped({ showDeleteAccountAlert = it }) },
                text = stringResource(StringIds.account_delete_title),
                modifier = Modifier.fillMaxWidth()
            )
        }
    }

}

@Composable
private fun ProviderIcon(provider: AuthProvider) {
    // The icon is tinted with the primary text colour only when the provider name is exactly
    // "Apple" and the theme is light. In every other case it keeps its own colours.
    Image(
        painter = painterResource(provider.icon),
        contentDescription = "",
        colorFilter = if (provider.name == "Apple" && !isSystemInDarkTheme()) ColorFilter.tint(AppTheme.colorScheme.textPrimary) else null
    )
}

/**
 * Logs the tap first and then opens the sign-out alert. The two cancel handlers below do the
 * reverse and close the alert.
 */
private fun onSignOutButtonTapped(setShowSignOutAlert: (Boolean) -> Unit) {
    Analytics.logEvent("Account Screen - SignOut Button Tapped")
    setShowSignOutAlert(true)
}

private fun onDeleteAccountTapped(setShowDeleteAccountAlert: (Boolean) -> Unit) {
    Analytics.logEvent("Account Screen - Delete Account Button Tapped")
    setShowDeleteAccountAlert(true)
}

/**
 * This handler and onSignOutCancelTapped both close the alert but log different events, so
 * analytics can tell a dismissal from a press on the Cancel button.
 */
private fun onSignOutAlertCanceled(setShowSignOutAlert: (Boolean) -> Unit) {
    setShowSignOutAlert(false)
    Analytics.logEvent("SignOut Alert - Canceled")
}

private fun onDeleteAlertCanceled(setShowDeleteAccountAlert: (Boolean) -> Unit) {
    setShowDeleteAccountAlert(false)
    Analytics.logEvent("Delete Account Alert - Canceled")
}

/**
 * This only logs the event and hands off to the caller. Any progress display or closing of the
 * alert after that depends on what the caller does.
 */
private fun onSignOutConfirmed(onSignOut: () -> Unit) {
    Analytics.logEvent("SignOut Alert - SignOut Button Tapped")
    onSignOut()
}

/**
 * The flag is reset before onDelete, so the alert is already closed if onDelete changes state or
 * navigates away.
 */
private fun onDeleteAlertConfirmed(onDelete: () -> Unit, setShowDeleteAccountAlert: (Boolean) -> Unit) {
    Analytics.logEvent("Delete Account Alert - Delete Button Tapped")
    setShowDeleteAccountAlert(false)
    onDelete()
}

private fun onSignOutCancelTapped(setShowSignOutAlert: (Boolean) -> Unit) {
    Analytics.logEvent("SignOut Alert - Cancel Button Tapped")
    setShowSignOutAlert(false)
}

/**
 * This is the same as onDeleteAlertCanceled except that it logs before hiding the alert and uses a
 * different event name.
 */
private fun onDeleteAlertCancelTapped(setShowDeleteAccountAlert: (Boolean) -> Unit) {
    Analytics.logEvent("Delete Account Alert - Cancel Button Tapped")
    setShowDeleteAccountAlert(false)
}
