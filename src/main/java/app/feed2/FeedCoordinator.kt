/*
 * Keeps a quote feed as a list of QuotePageState, each quote paired with a theme, and publishes it
 * through feedState. Each public call launches a coroutine on its own scope that pairs a
 * FeedOperation with a theme list, builds the next list from the current one in process, passes it
 * through FeedManager in decorate and publishes it with propagate. feedMutex runs those three
 * steps as one unit, so each operation starts from the list the previous one published. initialize
 * and replaceTheme own the single themeJob that follows themeSynchronizer.syncSelection, while the
 * other calls take one snapshot of themeSynchronizer.themes. setItemsCount sets how much of the
 * feed survives later operations, and dispose cancels the scope.
 */
package app.feed2

import app.common.util.LoggerRegistry
import app.common.util.logWithTag
import app.common.util.orDefault
import app.common.util.splitAt
import app.themes2.CyclingThemeIterator
import com.velmerel.managers.FeedManager
import com.velmerel.model.UserQuote
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import theme.ThemeDetail
import theme.ThemeSelection

class FeedCoordinator(private val themeSynchronizer: FeedThemesSynchronizer = FeedThemesSynchronizer()) {

    /**
     * CoroutineScope adds a plain Job here, so an exception in one launched operation cancels the
     * scope and every other running operation.
     */
    private val scope = CoroutineScope(Dispatchers.Default)
    /**
     * Starts empty and holds the last published list, which process reads as the base for the next
     * operation.
     */
    private val _feedState = MutableStateFlow<List<QuotePageState>>(emptyList())
    val feedState: Flow<List<QuotePageState>>
        get() = _feedState
    /**
     * Only the theme-following job from initialize or replaceTheme is kept here; launches from
     * refresh, appendQuotes and replaceQuotes are not tracked.
     */
    private var themeJob: Job? = null
    /**
     * Read by mapToItems for renderBackground, so it is assigned before the new job launches.
     */
    private var selection: ThemeSelection? = null
    /**
     * Split index passed to splitAt in process; it defaults to 0 and changing it does not by
     * itself trigger an update.
     */
    private var itemsCount = 0
    /**
     * Without this lock two concurrent operations could read the same old list and the later
     * publish would drop the other's changes.
     */
    private val feedMutex = Mutex()

    /**
     * InitQuotes is the only queued operation, so it is paired with the first theme emission and
     * every later emission becomes ApplyTheme. If syncSelection never emits, the initial quotes
     * are never published.
     */
    fun initialize(selection: ThemeSelection, initialQuotes: List<UserQuote>) {
        logWithTag(TAG, "Init with ${selection} and ${initialQuotes.size}")
        this.selection = selection
        // Stops an earlier theme sync so its later emissions don't overwrite the
        // fresh feed.
        themeJob?.cancel()
        themeSynchronizer.onSelectionChanged(selection)

        themeJob = scope.launch {
            val storedItems = flowOf(FeedOperation.InitQuotes(initialQuotes))
            val themesFlow = themeSynchronizer.syncSelection(selection)
            // With theme lists [A, B] and then [A, B, C], the pairs are (InitQuotes, [A, B]) and
            // then (ApplyTheme, [A, B, C]).
            storedItems.combineOperations(themesFlow, FeedOperation.ApplyTheme) { op, themes -> op to themes }
                .map { (op, themes) -> feedMutex.withLock { decorate(process(op, themes)).also { propagate(it) } } }
                .collect()
        }

    }

    /**
     * Combining two single-value flows emits once, so one Refresh runs with the themes read when
     * the coroutine starts.
     */
    fun refresh() {
        scope.launch {
            val storedItems = flowOf(FeedOperation.Refresh)
            val themesFlow = flowOf(themeSynchronizer.themes)
            val updatedItemsFlow =
                storedItems.combine(themesFlow) { quotesOp, themes -> quotesOp to themes }
            updatedItemsFlow
                .map { (quotesOp, themes) -> feedMutex.withLock { decorate(process(quotesOp, themes)).also { propagate(it) } } }
                .collect()
        }
    }

    /**
     * Works like initialize, but the first theme emission re-themes every existing quote,
     * including the kept ones. The selection's class name is also set as a key on each registered
     * logger.
     */
    fun replaceTheme(selection: ThemeSelection) {
        for (logger in LoggerRegistry.loggers) {
            logger.setKey(TAG, "refreshTheme with ${selection.javaClass.simpleName}")
        }
        this.selection = selection
        themeSynchronizer.onSelectionChanged(selection)
        themeJob?.cancel()
        themeJob = scope.launch {
            val storedItems = flowOf(FeedOperation.ReplaceTheme)
            val themesFlow = themeSynchronizer.syncSelection(selection)
            storedItems.combineOperations(themesFlow, FeedOperation.ApplyTheme) { op, themes -> op to themes }
                .map { (op, themes) -> feedMutex.withLock { decorate(process(op, themes)).also { propagate(it) } } }
                .collect()
        }
    }

    /**
     * Runs once with the current themes; replaceTheme does not cancel it because it is not held in
     * themeJob.
     */
    fun appendQuotes(userQuotes: List<UserQuote>) {
        scope.launch {
            val storedItems = flowOf(FeedOperation.AppendQuotes(userQuotes))
            val themesFlow = flowOf(themeSynchronizer.themes)
            combine(storedItems, themesFlow) { op, themes -> op to themes }
                .map { (op, themes) -> feedMutex.withLock { decorate(process(op, themes)).also { propagate(it) } } }
                .collect()
        }
    }

