/*
 * Renders the account screen: a top bar with a close action and a body showing which sign-in
 * provider is in use, with buttons to sign out or delete the account. Each button opens a
 * confirmation dialog held in local remembered state. Only that dialog's confirm callback passes
 * control to the caller's onLogout or onDeleteAccount. Every button tap and dialog outcome is
 * logged through the Analytics alias. A progress dialog overlays the screen while
 * accountState.showProgress is true, and both the close icon and the back handler lead to onClose.
 */
package account

import com.velmerel.view.components.ScreenTopBar
import app.theme.AppTheme
import app.ui.tables.BoxedProgressDialog
import components.DeleteAccountDialog
import components.SignOutDialog
import app.ui.tables.BackHandlerTracker
import app.ui.tables.ScreenViewedEffect
import app.ui.tables.DestructiveButton
import app.ui.tables.PrimaryButton
import app.resources.R
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.material3.Text
import androidx.compose.material3.Scaffold
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.Placeholder
import com.velmerel.managers.AnalyticsManager2 as Analytics

/**
 * Holds no account logic of its own: it reads accountState and reports user intent only through
 * the three callbacks.
 */
@Composable
fun AccountSupabaseScreen(
    accountState: AccountSupabaseState,
    onDeleteAccount: () -> Unit,
    onLogout: () -> Unit,
    onClose: () -> Unit
) {
    ScreenViewedEffect("Account Screen - Viewed")
    Scaffold(
        topBar = {
            ScreenTopBar(
                title = stringResource(R.string.acc_account),
                actions = {
                    CloseButtonContent(
                        onCloseTapped = onClose
                    )
                }
            )
        },
        containerColor = AppTheme.colorScheme.background,
    ) { innerPadding ->
        SignOutAndDeleteButtonsContent(
            accountState = accountState,
            onDeleteClicked = onDeleteAccount,
            onLogoutClicked = onLogout,
            innerPadding = innerPadding
        )
    }
    // System back presses call the same onClose as the top-bar close icon, so both ways out end in
    // the caller's handler.
    BackHandlerTracker("Account Screen", onClose)
}

@Composable
private fun SignOutAndDeleteButtonsContent(
    accountState: AccountSupabaseState,
    onDeleteClicked: () -> Unit,
    onLogoutClicked: () -> Unit,
    innerPadding: PaddingValues
) {
    // These flags live in remember, not in accountState, so they survive recomposition but reset
    // to false when this composable leaves composition.
    var showSignOutDialog by remember { mutableStateOf(false) }
    var showDeleteDialog by remember { mutableStateOf(false) }
    if (showSignOutDialog) {
        // Confirm calls onLogoutClicked without clearing showSignOutDialog, while dismiss and
        // cancel both clear it and log different events.
        SignOutDialog(
            onDismiss = {
                showSignOutDialog = false
                Analytics.logEvent("SignOut Alert - Canceled")
            },
            onConfirm = {
                Analytics.logEvent("SignOut Alert - SignOut Button Tapped")
                onLogoutClicked()
            },
            onCancel = {
                Analytics.logEvent("SignOut Alert - Cancel Button Tapped")
                showSignOutDialog = false
            }
        )
    }
    if (showDeleteDialog) {
        // Confirm clears showDeleteDialog before calling onDeleteClicked, so the confirmation is
        // already hidden when the caller starts the deletion.
        DeleteAccountDialog(
            onDismiss = {
                showDeleteDialog = false
                Analytics.logEvent("Delete Account Alert - Canceled")
            },
            onConfirm = {
                Analytics.logEvent("Delete Account Alert - Delete Button Tapped")
                showDeleteDialog = false
                onDeleteClicked()
            },
            onCancel = {
                Analytics.logEvent("Delete Account Alert - Cancel Button Tapped")
                showDeleteDialog = false
            }
        )
    }
    if (accountState.showProgress) {
        // The empty onDismiss means taps outside or back cannot close it; it goes away only when
        // accountState.showProgress becomes false.
        BoxedProgressDialog(
            onDismiss = { }
        )
    }
    Column(
        modifier = Modifier
            .padding(innerPadding)
            .padding(horizontal = 16.dp)
    ) {
        val provider = accountState.provider
        // With a null provider the column stays empty: neither the sign-in line nor the two
        // buttons are drawn.
        if (provider != null) {
            // The key "icon" must match the id given to appendInlineContent below; the placeholder
            // reserves a 20sp by 20sp box centred on the text line, and ProviderLabelContent draws
            // inside it.
            val inlineContent: Map<String, InlineTextContent> = mapOf(
                Pair(
                    "icon",
                    InlineTextContent(
                        placeholder = Placeholder(
                            width = 20.sp,
                            height = 20.sp,
                            placeholderVerticalAlign = PlaceholderVerticalAlign.Center
                        ),
                        children = {
                            ProviderLabelContent(
                                providerInfo = provider
                            )
                        }
                    )
                )
            )
            Text(
                text = buildAnnotatedString {
                    // The text is built in order: the prefix string, the icon placeholder, then
                    // the name through the format resource. If the subtitle is non-empty, a single
                    // space and the subtitle follow in body style at 60% of textPrimary's alpha.
                    // An empty subtitle adds nothing, not even the space.
                    append(stringResource(R.string.acc_signed_in_with_))
                    appendInlineContent(id = "icon")
                    append(stringResource(R.string.acc_provider_name_format, provider.name))
                    if (provider.subtitle.isNotEmpty()) {
                        append(" ")
                        withStyle(
                            style = AppTheme.typography.body.toSpanStyle().copy(
                                color = AppTheme.colorScheme.textPrimary.copy(alpha = 0.6f)
                            )
                        ) {
                            append(provider.subtitle)
                        }
                    }
                },
                color = AppTheme.colorScheme.textPrimary,
                inlineContent = inlineContent,
                style = AppTheme.typography.body
            )
            // The weighted spacer takes the leftover column height, pushing the two buttons below
            // the sign-in line toward the bottom.
            Spacer(modifier = Modifier.weight(1f))
            // Tapping only logs and opens the confirmation dialog; onLogoutClicked runs later from
            // the dialog's confirm.
            PrimaryButton(
                text = stringResource(R.string.acc_sign_out),
                onClick = {
                    Analytics.logEvent("Account Screen - SignOut Button Tapped")
                    showSignOutDialog = true
                },
                modifier = Modifier.fillMaxWidth()
            )
            Spacer(modifier = Modifier.height(8.dp))
            // Like sign out, this only raises the dialog flag; deletion starts from the dialog's
            // confirm.
            DestructiveButton(
                text = stringResource(R.string.del_delete_account),
                onClick = {
                    Analytics.logEvent("Account Screen - Delete Account Button Tapped")
                    showDeleteDialog = true
                },
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}
