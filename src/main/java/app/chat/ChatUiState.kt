package app.chat

import app.themes2.ThemeCatalog
import com.velmerel.model.UserQuote
import theme.ThemeDetail

/**
 * The defaults describe an idle, empty chat with the catalog's default theme. Nullable requests
 * and events mean nothing is pending, and all sheets start hidden.
 */
data class ChatUiState(
    val theme: ThemeDetail = ThemeCatalog.default(),
    val messages: List<Any> = emptyList(),
    val messageFavorites: Map<Any, Any> = emptyMap(),
    val messageBookmarks: Map<Any, Any> = emptyMap(),
    val isLoading: Boolean = false,
    val inputText: String = "",
    val paywallRequest: Long? = null,
    val collectionEditRequest: UserQuote? = null,
    val snackbarEvent: ChatSnackbarEvent? = null,
    val leaveBottomSheetVisible: Boolean = false,
    val unlockBottomSheetVisible: Boolean = false,
    val errorBottomSheetVisible: Boolean = false,
)
