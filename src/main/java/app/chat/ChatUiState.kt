/*
 * Holds the whole chat screen state as one immutable value, so any change produces a copy with the
 * changed fields. The defaults give an idle, empty screen with the catalog's default theme and
 * every bottom sheet hidden. The paywall, collection edit and snackbar fields stay null until a
 * request is set.
 */
package app.chat

import app.chat2.ChatMessage
import app.themes2.ThemeCatalog
import com.velmerel.model.UserQuote
import theme.ThemeDetail

data class ChatUiState(
    val theme: ThemeDetail = ThemeCatalog.defaultTheme(),
    val messages: List<ChatMessage> = emptyList(),
    val messageFavorites: Map<String, Boolean> = emptyMap(),
    val messageBookmarks: Map<String, Boolean> = emptyMap(),
    val isLoading: Boolean = false,
    val inputText: String = "",
    val paywallRequest: Long? = null,
    val collectionEditRequest: UserQuote? = null,
    val snackbarEvent: ChatSnackbarEvent? = null,
    val leaveBottomSheetVisible: Boolean = false,
    val unlockBottomSheetVisible: Boolean = false,
    val errorBottomSheetVisible: Boolean = false,
)
