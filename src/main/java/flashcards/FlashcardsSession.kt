package flashcards

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Replay
import androidx.compose.material.icons.filled.Shuffle
import androidx.compose.material.icons.automirrored.filled.Undo
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.theme.AppTheme
import app.ui.tables.PrimaryButton
import app.ui.tables.SecondaryButton
import com.velmerel.managers.QuoteListRepository
import com.velmerel.managers.toQuote
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import resources.R
import routes.FlashcardsCategoryToggleRoute

/** One card of a session: a quote on the front, its author on the back. */
data class FlashcardsCard(val id: String, val text: String, val author: String)

/** How a session went: the cards known and not known. */
data class FlashcardsSummary(val known: Int = 0, val unknown: Int = 0) {
    val total: Int get() = known + unknown
}

/**
 * A session over [cards]: [index] is the card shown (cards.size once all are answered), [answers]
 * holds known or not for each card answered, in deck order. [shouldClose] asks the screen to close
 * the flow and [pendingRoute] to open another destination.
 */
data class FlashcardsSessionState(
    val isLoading: Boolean = true,
    val categoryIds: List<String>? = null,
    val cards: List<FlashcardsCard> = emptyList(),
    val index: Int = 0,
    val isFlipped: Boolean = false,
    val answers: List<Boolean> = emptyList(),
    val isEmptyDialogVisible: Boolean = false,
    val shouldClose: Boolean? = null,
    val pendingRoute: Any? = null,
    val summary: FlashcardsSummary = FlashcardsSummary(),
) {
    val current: FlashcardsCard? get() = cards.getOrNull(index)
    val isFinished: Boolean get() = !isLoading && cards.isNotEmpty() && index >= cards.size
}

class FlashcardsSessionViewModel : ViewModel() {
    private val state = MutableStateFlow(FlashcardsSessionState())

    val uiState: StateFlow<FlashcardsSessionState>
        get() = state

    /**
     * Deals the quotes of [categoryIds] as cards, in random order. A deck of the same categories
     * that is not finished yet (coming back from the summary to repeat the unknown cards) is kept.
     * With no category chosen the category picker is asked for; with no quote in them, the empty
     * dialog is shown.
     */
    fun start(categoryIds: List<String>) {
        val s = state.value
        if (s.categoryIds == categoryIds && !s.isLoading && !s.isFinished && s.cards.isNotEmpty()) return
        if (categoryIds.isEmpty()) {
            // Back from the picker with still no category, the flow closes instead of asking again.
            state.update {
                if (it.pendingRoute == null) it.copy(pendingRoute = FlashcardsCategoryToggleRoute)
                else it.copy(pendingRoute = null, shouldClose = true)
            }
            return
        }
        state.value = FlashcardsSessionState(categoryIds = categoryIds)
        viewModelScope.launch {
            val cards = withContext(Dispatchers.IO) {
                QuoteListRepository.getQuotesForCategories(categoryIds).map { userQuote ->
                    val quote = userQuote.toQuote()
                    FlashcardsCard(userQuote.id, quote.text, quote.author)
                }
            }.shuffled()
            state.update { it.copy(isLoading = false, cards = cards, isEmptyDialogVisible = cards.isEmpty()) }
        }
    }

    /** Turns the card shown to its other side. */
    fun onCardFlip() {
        state.update { it.copy(isFlipped = !it.isFlipped) }
    }

    /** A card swiped to the right was known, to the left it was not. */
    fun onCardSwipe(toRight: Boolean) {
        onAnswer(toRight)
    }

    /** Records whether the card shown was known and shows the next one, front side up. */
    fun onAnswer(known: Boolean) {
        state.update { s ->
            if (s.current == null) s
            else s.copy(index = s.index + 1, answers = s.answers + known, isFlipped = false)
        }
    }

    /** Takes back the last answer: its card is shown again. */
    fun onUndo() {
        state.update { s ->
            if (s.answers.isEmpty()) s
            else s.copy(index = s.index - 1, answers = s.answers.dropLast(1), isFlipped = false)
        }
    }

    /** Shuffles the cards not answered yet; the answered ones keep their place. */
    fun onShuffle() {
        state.update { s ->
            s.copy(cards = s.cards.take(s.index) + s.cards.drop(s.index).shuffled(), isFlipped = false)
        }
    }

    /** Starts the same deck over, every answer dropped. */
    fun onRestart() {
        state.update { it.copy(index = 0, answers = emptyList(), isFlipped = false) }
    }

    /** The empty dialog is dismissed by closing the flow: there is nothing to practise. */
    fun onDismissDialog() {
        state.update { it.copy(isEmptyDialogVisible = false, shouldClose = true) }
    }