    fun replaceQuotes(userQuote: List<UserQuote>) {
        scope.launch {
            val storedItems = flowOf(FeedOperation.ReplaceQuotes(userQuote))
            val themesFlow = flowOf(themeSynchronizer.themes)
            combine(storedItems, themesFlow) { op, themes -> op to themes }
                .map { (op, themes) -> feedMutex.withLock { decorate(process(op, themes)).also { propagate(it) } } }
                .collect()
        }
    }

    // Pairs every emission of otherFlow with the next collected operation of this flow,
    // falling back to the given operation once those are used up.
    fun <T, R, S> Flow<T>.combineOperations(
        otherFlow: Flow<R>,
        operation: T?,
        transform: (T, R) -> S
    ): Flow<S> = flow {

        // toList collects the whole receiver before otherFlow is collected, so the receiver must
        // finish.
        val operationsList = this@combineOperations.toList()
        var operationsIndex = 0

        otherFlow
            .map { value -> operationsList.getOrNull(operationsIndex++).orDefault(operation) to value }
            .collect { (op, value) ->
                emit(transform(op!!, value))
            }

    }

    /**
     * Builds the next list from _feedState according to the operation and tags it with that
     * operation for decorate.
     */
    private fun process(quotesOp: FeedOperation, themes: List<ThemeDetail>): OperationResult {

        logWithTag(TAG, "Executing ${quotesOp.javaClass.simpleName} with ${themes.size} themes")
        val existingItems = _feedState.value
        // The items up to the current page at itemsCount keep their quote and theme; the rest are
        // rebuilt or dropped per operation.
        val (can, cannot) = existingItems.splitAt(itemsCount)

        val iterator = CyclingThemeIterator(themes)

        // seekTo gets the first kept item's theme when there is one; with no kept items or a null
        // theme the iterator is used as built.
        can.firstOrNull()?.let { firstExistingItem ->
            firstExistingItem.theme?.let { theme -> iterator.seekTo(theme) }
        }

        // InitQuotes ignores existing items; Refresh keeps every item as it is; ApplyTheme keeps
        // the kept part and re-themes the tail's quotes; ReplaceTheme re-themes all quotes, so 10
        // items give 10 new items.
        val updatedItems = when (quotesOp) {
            is FeedOperation.InitQuotes -> {
                mapToItems(quotesOp.quotes, iterator)
            }

            is FeedOperation.AppendQuotes -> {
                // The unkept tail is dropped. With 10 items, itemsCount 3 and 4 new quotes, the
                // feed ends with 8 items.
                val productItems = mapToItems(quotesOp.quotes, iterator)
                can + productItems
            }

            is FeedOperation.ReplaceQuotes -> {
                // New quotes go before the old tail's quotes, and all of them are re-themed. With
                // 10 items, itemsCount 3 and 5 new quotes, the feed ends with 4 + 5 + 6 = 15
                // items.
                val productItems = mapToItems(quotesOp.quotes + cannot.map { it.quote }, iterator)
                mutableListOf<QuotePageState>().apply {
                    addAll(can)
                    addAll(productItems)

                }

            }

            is FeedOperation.Refresh -> can + cannot
            is FeedOperation.ApplyTheme -> {
                val productItems = mapToItems(cannot.map { it.quote }, iterator)
                can + productItems
            }

            is FeedOperation.ReplaceTheme -> {
                val productItems = mapToItems((can + cannot).map { it.quote }, iterator)
                productItems
            }
        }

        return OperationResult(quotesOp, updatedItems)

    }


    /**
     * It suspends while holding feedMutex, so a slow FeedManager call delays every queued
     * operation.
     */
    private suspend fun decorate(result: OperationResult): List<QuotePageState> {
        logWithTag(TAG, "FeedManager.decorate")
        return when (result.operation) {
            is FeedOperation.Refresh -> FeedManager.refreshItems(result.result)
            else -> FeedManager.prepareItems(result.result)
        }
    }

    private fun propagate(newFeedState: List<QuotePageState>) {
        logWithTag(TAG, "Emit updated content ${newFeedState.size}")
        // The lambda ignores the old value, so this replaces the list outright.
        _feedState.update { newFeedState }
        logWithTag(TAG, "Finish operation")
        logWithTag(TAG, "=================")
    }

    /**
     * Takes one theme per quote in order, so the output is the same length as the input; an empty
     * list does not advance the iterator.
     */
    private fun mapToItems(items: List<UserQuote>, iterator: Iterator<ThemeDetail>): List<QuotePageState> {
        // No gradient for a single-theme selection or before any selection has been set.
        val canShowBackground = selection != null && selection !is ThemeSelection.Single
        return items.map {
            QuotePageState(
                quote = it,
                theme = iterator.next(),
                renderBackground = canShowBackground
            )
        }
    }


    fun dispose() {
        themeJob?.cancel()
        // Cancels every coroutine launched here, including ones that are
        // not tracked in themeJob.
        scope.cancel()
        logWithTag(TAG, "FeedCoordinator disposed, background downloads may continue")
    }

    /**
     * Not bounded or synchronized; only the next process call reads it.
     */
    fun setItemsCount(count: Int) {
        this.itemsCount = count
    }

    /**
     * The three list operations carry the quotes to insert; the objects carry none and work on
     * existing items.
     */
    private sealed interface FeedOperation {
        class InitQuotes(val quotes: List<UserQuote>) : FeedOperation
        class ReplaceQuotes(val quotes: List<UserQuote>) : FeedOperation
        class AppendQuotes(val quotes: List<UserQuote>) : FeedOperation
        data object Refresh : FeedOperation
        data object ApplyTheme : FeedOperation
        data object ReplaceTheme : FeedOperation
    }

    /**
     * Carries the operation along so decorate can send Refresh results to refreshItems and all
     * others to prepareItems.
     */
    private class OperationResult(
        val operation: FeedOperation,
        val result: List<QuotePageState>
    )

    companion object {
        private const val TAG = "FeedCoordinator"
    }


}
