/*
 * Shows a screen where the user types or pastes text and imports it, with the view model as the
 * only source of state. The outer composable collects the view model's uiState and turns one-time
 * values in it (imported text, error text) into callbacks and snackbar messages. The inner content
 * composable only draws state and forwards user actions back as callbacks. Closing, by back press
 * or the top-bar icon, goes through one guard that ignores it while loading and otherwise resets
 * the view model.
 */
package app.quote.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import app.res.R
import ui.theme.AppTheme
import app.ui.tables.PrimaryButton
import app.ui.tables.SmallPrimaryButton
import app.ui.tables.TextEditorField
import com.velmerel.view.components.BackNavigationIcon
import app.ui.tables.SnackbarHost
import com.velmerel.view.components.ScreenTopBar
import com.velmerel.managers.ActionItem
import com.velmerel.managers.rememberGameSearchState

/**
 * The view model key is fixed, so every call in the same ViewModelStoreOwner shares one instance;
 * open(origin) runs again only when origin changes.
 */
@Composable
fun ImportOwnContentScreen(
    origin: String,
    onClose: () -> Unit,
    onImported: (String) -> Unit,
    viewModel: ImportOwnContentViewModel = viewModel(key = "import_own_content"),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val clipboardManager = LocalClipboardManager.current
    // rememberUpdatedState lets the long-lived effect below call the newest onImported without
    // restarting when the caller passes a new lambda.
    val currentOnImported by rememberUpdatedState(onImported)
    LaunchedEffect(origin) {
        viewModel.open(origin)
    }
    // Acts only when importedText becomes non-null: it resets the view model first, then hands the
    // text to the caller. A null value ends the effect with no action.
    LaunchedEffect(uiState.importedText) {
        val text = uiState.importedText ?: return@LaunchedEffect
        viewModel.reset()
        currentOnImported(text)
    }
    val controller = rememberGameSearchState()
    // Clears the error from the state before it is shown, so it is shown once.
    LaunchedEffect(uiState.errorText) {
        val message = uiState.errorText ?: return@LaunchedEffect
        viewModel.clearError()
        controller.show(ActionItem.TitleItem(message))
    }

    // Back press and the top-bar icon both do nothing while a save is loading; otherwise the view
    // model is reset before onClose is called.
    fun close() {
        if (uiState.isLoading) return
        viewModel.reset()
        onClose()
    }

    BackHandler(onBack = ::close)
    // Paste goes through syncTextFieldValue, not onTextChanged. An empty clipboard or one without
    // text is sent on as an empty string.
    ImportOwnContentContent(
        state = uiState,
        onClose = ::close,
        onTextChanged = viewModel::onTextChanged,
        onPaste = {
            viewModel.syncTextFieldValue(clipboardManager.getText()?.text ?: "")
        },
        onSave = viewModel::onSave,
        snackbarHost = { SnackbarHost(controller) },
    )
}

/**
 * Draws only what it receives, so it can be shown with any ImportUiState; when no snackbarHost is
 * passed, a shared empty content is used.
 */
@Composable
private fun ImportOwnContentContent(
    state: ImportUiState,
    onClose: () -> Unit,
    onTextChanged: (String) -> Unit,
    onPaste: () -> Unit,
    onSave: () -> Unit,
    snackbarHost: @Composable () -> Unit = ImportOwnContentSingletons.emptyContent,
) {
    val focusRequester = remember { FocusRequester() }
    // requestFocus can throw if the requester is not yet attached to a field; runCatching drops
    // that, and the field just stays unfocused.
    LaunchedEffect(Unit) {
        runCatching { focusRequester.requestFocus() }
    }
    Scaffold(
        topBar = {
            ScreenTopBar(
                title = stringResource(R.string.importTitle),
                navigationIcon = {
                    BackNavigationIcon(onClick = onClose)
                },
            )
        },
        snackbarHost = snackbarHost,
        containerColor = AppTheme.colorScheme.background,
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .imePadding()
                .padding(horizontal = 16.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // The weighted, scrolling inner column takes the leftover height, which keeps the
            // import button at the bottom. imePadding lifts the whole layout above the keyboard.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    stringResource(R.string.importHeadline),
                    color = AppTheme.colorScheme.onBackground,
                    style = AppTheme.typography.headline,
                )
                // The text field and its paste button are both disabled while loading, so the text
                // cannot change during a save.
                TextEditorField(
                    value = state.textFieldValue,
                    onValueChange = onTextChanged,
                    placeholder = stringResource(R.string.importFieldLabel),
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(200.dp),
                    enabled = !state.isLoading,
                    focusRequester = focusRequester,
                    trailingContent = {
                        SmallPrimaryButton(
                            text = stringResource(R.string.pasteButtonText),
                            enabled = !state.isLoading,
                            onClick = onPaste,
                        )
                    },
                )
            }
            // While loading, the text button is replaced by a container with an empty click
            // handler and fixed shared content, so repeated taps cannot start another save.
            if (state.isLoading) {
                PrimaryButton(
                    modifier = Modifier.fillMaxWidth(),
                    onClick = {},
                    content = ImportOwnContentSingletons.primaryButtonContent,
                )
            } else {
                // Saving is enabled or disabled only by state.isSaveEnabled, which the view model
                // computes.
                PrimaryButton(
                    text = stringResource(R.string.importButtonText),
                    modifier = Modifier.fillMaxWidth(),
                    enabled = state.isSaveEnabled,
                    onClick = onSave,
                )
            }
        }
    }
}
