/*
 * Builds the chat screen from the view model's state. It draws the message list, the suggestion
 * chips, a typing row, the input bar, a top bar overlay and a snackbar host over a themed
 * background. State flags decide which bottom sheets are shown. Keyed effects turn one-off
 * requests in the state (paywall, collection edit, snackbar) into callbacks and then call the view
 * model's hide methods. Small private handlers log an analytics event, with the origin added,
 * before they call the view model. The theme sets the system bar icon flags and the colour set,
 * and these flags are reset when the screen leaves.
 */
package app.chat

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowInsetsControllerCompat
import app.R
import app.base.BaseActivity
import app.chat.components.ChatInputBar
import app.chat.components.MessageEntryAnimation
import app.chat.SuggestionChips
import app.chat.components.AssistantBubble
import app.chat.components.UserBubble
import app.chat2.ChatChip
import app.chat2.ChatRole
import app.chat2.ChatSource
import app.chat2.fullText as analyticsText
import app.chat2.typeLabel as analyticsType
import app.chat2.shareText
import app.ui.tables.ChatErrorBottomSheet
import app.components.ChatMenuDialog
import app.ui.tables.LeaveChatBottomSheet
import app.ui.tables.ScreenViewedEffect
import app.view.components.MutableSnackbarHost
import app.view.components.ThemeBackgroundForTheme
import com.velmerel.view.components.CloseNavigationIcon
import app.theme.AppTheme
import app.theme.LocalColors as LocalChatColors
import app.theme.chooseColors as chatColors
import theme.toColor
import app.common.util.isDarkColor
import app.common.util.toColorInt
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.SnackbarController
import com.velmerel.managers.SnackbarItem
import com.velmerel.model.UserQuote

/**
 * Used both as the overlay bar's height and in the list's top padding, so the first message starts
 * just below the overlay.
 */
private val topBarHeight = 56.dp

