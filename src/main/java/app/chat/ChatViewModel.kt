/*
 * Drives a chat screen by keeping one ChatUiState in a StateFlow that the screen observes and each
 * public method updates. On creation it loads intro messages from the repository. sendMessage and
 * onChipSelected each take a limiter slot, append the user's message, then hand a repository call
 * to runRequest. runRequest appends the reply and updates currentVerse and currentMode, which
 * later requests read as context. Favorite and bookmark actions turn a message into a UserQuote
 * that is cached per message id, so repeated actions on one message reuse the same quote id.
 */
package app.chat

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.chat2.BibleChatLimiter
import app.chat2.ChatChip
import app.chat2.ChatMessage
import app.chat2.quoteText
import app.chat2.ChatRepository
import app.chat2.ChatRole
import app.chat2.ChatSource
import app.chat2.ChatStage
import app.chat2.DailyChatScheduler
import app.chat2.ResponseStyle
import app.collections.CollectionsManager
import app.quotes.CollectionQuoteManager
import app.quotes.QuoteFavoriteToggler
import app.quotes.QuoteResult
import app.themes2.ThemeCatalog
import com.velmerel.managers.FavoriteQuoteManager
import com.velmerel.managers.ThemeManager
import com.velmerel.managers.chat.ChatAction
import com.velmerel.model.UserQuote
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import theme.ThemeDetail

