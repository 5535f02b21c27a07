/*
 * Runs a practice session screen. It picks the practice type, categories and theme selection,
 * loads quotes and hands them to a FeedCoordinator. It then mirrors the coordinator's feed into
 * one PracticeState flow that the UI reads through getUiState. User events such as selecting,
 * favoriting, sharing and muting write to that same state, and one-shot dialogs travel through its
 * actions field until stopPlayback clears it. stopPractice disposes the coordinator and starts
 * loading again from scratch.
 */
package practice

import android.content.Context
import android.media.AudioManager
import android.util.Log
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.category.picker.UiAction
import app.common.util.mediaVolume
import app.feed2.FeedCoordinator
import app.feed2.QuotePageState
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.FavoriteQuoteManager
import com.velmerel.managers.FeedManager
import com.velmerel.managers.PracticeConfigStore
import com.velmerel.managers.removeQuote
import com.velmerel.managers.addQuote
import com.velmerel.managers.QuoteListRepository
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.ThemeManager
import com.velmerel.managers.VoiceManager
import com.velmerel.model.UserQuote
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import theme.ThemeDetail
import theme.ThemeSelection
import voice.QuotePronouncer
import voice.VoiceQuoteHandler
import voice.VoiceState

class PracticeViewModel(
    private val savedState: SavedStateHandle
) : ViewModel() {

    /**
     * Every method writes here through update, which applies each change atomically against the
     * latest value. The type taken from loadPracticeType is only a starting value, because the
     * load job sets the type it really uses.
     */
    private val uiState = MutableStateFlow(
        PracticeState(
            type = loadPracticeType()
        )
    )

    private val voiceHandler = VoiceQuoteHandler()
    private val pronouncer = QuotePronouncer()
    private val audioManagerLazy = lazy {
        ServiceLocator.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }
    /**
     * Holds the coroutine started by startPractice, so a restart can cancel the old feed
     * collection before a second one starts writing quotes.
     */
    private var loadJob: Job? = null
    private val audioManager get() = audioManagerLazy.value
    /**
     * This is a var because stopPractice disposes the old coordinator and swaps in a new one.
     */
    private var feedCoordinator = FeedCoordinator()

    init {
        startPractice()
        // Runs when the current quote changes and has a theme. A theme with audio and a media
        // volume of 0 opens ThemeAudioMuted.
        viewModelScope.launch {
            // Only a change of current quote id gets past distinctUntilChangedBy, and the two
            // wrapper flows then drop states with no theme and themes without audio. mapLatest
            // drops a check that is still running when the next quote arrives. The dialog is
            // raised again for each new audio-themed quote while the volume stays at 0.
            PlayableFilterFlow(CurrentQuoteFlow(uiState.distinctUntilChangedBy { it.current?.quote?.id }))
                .mapLatest {
                    if(audioManager.mediaVolume==0) {
                        uiState.update { it.copy(actions = UiAction(event = PracticeDialog.ThemeAudioMuted)) }
                    }
                }
                .collect()
        }
    }



    private fun loadPracticeType(): PracticeType {
        // A type stored in saved state wins over the stored configuration.
        return savedState.get<PracticeType>("practice_type")
            ?: PracticeConfigStore.loadConfiguration().practiceType
    }


    private fun startPractice() {

        loadJob?.cancel()

        loadJob = viewModelScope.launch {
            val savedConfig =PracticeConfigStore.loadConfiguration()
            val bgCatIds: List<String>
            val config : ThemeSelection
            val practiceType: PracticeType

            // With customizePractice on, the saved categories, theme and type are used. Otherwise
            // the own-mix categories, the current theme selection and Quick are used.
            if (savedConfig.customizePractice){
                bgCatIds=savedConfig.categories
                config=savedConfig.themeSelection
                practiceType=savedConfig.practiceType

            }else{
                bgCatIds=CategoryManager.getOwnMixCategories()
                config= ThemeManager.loadSelection()
                practiceType=PracticeType.Quick


            }

            // Takes at most quoteCount quotes. If quoteCount is 10 and only 6 are found, the 6 are
            // kept and what getQuotesFlow(100) returns is appended to them.
            val categories = QuoteListRepository.getQuotesForCategories(bgCatIds).take(practiceType.quoteCount())
                .let { first ->
                    if (first.size >= practiceType.quoteCount()) {
                        first
                    } else {
                        first + QuoteListRepository.getQuotesFlow(100)
                    }
                }

            // Clears current and sets loading before the coordinator starts, so no quote from an
            // earlier session stays on screen.
            uiState.update { prevState ->
                prevState.copy(
                    type = practiceType,
                    isLoading = true,
                    current = null
                )
            }

            // The coordinator is initialized with the chosen theme selection and quotes before its
            // feedState is collected.
            feedCoordinator.initialize(config,categories)

            // collect suspends for as long as the feed runs, so loadJob stays active until it is
            // cancelled.
            feedCoordinator
                .feedState
                .collect(PracticeQuotesCollector())

        }


        }

    /**
     * viewModelScope coroutines are cancelled by the framework, but speech and the coordinator are
     * stopped here by hand.
     */
    override fun onCleared() {
        super.onCleared()
        // clean up
        pronouncer.stopSpeaking()
        feedCoordinator.dispose()
    }

    /**
     * Only clears the pending dialog action; the pronouncer is not touched.
     */
    fun stopPlayback(){
        uiState.update { prevState -> prevState.copy(actions = null) }
    }

    fun getUiState(): StateFlow<PracticeState> = uiState




    /**
     * Cancels loading, empties the state, and replaces the disposed coordinator. It then restarts
     * after 50 ms through startPractice, which reloads the configuration.
     */
    fun stopPractice() {
        loadJob?.cancel()
        loadJob = null

        uiState.update { prev ->
            prev.copy(
                isLoading = true,
                quotes = emptyList(),
                current = null,
            )
        }
        feedCoordinator.dispose()
        feedCoordinator = FeedCoordinator()

        viewModelScope.launch {
            delay(50)
            startPractice()
        }
    }

    fun toggleFavorite(){
        val currentUiState = uiState.value
        // The coroutine below works on this snapshot, even if the current quote changes while it
        // runs.
        val current = currentUiState.current?:return

        viewModelScope.launch {
            // isFavorite holds the state from before the toggle. True removes the quote and shows
            // no dialog; false adds it and raises FavoriteAdded.
            val isFavorite= FavoriteQuoteManager.isFavorite(current.quote)
            if (isFavorite) removeQuote(
                quoteRemove = current.quote,
            )
            else{
                addQuote(
                    quoteAdd = current.quote,
                )
            }
            AnalyticsManager2.registerAction(
                action = "Practice Screen - Favorite Button Tapped",
                params = mapOf(
                    "Quote" to current.quote.quote,
                    "Quote Id" to current.quote.id,
                    "Theme" to current.theme.name,
                )
            )
            // Rebuilds the list with FeedManager.prepareItems and finds the quote again by id, so
            // current points at the rebuilt item. If the id is gone, current becomes null.
            uiState.update { prevState ->
                val quotes = FeedManager.prepareItems(
                    prevState.quotes
                )
                val quote = quotes.find { it.quote.id == current.quote.id }
                prevState.copy(
                    quotes = quotes,
                    current = quote,
                    actions = if(!isFavorite) UiAction(event = PracticeDialog.FavoriteAdded) else null
                )
            }

        }


    }


    fun selectQuoteAt(index: Int) {
        viewModelScope.launch {
            // Handle completion
            if (index == uiState.value.type.quoteCount()) {
                uiState.update { prevState ->
                    prevState.copy(
                        actions = UiAction(
                            event = PracticeDialog.PracticeCompleted
                        )
                    )
                }
                return@launch
            }

            // Validate index bounds
            val selected = uiState.value.quotes.getOrNull(index) ?: return@launch

            // Update current quote
            uiState.update { prevState ->
                prevState.copy(
                    isLoading = false,
                    current = selected
                )
            }

                // Short delay before playback
                delay(300)

                // The sound setting is read after the 300 ms wait, so a mute made during the wait
                // is respected.
                if (SettingsManager.isPracticeSound()) speakQuote(selected.quote)
            }

        }

    /**
     * Only records analytics for the current quote. With no current quote it returns and nothing
     * is logged.
     */
    fun shareQuote() {
        val current = uiState.value.current ?: return
        AnalyticsManager2.registerAction(
            action = "Practice Screen - Share Button Tapped",
            params = mapOf(
                "Quote" to current.quote.quote,
                "Quote Id" to current.quote.id,
                "Theme" to current.theme.name
            )
        )
    }

    /**
     * Flips and stores the practice sound setting and stops speech when turning it off. When
     * turning it on with media volume 0, it raises VoiceMuted; in every other case it clears any
     * pending action.
     */
    fun toggleVolumeMute() {
        val new = !SettingsManager.isPracticeSound()
        SettingsManager.setPracticeSound(new)
        AnalyticsManager2.registerActionPair("Practice Volume Touched","Enabled" to if (new) "Yes" else "No")
        if (!new) {
            pronouncer.stopSpeaking()
        }
        val shouldSetShowDialog = new && audioManager.mediaVolume==0
        uiState.update { prevState ->
            prevState.copy(
                isSoundEnabled = new,
                actions = if (shouldSetShowDialog) UiAction(
                    event = PracticeDialog.VoiceMuted
                ) else null
            )
        }
    }

    /**
     * With streaming on, voice states drive isDownloadingAudio: Skipped sets it, Played clears it
     * and speaks, and any other state clears it. Without streaming, the quote is spoken at once.
     */
    private fun speakQuote(quote: UserQuote) {
        viewModelScope.launch {
            if (VoiceManager.isStreamingEnabled()) {
                voiceHandler.quoteVoiceFlow(quote)
                    .mapLatest { state ->
                        when (state) {
                            VoiceState.Skipped -> {
                                uiState.update { prevState ->
                                    prevState.copy(isDownloadingAudio = true)
                                }
                            }

                            VoiceState.Played -> {
                                uiState.update { prevState ->
                                    prevState.copy(isDownloadingAudio = false)
                                }
                                pronouncer.pronounceQuote(quote)

                            }

                            else -> {
                                uiState.update { prevState ->
                                    prevState.copy(isDownloadingAudio = false)
                                }
                            }
                        }
                    }.collect()
            } else {
                pronouncer.pronounceQuote(quote)
            }
        }
    }

    /**
     * Goes through the items one at a time. A failure is logged and skipped, so the remaining
     * quotes are still preloaded.
     */
    private fun preloadQuotes(list: List<QuotePageState>) {
      if (!VoiceManager.isStreamingEnabled()) return
        viewModelScope.launch {
            list.forEach { item ->
                try {
                    voiceHandler.ensureVoice(item.quote)
                } catch (e: Exception) {
                    Log.v("PRE_DOWNLOAD", "Failed to pre-load ${item.quote.id}: ${e.message}")
                }
            }
        }
    }


    /**
     * Forwards only themes whose hasAudio is true and drops the rest.
     */
    private class PlayableFilterFlow(private val source: Flow<ThemeDetail>) : Flow<ThemeDetail> {
        override suspend fun collect(collector: FlowCollector<ThemeDetail>) {
            source.collect(PlayableFilterCollector(collector))
        }

        private class PlayableFilterCollector(
            private val downstream: FlowCollector<ThemeDetail>
        ) : FlowCollector<ThemeDetail> {
            override suspend fun emit(value: ThemeDetail) {
                if (value.hasAudio)
                    downstream.emit(value)
            }
        }

    }




    /**
     * Maps each state to its current quote's theme. States with no current quote, or a quote with
     * no theme, produce nothing.
     */
    private class CurrentQuoteFlow(private val source: Flow<PracticeState>) : Flow<ThemeDetail> {
        override suspend fun collect(collector: FlowCollector<ThemeDetail>) {
            source.collect(CurrentQuoteCollector(collector))
        }

        private class CurrentQuoteCollector(private val downstream: FlowCollector<ThemeDetail>) :
            FlowCollector<PracticeState> {
            override suspend fun emit(value: PracticeState) {
                value.current?.theme?.let { downstream.emit(it) }
            }

        }

    }

    /**
     * Declared inner so it can write uiState and call preloadQuotes and speakQuote.
     */
    private inner class PracticeQuotesCollector : FlowCollector<List<QuotePageState>> {

        override suspend fun emit(value: List<QuotePageState>) {
            handleQuotes(value)
        }

        /**
         * Each feed emission replaces the whole list and resets current to its first item. An
         * empty list leaves current null, and nothing is spoken.
         */
        private suspend fun handleQuotes(list: List<QuotePageState>) {
            val current = list.firstOrNull()
            uiState.update { prevState ->
                prevState.copy(
                    isLoading = false,
                    quotes = list,
                    current = current
                )
            }
            preloadQuotes(list)
            current?.let {
                // The scope is built from the collector's context, so its job is a child of
                // loadJob. Cancelling loadJob also drops a pending delayed speech, and the sound
                // setting is checked only after the 2000 ms wait.
                CoroutineScope(currentCoroutineContext()).launch {
                    delay(2000)
                    if (SettingsManager.isPracticeSound()) speakQuote(current.quote)
                }
            }
        }
    }

}