@Composable
fun ChatScreen(
    viewModel: ChatViewModel,
    origin: String,
    onClose: () -> Unit,
    onOpenPaywall: () -> Unit,
    onOpenCollectionEdit: (UserQuote) -> Unit
) {
    // Retrieve Context
    val context = LocalContext.current

    // Retrieve UI State
    val uiState by viewModel.uiState.collectAsState()

    // Kept in remember, so one controller and one host state last across recompositions and a
    // snackbar in progress is not lost.
    val snackbarController = remember { SnackbarController(SnackbarHostState()) }

    // Retrieve Activity
    val activity = context.findActivity<BaseActivity>()

    // Create a list state to control the chat scrolling
    val listState = rememberLazyListState()

    // Create FocusManager to Hide Keyboard
    val focusManager = LocalFocusManager.current

    // Status bar icon color follows the theme
    val isLightBg = remember(uiState.theme.id) {
        // Keyed on the theme id, so the colour conversion only runs when the theme changes. The
        // result feeds both bar appearance flags and, negated, the colour choice.
        isDarkColor(uiState.theme.toColor().toColorInt(context))
    }

    // Re-runs when the activity or the flag changes. The previous run's disposer resets the flags
    // first.
    DisposableEffect(activity, isLightBg) {
        val window = activity.window
        // Every branch must return an onDispose result, so a missing window gets an empty disposer
        // and nothing is changed.
        if (window == null) {
            onDispose { }
        } else {
            val controller = WindowInsetsControllerCompat(window, window.decorView)
            controller.isAppearanceLightStatusBars = isLightBg
            controller.isAppearanceLightNavigationBars = isLightBg

            // Sets both flags back to false rather than to the values they had before this screen
            // set them.
            onDispose {
                // Reset flags
                controller.isAppearanceLightStatusBars = false
                controller.isAppearanceLightNavigationBars = false
            }
        }
    }

    // Receives the negation of isLightBg, so the two appearance flags and the colour set change
    // together.
    val colors = remember(isLightBg) { chatColors(!isLightBg) }

    // List top padding: status bar plus the overlay top bar
    val topBarSpacing = WindowInsets.statusBars.asPaddingValues().calculateTopPadding() + topBarHeight

    // Chips come only from the newest assistant message. They are hidden while a reply is loading,
    // so no stale suggestions appear under the typing row.
    val lastAssistantMessage = uiState.messages.lastOrNull { it.role == ChatRole.ASSISTANT }
    val chips = lastAssistantMessage?.chips ?: emptyList()
    val showChips = chips.isNotEmpty() && !uiState.isLoading

    // Auto-scroll to the last item (messages, chips and typing row)
    LaunchedEffect(uiState.messages.size, showChips, uiState.isLoading) {
        // Mirrors the LazyColumn's items in order: messages, an optional chips row, an optional
        // typing row. Example: 4 messages, chips shown, not loading gives 5 items, so it scrolls
        // to index 4.
        val itemCount = uiState.messages.size + (if (showChips) 1 else 0) + (if (uiState.isLoading) 1 else 0)
        // On an empty list the target would be -1, which is not a valid index.
        if (itemCount > 0) {
            listState.animateScrollToItem(itemCount - 1)
        }
    }

    // Keyed on the id, so the event fires once for each new newest assistant message, and again
    // when the screen re-enters composition.
    LaunchedEffect(lastAssistantMessage?.id) {
        val message = lastAssistantMessage ?: return@LaunchedEffect
        sendAnalytics(
            origin,
            "Chat Screen - Message Viewed",
            mapOf("Message type" to message.analyticsType(), "Message text" to message.analyticsText())
        )
    }

    // NAVIGATION — Paywall sheet request
    LaunchedEffect(uiState.paywallRequest) {
        // The effect only re-runs when the request value changes; hideDialog is called after the
        // callback has opened the paywall.
        if (uiState.paywallRequest != null) {
            sendAnalytics(origin, "Chat Screen - Paywall Shown")
            onOpenPaywall()
            viewModel.hideDialog()
        }
    }

    // NAVIGATION — Collection sheet request (verse preview confirm)
    LaunchedEffect(uiState.collectionEditRequest) {
        // A null request ends the effect, so the callback only runs for a set quote.
        val quote = uiState.collectionEditRequest ?: return@LaunchedEffect
        onOpenCollectionEdit(quote)
        viewModel.hideVerseCard()
    }

    // hideBanner is only reached after the call to showSnackbar returns. The snackbar's action
    // reopens the event's quote.
    LaunchedEffect(uiState.snackbarEvent) {
        val event = uiState.snackbarEvent ?: return@LaunchedEffect
        snackbarController.showSnackbar(
            SnackbarItem.Action(event.collectionName, { viewModel.showQuote(event.quote) })
        )
        viewModel.hideBanner()
    }

    // Analytics on open
    ScreenViewedEffect("Chat Screen - Viewed", mapOf("Origin" to origin))

    // Each sheet is composed only while its state flag is set. The handlers below decide which
    // view model method runs on confirm or dismiss.
    if (uiState.leaveBottomSheetVisible) {
        LeaveChatBottomSheet(
            origin,
            { leaveChat(origin, viewModel, onClose) },
            { onLeaveDismissed(viewModel) }
        )
    }

    if (uiState.unlockBottomSheetVisible) {
        ChatMenuDialog(
            origin,
            { onUnlockTapped(viewModel) },
            { onUnlockDismissed(viewModel) }
        )
    }

    if (uiState.errorBottomSheetVisible) {
        ChatErrorBottomSheet(
            origin,
            { onNewChat(viewModel) }
        )
    }

    // Children are layered in order: background, then the column with list and input, then the top
    // bar overlay, then the snackbar host on top.
    Box(modifier = Modifier.fillMaxSize()) {
        ThemeBackgroundForTheme(uiState.theme, Modifier.fillMaxSize())

        CompositionLocalProvider(LocalChatColors provides colors) {
            // The IME inset padding lifts the input bar above the on-screen keyboard.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .windowInsetsPadding(WindowInsets.ime)
            ) {

                // Messages
                LazyColumn(
                    modifier = Modifier
                        .weight(1f)
                        .pointerInput(Unit) {
                            // A tap anywhere on the list clears focus, which takes focus from the
                            // input field. The Unit key keeps the same gesture detector across
                            // recompositions.
                            detectTapGestures(onTap = { focusManager.clearFocus() })
                        },
                    state = listState,
                    contentPadding = PaddingValues(top = topBarSpacing, bottom = 8.dp)
                ) {
                    // Keys keep each bubble's identity when messages are added. LazyColumn rejects
                    // duplicate keys, so message ids must be unique.
                    items(uiState.messages, key = { it.id }) { message ->
                        MessageEntryAnimation {
                            when (message.role) {

                                ChatRole.ASSISTANT -> {

                                    // A missing map entry reads as null, and comparing with true
                                    // turns that into false.
                                    val isFavorite = uiState.messageFavorites[message.id] == true
                                    val isInCollection = uiState.messageBookmarks[message.id] == true
                                    AssistantBubble(
                                        message = message,
                                        isFavorite = isFavorite,
                                        isSaved = isInCollection,
                                        onFavorite = {
                                            sendAnalytics(origin, "Chat Screen - Favorite Tapped", mapOf("Message Id" to message.id))
                                            viewModel.toggleFavorite(message.id)
                                        },
                                        onSave = {
                                            sendAnalytics(origin, "Chat Screen - Add To Collection Tapped", mapOf("Message Id" to message.id))
                                            viewModel.saveBookmark(message.id)
                                        },
                                        onShare = {
                                            sendAnalytics(origin, "Chat Screen - Share Tapped", mapOf("Message Id" to message.id))
                                            val text = message.shareText()
                                            if (text != null) {
                                                // Sharing is skipped when the message yields no
                                                // share text; the analytics event above is still
                                                // sent.
                                                shareText(context = context, text = text)
                                            }
                                        }
                                    )
                                }

                                ChatRole.USER -> UserBubble(message)
                            }
                        }
                    }

                    if (showChips) {
                        // These fixed string keys must not equal any message id.
                        item(key = "chips") {
                            SuggestionChips(chips) { chip -> onSuggestionTapped(origin, viewModel, chip) }
                        }
                    }

                    if (uiState.isLoading) {
                        item(key = "typing") {
                            // Shown only while loading and always last, which matches the count
                            // used for auto-scroll.
                            ChatComposables.itemContent(this)
                        }
                    }
                }

                // Input area, faded into the background
                val fadeColor = AppTheme.colors.inputBackground
                // The gradient runs from transparent to 70% of the input background, so messages
                // fade out behind the bar.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            Brush.verticalGradient(
                                listOf(
                                    Color.Transparent,
                                    fadeColor.copy(alpha = 0.35f),
                                    fadeColor.copy(alpha = 0.7f)
                                )
                            )
                        )
                ) {
                    // The padding is inside the gradient box, so the gradient also covers the
                    // navigation bar area.
                    Box(modifier = Modifier.windowInsetsPadding(WindowInsets.navigationBars)) {
                        // The bar is disabled while a reply loads. The submit lambda reads
                        // inputText at tap time for the logged prompt.
                        ChatInputBar(
                            uiState.inputText,
                            viewModel::setInputText,
                            { submitPrompt(origin, viewModel, uiState.inputText) },
                            !uiState.isLoading
                        )
                    }
                }
            }

            // Composed after the column, so it draws over the top of the list; the list's top
            // padding keeps the first item clear of it.
            ChatTopBarOverlay(onClose = { onCloseTapped(origin, viewModel) })
        }

        // Aligned to the bottom with IME padding, so snackbars sit above the keyboard and over the
        // input bar.
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .windowInsetsPadding(WindowInsets.ime)
        ) {
            MutableSnackbarHost(snackbarController)
        }
    }

}

