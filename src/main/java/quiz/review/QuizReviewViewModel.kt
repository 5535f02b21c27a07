/*
 * Loads a finished quiz by the id in its saved state, turns each answered question into a
 * QuizAnswer pairing the picked and correct quotes, and publishes the result as a QuizReviewState
 * flow. Each load goes through updateState, which builds the answers on the IO dispatcher and
 * replaces items, counts and flags in one update. Construction starts the first load, refresh and
 * reportAnswer start more, and setQuoteSuccess edits collection flags in place without reloading.
 */
package quiz.review

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.collections.CollectionsManager
import app.content.QuoteState
import app.quotes.QuoteFavoriteToggler
import com.velmerel.managers.FavoriteQuoteManager
import com.velmerel.managers.loadTranslatedItems
import com.velmerel.managers.ServiceLocator
import com.velmerel.model.UserQuote
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import quiz.Quiz
import quiz.QuizOptionStatus
import quiz.Question as QuizQuestion
import quiz.QuizStore

class QuizReviewViewModel(private val savedState: SavedStateHandle) : ViewModel() {

    /**
     * Construction throws if no QuizStore is registered, because a null result cannot be cast
     * to the non-null type.
     */
    private val repository = ServiceLocator.getProviders()[QuizStore::class]?.value as QuizStore
    private val state = MutableStateFlow(QuizReviewState())

    /**
     * Read-only view of the state for observers; only this class writes to it.
     */
    val getState: StateFlow<QuizReviewState> = state

    init {
        viewModelScope.launch {
            updateState()
        }
    }

    /**
     * Each call starts an independent load, and earlier loads are not cancelled, so whichever
     * finishes last sets the state.
     */
    fun refresh() {
        updateState()
    }

    fun reportAnswer(answer: QuizAnswer) {
        viewModelScope.launch {
            // Toggles the favorite flag of the picked quote, not the correct one, then reloads so
            // isFavorite reflects the change.
            QuoteFavoriteToggler().toggleFavorite(answer.quoteState.quote)
            updateState()
        }
    }

    fun setQuoteSuccess(quoteId: String, isInCollection: Boolean) {
        // Sets isInCollection on every picked or correct quote whose id matches, across all
        // answers, so a quote that appears in several answers stays consistent; counts and other
        // fields are left as they are.
        state.update { s ->
            s.copy(
                items = s.items.map { answer ->
                    answer.copy(
                        quoteState = if (answer.quoteState.quote.id == quoteId) {
                            answer.quoteState.copy(isInCollection = isInCollection)
                        } else {
                            answer.quoteState
                        },
                        quoteSuccessState = if (answer.quoteSuccessState.quote.id == quoteId) {
                            answer.quoteSuccessState.copy(isInCollection = isInCollection)
                        } else {
                            answer.quoteSuccessState
                        },
                    )
                },
            )
        }
    }

    private fun loadQuiz(): Quiz? {
        // A missing id becomes an empty string, which is still passed to findById.
        val id: String = savedState.get<String>("id") ?: ""
        return repository.findById(id)
    }

    /**
     * Load the quotes associated with the quiz questions and map them to state objects.
     */
    private suspend fun buildAnswers(quiz: Quiz): List<QuizAnswer> {
        // Questions without a picked option are dropped; a kept question with no successOption
        // makes requireNotNull throw.
        val items: List<Triple<QuoteState, QuoteState, QuizQuestion>> =
            quiz.questions
                .filter { question -> question.pickedOption != null }
                .map { question ->
                    val pickedOption: UserQuote = requireNotNull(question.pickedOption)
                    val successOption: UserQuote = requireNotNull(question.successOption)

                    Triple(
                        QuoteState(
                            quote = pickedOption,
                            isFavorite = FavoriteQuoteManager.isFavorite(pickedOption),
                            isInCollection = CollectionsManager.containsQuote(pickedOption),
                        ),
                        QuoteState(
                            quote = successOption,
                            isFavorite = FavoriteQuoteManager.isFavorite(successOption),
                            isInCollection = CollectionsManager.containsQuote(successOption),
                        ),
                        question,
                    )
                }
        // Both lists are built from the same items, and their entries are matched to questions by
        // position below.
        val quotes = loadTranslatedItems(items.map { it.first })
        val successQuotes = loadTranslatedItems(items.map { it.second })

        return items.mapIndexed { index, pair ->
            val question = pair.third

            QuizAnswer(
                quoteState = quotes[index],
                quoteSuccessState = successQuotes[index],
                result =
                    if (question.successOption == question.pickedOption) {
                        // Success only when the correct option equals the picked one.
                        QuizOptionStatus.Success
                    } else {
                        QuizOptionStatus.Failure
                    },
            )
        }
    }

    private fun updateState() {
        viewModelScope.launch {
            // If no quiz is found, the state is left untouched, so isLoading stays true.
            val quiz: Quiz = loadQuiz() ?: return@launch
            val items = withContext(Dispatchers.IO) { buildAnswers(quiz) }
            val summaryCount = repository.getSummaryCount()

            // success and total are passed explicitly because copy does not rerun the constructor
            // defaults that derive them from items; isFirstQuiz is true only when the repository
            // reports exactly one summary.
            state.update { s ->
                s.copy(
                    items = items,
                    success = items.count { i -> i.result == QuizOptionStatus.Success },
                    total = items.size,
                    isLoading = false,
                    isFirstQuiz = summaryCount == 1,
                )
            }
        }
    }
}