class ChatViewModel(
    private val repository: ChatRepository = ChatRepository(),
    private val markAsFavorite: QuoteFavoriteToggler = QuoteFavoriteToggler(),
    private val bookmarkQuote: CollectionQuoteManager = CollectionQuoteManager(),
) : ViewModel() {

    /**
     * The starting theme comes from the companion helper, so the state holds a theme before any
     * async work runs.
     */
    private val _uiState = MutableStateFlow(
        ChatUiState(theme = resolveInitialTheme())
    )
    val uiState: StateFlow<ChatUiState> = _uiState.asStateFlow()

    // ID сообщения → стабильный UserQuote
    private val quotesByMessageId = mutableMapOf<String, UserQuote>()

    // Контекст для промпта бэка
    private var currentVerse: ChatMessage? = null
    /**
     * Set by chips, by setChatMode and by replies whose content type maps to a ChatSource;
     * sendMessage passes it to the repository.
     */
    private var currentMode: ChatSource? = null
    /**
     * Fallback context for chipText when no verse or prayer is available.
     */
    private var lastSuggestionText: String? = null

    /**
     * Property initializers and init blocks run in declaration order, so _uiState and the context
     * fields exist before loadHistory launches.
     */
    init {
        loadHistory()
    }

    /**
     * Messages without quote text give null. Otherwise the first call for a message id creates a
     * UserQuote with a random id, and later calls return that same instance. The lock is needed
     * because loadBookmarks calls this on an IO thread while click handlers call it from the main
     * thread.
     */
    private fun quoteFor(message: ChatMessage): UserQuote? {
        val text = message.quoteText() ?: return null
        return synchronized(quotesByMessageId) {
            quotesByMessageId.getOrPut(message.id) {
                UserQuote(
                    quote = text,
                    id = UUID.randomUUID().toString()
                )
            }
        }
    }

    // ---------- События от экрана ----------

    fun sendMessage() {
        // Input that is empty or only whitespace is ignored and stays in the field.
        val text = _uiState.value.inputText.trim()
        if (text.isEmpty()) return
        // The limiter is checked before anything is appended, so a refused send keeps the typed
        // text and only raises the unlock sheet.
        if (!BibleChatLimiter.tryConsume()) {
            _uiState.update { it.copy(unlockBottomSheetVisible = true) }
            return
        }

        _uiState.update {
            it.copy(
                inputText = "",
                messages = it.messages + ChatMessage(role = ChatRole.USER, text = text)
            )
        }

        // The user message just added is not an assistant message, so this finds the previous
        // reply. For text "Hi", quote "Q" and author "A" the context is "HiQ -A"; if all three are
        // null, the empty string becomes null.
        val last = _uiState.value.messages.lastOrNull { it.role == ChatRole.ASSISTANT }
        val context = buildString {
            last?.text?.let(::append)
            last?.quote?.let(::append)
            last?.author?.let { append(" -"); append(it) }
        }.ifEmpty { null }
        val verseAuthor = currentVerse?.author

        runRequest {
            repository.sendChat(text, context, currentMode, verseAuthor)
        }
    }

    fun onChipSelected(chip: ChatChip) {
        // The mode changes before the limiter check, so a refused chip still changes the context
        // for the next send.
        currentMode = ChatSource.fromTrigger(chip.trigger)

        if (!BibleChatLimiter.tryConsume()) {
            _uiState.update { it.copy(unlockBottomSheetVisible = true) }
            return
        }

        _uiState.update {
            it.copy(messages = it.messages + ChatMessage(role = ChatRole.USER, text = chip.title))
        }

        // Запоминаем выбранную подсказку — она станет контекстом для следующих запросов.
        if (chip.origin == ChatStage.SUGGESTIONS) lastSuggestionText = chip.title

        // Computed before the request starts, from history that already includes the chip's user
        // message.
        val content = chipText(chip)
        // Only VERSE chips pass the current verse's author.
        val verseAuthor = if (chip.trigger == ChatAction.VERSE) currentVerse?.author else null

        runRequest {
            when (chip.origin) {
                // A missing id throws inside runRequest's try, which ends the loader and shows the
                // error sheet.
                ChatStage.INTRO -> repository.fetchSuggestions(
                    chip.trigger,
                    chip.id ?: error("intro chip has no id")
                )
                ChatStage.SUGGESTIONS, ChatStage.CHAT_CONTENT ->
                    repository.generateReply(chip.trigger, content, verseAuthor)
            }
        }
    }

    fun toggleFavorite(messageId: String) {
        // An unknown id, or a message with no quote text, does nothing.
        val quote = _uiState.value.messages.find { it.id == messageId }?.let(::quoteFor) ?: return

        viewModelScope.launch {
            // The toggler returns the new state, which is stored for this message id.
            val nowFavorite = markAsFavorite.toggleFavorite(quote)
            _uiState.update {
                it.copy(messageFavorites = it.messageFavorites + (messageId to nowFavorite))
            }
        }
    }

    fun saveBookmark(messageId: String) {
        val quote = _uiState.value.messages.find { it.id == messageId }?.let(::quoteFor) ?: return

        viewModelScope.launch {
            // Added marks the message bookmarked and posts a snackbar with the collection name.
            // SingleCollection records false. With multiple collections or none, the quote goes to
            // collectionEditRequest instead.
            when (val result = bookmarkQuote.saveQuote(quote)) {
                is QuoteResult.Added -> _uiState.update {
                    it.copy(
                        messageBookmarks = it.messageBookmarks + (messageId to true),
                        snackbarEvent = ChatSnackbarEvent(result.collection.name, quote)
                    )
                }
                is QuoteResult.SingleCollection -> _uiState.update {
                    it.copy(messageBookmarks = it.messageBookmarks + (messageId to false))
                }
                QuoteResult.MultipleCollections,
                QuoteResult.NoCollections -> _uiState.update { it.copy(collectionEditRequest = quote) }
            }
        }
    }

    fun loadBookmarks() {
        viewModelScope.launch {
            // Reads the messages as they are at this moment. The resulting maps replace the
            // previous ones, so earlier per-message results are overwritten.
            val (favorites, bookmarks) = withContext(Dispatchers.IO) {
                val favs = mutableMapOf<String, Boolean>()
                val books = mutableMapOf<String, Boolean>()
                for (message in _uiState.value.messages) {
                    val quote = quoteFor(message) ?: continue
                    favs[message.id] = FavoriteQuoteManager.isFavorite(quote)
                    books[message.id] = CollectionsManager.containsQuote(quote)
                }
                favs to books
            }
            _uiState.update { it.copy(messageFavorites = favorites, messageBookmarks = bookmarks) }
        }
    }

    fun showQuote(quote: UserQuote) {
        _uiState.update { it.copy(collectionEditRequest = quote) }
    }

    fun setInputText(text: String) {
        _uiState.update { it.copy(inputText = text) }
    }

    fun hideSuggestions() { _uiState.update { it.copy(paywallRequest = null) } }
    fun hideBanner() { _uiState.update { it.copy(snackbarEvent = null) } }
    fun hideVerseCard() { _uiState.update { it.copy(collectionEditRequest = null) } }
    fun hideExplanation() { _uiState.update { it.copy(errorBottomSheetVisible = false) } }
    fun hideVerseFeedback() { _uiState.update { it.copy(leaveBottomSheetVisible = false) } }
    fun hideDialog() { _uiState.update { it.copy(unlockBottomSheetVisible = false) } }
    fun hideTips() { _uiState.update { it.copy(leaveBottomSheetVisible = true) } }
    fun hideMenu() { _uiState.update { it.copy(unlockBottomSheetVisible = false) } }

    /** Фиксируем текущее время. */
    fun markLastActive() {
        val now = System.currentTimeMillis()
        // hideSuggestions clears this timestamp again.
        _uiState.update { it.copy(paywallRequest = now) }
    }

    // ---------- Внутреннее ----------

    private fun loadHistory() {
        viewModelScope.launch {
            try {
                // Intro messages are added after any messages already in the state. A failure only
                // raises the error sheet and is not retried.
                val history = repository.fetchIntro()
                _uiState.update { it.copy(messages = it.messages + history) }
            } catch (e: Throwable) {
                _uiState.update { it.copy(errorBottomSheetVisible = true) }
            }
        }
    }

    /**
     * Before any verse arrives, the chip with id "different_verse" is removed; once a verse
     * exists, "show_verse" is removed instead.
     */
    private fun filterChipsFor(base: List<ChatChip>): List<ChatChip> {
        val hidden = if (currentVerse == null) "different_verse" else "show_verse"
        return base.filter { it.id != hidden }
    }

    /** Общий паттерн запроса: лоадер → ответ в чат; при сбое — показ ошибки. */
    private fun runRequest(block: suspend () -> ChatMessage) {
        // The loader is set synchronously, before the coroutine starts.
        _uiState.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            try {
                val reply = block()
                // This must run before filterChipsFor, so the first verse reply already has its
                // chips filtered as if a verse exists.
                if (reply.contentType == ResponseStyle.VERSE) currentVerse = reply
                val message = reply.copy(chips = filterChipsFor(reply.chips))
                // The mode changes only when the content type maps to a ChatSource; otherwise the
                // old mode stays.
                ChatSource.fromContentType(message.contentType)?.let { currentMode = it }
                _uiState.update { it.copy(isLoading = false, messages = it.messages + message) }

                // Обновляем планировщик ежедневного пуша в фоне
                viewModelScope.launch(Dispatchers.IO) {
                    DailyChatScheduler.INSTANCE.scheduleDailyChat()
                }
            } catch (_: Throwable) {
                // On any failure nothing is appended; the loader stops and the error sheet shows.
                _uiState.update { it.copy(isLoading = false, errorBottomSheetVisible = true) }
            }
        }
    }

    /** Выбор контекста для запроса по кнопке, в зависимости от действия и истории чата. */
    private fun chipText(chip: ChatChip): String? {
        // Picks the text sent along with a chip request, based on the chip's action.
        val last = _uiState.value.messages.lastOrNull { it.role == ChatRole.ASSISTANT }
        return when (chip.trigger) {
            // Uses the current verse as "quote -author", with missing parts left empty, e.g. quote
            // "Q" and no author gives "Q -". With no verse it falls back to the last suggestion.
            ChatAction.EXPLANATION -> currentVerse
                ?.let { "${it.quote.orEmpty()} -${it.author.orEmpty()}" }
                ?: lastSuggestionText

            // If the latest reply is a verse, that verse is used. Otherwise the quote of the
            // latest prayer message is used, then the last suggestion.
            ChatAction.PRAYER -> when {
                last != null && last.contentType == ResponseStyle.VERSE ->
                    "${last.quote.orEmpty()} -${last.author.orEmpty()}"
                else -> _uiState.value.messages.lastOrNull { it.contentType == ResponseStyle.PRAYER }
                    ?.quote ?: lastSuggestionText
            }

            // These actions send only the last suggestion, which may be null.
            ChatAction.VERSE, ChatAction.GUIDANCE -> lastSuggestionText
        }
    }

    /** The chat's context for the next request, e.g. PRAYER when opened from a prayer reminder. */
    fun setChatMode(mode: ChatSource) {
        // Only sets the mode; it takes effect on the next sendMessage or chip reply.
        currentMode = mode
    }

    /** A back press asks to leave: the leave sheet opens, as the close button does. */
    fun onBackPressed() {
        // Only opens the leave sheet; nothing in this class ends the screen.
        _uiState.update { it.copy(leaveBottomSheetVisible = true) }
    }

    /**
     * This runs during property initialization; any exception from ThemeManager, or a null result,
     * falls back to the catalog default.
     */
    companion object {
        /** Текущая тема, иначе тема по умолчанию. */
        private fun resolveInitialTheme(): ThemeDetail =
            runCatching { ThemeManager.currentTheme() }.getOrNull()
                ?: ThemeCatalog.defaultTheme()
    }
}