    /** Ends the session: the summary counts the answers given so far, and the deck is finished. */
    fun finishSession() {
        state.update { s ->
            s.copy(
                index = s.cards.size,
                summary = FlashcardsSummary(known = s.answers.count { it }, unknown = s.answers.count { !it }),
            )
        }
    }

    /** A new round over the cards that were not known. */
    fun onRepeat() {
        state.update { s ->
            val unknown = s.cards.take(s.answers.size).filterIndexed { i, _ -> !s.answers[i] }
            if (unknown.isEmpty()) s
            else s.copy(cards = unknown.shuffled(), index = 0, answers = emptyList(), isFlipped = false)
        }
    }
}

/**
 * The session: the card shown (a tap turns it, a swipe answers it), the known and not-known
 * buttons, and undo, shuffle and restart above; once every card is answered, the way to the
 * summary ([onFinish]).
 */
@Composable
fun FlashcardsSessionScreen(
    state: FlashcardsSessionState,
    onCardFlip: () -> Unit,
    onFinish: () -> Unit,
    onCardSwipe: (Boolean) -> Unit,
    onAnswer: (Boolean) -> Unit,
    onUndo: () -> Unit,
    onShuffle: () -> Unit,
    onRestart: () -> Unit,
    onDismissDialog: () -> Unit,
) {
    if (state.isEmptyDialogVisible) {
        AlertDialog(
            onDismissRequest = onDismissDialog,
            title = { Text(stringResource(R.string.empty_category_title)) },
            text = { Text(stringResource(R.string.empty_category_text)) },
            confirmButton = { TextButton(onClick = onDismissDialog) { Text(stringResource(R.string.close)) } },
        )
    }
    Scaffold(
        topBar = {
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(R.string.flashcards_remaining, (state.cards.size - state.index).coerceAtLeast(0)),
                    modifier = Modifier.weight(1f).padding(start = 8.dp),
                    color = AppTheme.colorScheme.textPrimary,
                    style = AppTheme.typography.body,
                )
                IconButton(onClick = onUndo, enabled = state.answers.isNotEmpty()) {
                    Icon(Icons.AutoMirrored.Filled.Undo, contentDescription = null)
                }
                IconButton(onClick = onShuffle) { Icon(Icons.Filled.Shuffle, contentDescription = null) }
                IconButton(onClick = onRestart) { Icon(Icons.Filled.Replay, contentDescription = null) }
            }
        },
        containerColor = AppTheme.colorScheme.background,
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            val card = state.current
            if (card != null) {
                FlashcardsCardView(card, state.isFlipped, onCardFlip, onCardSwipe, Modifier.weight(1f).fillMaxWidth())
                Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                    SecondaryButton(
                        text = stringResource(R.string.flashcards_not_known),
                        modifier = Modifier.weight(1f).testTag("flashcards.answer.unknown"),
                        onClick = { onAnswer(false) },
                    )
                    PrimaryButton(
                        text = stringResource(R.string.flashcards_known),
                        modifier = Modifier.weight(1f).testTag("flashcards.answer.known"),
                        onClick = { onAnswer(true) },
                    )
                }
            } else if (state.isFinished) {
                Spacer(Modifier.weight(1f))
                Text(
                    text = stringResource(R.string.flashcards_done_title),
                    color = AppTheme.colorScheme.textPrimary,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.titleLarge,
                )
                Spacer(Modifier.weight(1f))
                PrimaryButton(
                    text = stringResource(R.string.flashcards_see_results),
                    modifier = Modifier.fillMaxWidth().testTag("flashcards.cta.seeresults"),
                    onClick = onFinish,
                )
            }
        }
    }
}

/** The card: the quote, or its author once turned. A drag past a third of its width answers it. */
@Composable
private fun FlashcardsCardView(
    card: FlashcardsCard,
    isFlipped: Boolean,
    onFlip: () -> Unit,
    onSwipe: (Boolean) -> Unit,
    modifier: Modifier,
) {
    val drag = remember(card.id) { mutableFloatStateOf(0f) }
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(24.dp))
            .background(AppTheme.colorScheme.cardBackground)
            .pointerInput(card.id) {
                detectHorizontalDragGestures(
                    onDragEnd = {
                        if (kotlin.math.abs(drag.floatValue) > size.width / 3f) onSwipe(drag.floatValue > 0f)
                        drag.floatValue = 0f
                    },
                    onDragCancel = { drag.floatValue = 0f },
                ) { _, amount -> drag.floatValue += amount }
            }
            .clickable(onClick = onFlip)
            .padding(24.dp)
            .testTag("flashcards.card"),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = if (isFlipped) card.author else card.text,
            color = AppTheme.colorScheme.textPrimary,
            textAlign = TextAlign.Center,
            style = if (isFlipped) AppTheme.typography.body else AppTheme.typography.titleLarge,
        )
    }
}