/* ---------- Local composables ---------- */

@Composable
private fun ChatTopBarOverlay(onClose: () -> Unit) {
    // Its gradient runs opposite to the input fade: strongest at the top edge, clear at the
    // bottom.
    val topBarColor = AppTheme.colors.topBarBackground
    val iconColor = AppTheme.colors.iconPrimary
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                Brush.verticalGradient(
                    listOf(
                        topBarColor.copy(alpha = 0.7f),
                        topBarColor.copy(alpha = 0.35f),
                        Color.Transparent
                    )
                )
            )
    ) {
        // Total height is the status bar inset plus topBarHeight, which equals topBarSpacing in
        // ChatScreen.
        Box(
            modifier = Modifier
                .windowInsetsPadding(WindowInsets.statusBars)
                .height(topBarHeight),
            contentAlignment = Alignment.TopEnd
        ) {
            CloseNavigationIcon(
                tint = iconColor,
                onClick = onClose
            )
        }
    }
}

/**
 * The prompt is used only for analytics; sendMessage takes no argument and works from the view
 * model's own state.
 */
private fun submitPrompt(
    origin: String,
    viewModel: ChatViewModel,
    prompt: String
) {
    sendAnalytics(origin, "Chat Screen - Text Submitted", mapOf("Prompt" to prompt))
    viewModel.sendMessage()
}

/**
 * Confirm handler for the dialog shown while unlockBottomSheetVisible is set.
 */
private fun onUnlockTapped(viewModel: ChatViewModel) {
    viewModel.markLastActive()
}

/**
 * onClose is not called here; only leaveChat calls it.
 */
private fun onCloseTapped(origin: String, viewModel: ChatViewModel) {
    sendAnalytics(origin, "Chat Screen - Close Tapped")
    viewModel.hideTips()
}


/**
 * Dismiss handler for the same dialog as onUnlockTapped.
 */
private fun onUnlockDismissed(viewModel: ChatViewModel) {
    viewModel.hideMenu()
}

/**
 * The only callback given to the error sheet.
 */
private fun onNewChat(viewModel: ChatViewModel) {
    viewModel.hideExplanation()
}

/**
 * Confirm and dismiss of the leave sheet both call hideVerseFeedback, but only confirm logs the
 * event and closes the screen.
 */
private fun leaveChat(origin: String, viewModel: ChatViewModel, onClose: () -> Unit) {
    sendAnalytics(origin, "Chat Screen - Leave Confirmed")
    viewModel.hideVerseFeedback()
    onClose()
}

private fun onLeaveDismissed(viewModel: ChatViewModel) {
    viewModel.hideVerseFeedback()
}

private fun onSuggestionTapped(
    origin: String,
    viewModel: ChatViewModel,
    chip: ChatChip) {
    // Mode is the value of the ChatSource that ChatSource.fromTrigger returns for the chip's
    // trigger.
    sendAnalytics(origin, "Chat Screen - Suggestion Tapped", mapOf("Suggestion" to chip.title, "Mode" to ChatSource.fromTrigger(chip.trigger).value))
    viewModel.onChipSelected(chip)
}

/* ---------- Utilities ---------- */

private inline fun <reified T : Activity> Context.findActivity(): T {
    // Walks the wrapper chain until it finds a context of type T; reified T makes the is-check
    // possible. Example: a theme wrapper around the activity is passed after one step.
    var ctx = this
    while (ctx is ContextWrapper) {
        if (ctx is T) return ctx
        ctx = ctx.baseContext
    }
    // Reached when the chain ends without a T. ChatScreen calls this during composition, so it
    // throws if the host is not a BaseActivity.
    throw IllegalStateException("No activity found")
}

private fun sendAnalytics(origin: String, event: String, params: Map<String, String> = emptyMap()) {
    // The origin is added last, so it replaces any "Origin" entry the caller passed in params.
    AnalyticsManager2.logEvent(event, params + ("Origin" to origin))
}

private fun shareText(context: Context, text: String) {
    // A plain-text send intent, wrapped in a chooser whose title comes from a string resource.
    val intent = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, text)
    }
    context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_title)))
}
