/*
 * Runs a quote practice session and publishes its state as a StateFlow. On creation it loads
 * quotes for either the customized or the default categories and theme, hands them to a
 * SettingsStore, and copies that store's item stream into uiState. A collector started in init
 * watches the selected quote and, while sound is on, speaks each newly selected one. Favorite,
 * share, page and volume handlers update the same uiState, while loadJob and audioJob hold running
 * coroutines so a reload or a new quote cancels the earlier work.
 */
package app.practice

import android.media.AudioManager
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.Analytics
import com.velmerel.managers.AppContext
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.FavoritesManager
import com.velmerel.managers.FeedManager
import com.velmerel.managers.PremiumManager
import com.velmerel.managers.QuoteListRepository
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.ThemeManager
import com.velmerel.managers.addToFavorites
import com.velmerel.managers.removeFromFavorites
import com.velmerel.model.UserQuote
import reminders.widget.UiMessage
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.util.AppInstallChecker
import sr.QuoteAudioRepository
import sr.QuoteSpeaker
import xk.PracticeItem
import xk.SettingsStore
import app.util.getMusicVolume
import practice.PracticeType

class PracticeViewModel(private val savedStateHandle: SavedStateHandle) : ViewModel() {
    private var loadJob: Job? = null
    private var audioJob: Job? = null
    private val repository = QuoteAudioRepository()
    private val quoteFeed = QuoteSpeaker()
    private val audioManager by lazy {
        AppContext.get().getSystemService("audio") as AudioManager
    }
    /**
     * The practice type set here comes from the saved state or the configuration, and loadPractice
     * replaces it once loading starts.
     */
    private val uiState = MutableStateFlow(LevelTestResultsHeroStyle(practiceType = read()))
    private var baseFeed = SettingsStore()

    init {
        loadPractice()
        viewModelScope.launch {
            // React to every change of the quote currently on screen.
            uiState
                .map { it.quote }
                .distinctUntilChanged()
                .filterNotNull()
                .onEach { item ->
                    audioJob?.cancel()
                    // soundEnabled is read when the quote changes, so switching sound on does not
                    // replay the quote already on screen; speech resumes with the next selected
                    // quote.
                    if (uiState.value.soundEnabled) {
                        saveUserQuote(item.userQuote)
                    }
                }
                .collect()
        }
    }

    /**
     * A value stored under "practice_type" wins, and the practice configuration is used only when
     * none was saved.
     */
    private fun read(): PracticeType {
        return savedStateHandle.get<PracticeType>("practice_type")
            ?: ServiceLocator.getPracticeConfiguration().getPracticeType()
    }

    /**
     * The job is kept in audioJob so the init collector and loadPractice can cancel speech in
     * progress. Premium users hear each audio emitted by generateAudio, and everyone else gets
     * quoteFeed.speak without audio.
     */
    private fun saveUserQuote(userQuote: UserQuote) {
        audioJob = viewModelScope.launch {
            if (PremiumManager.isPremium()) {
                repository.generateAudio(userQuote)
                    .onEach { audio -> quoteFeed.speak(userQuote, audio) }
                    .collect()
            } else {
                quoteFeed.speak(userQuote)
            }
        }
    }

    /**
     * This runs again on every emission of the item stream and generates audio for the items one
     * after another. It is launched in viewModelScope rather than inside loadJob, so cancelling
     * loadJob does not stop it.
     */
    private fun syncCategories(items: List<PracticeItem>) {
        if (!PremiumManager.isPremium()) {
            return
        }
        viewModelScope.launch {
            items.forEach { item ->
                repository.generateAudio(item.userQuote).collect()
            }
        }
    }

    /**
     * Earlier load and speech are cancelled first, so two loads never write to uiState at the same
     * time.
     */
    private fun loadPractice() {
        loadJob?.cancel()
        audioJob?.cancel()
        loadJob = viewModelScope.launch {
            val configuration = ServiceLocator.getPracticeConfiguration()
            // Without customization the session falls back to the default categories, the selected
            // theme and PracticeType.Quick.
            val (categories, themeSelection, practiceType) = if (configuration.getCustomizePractice()) {
                Triple(
                    configuration.getCategories(),
                    configuration.getThemeSelection(),
                    configuration.getPracticeType()
                )
            } else {
                Triple(
                    CategoryManager.getDefaultCategories(),
                    ThemeManager.getSelectedTheme(),
                    PracticeType.Quick
                )
            }
            var quotes = QuoteListRepository.getQuotesForCategories(categories).take(practiceType.quoteCount)
            // For example, with a quoteCount of 10 and only 6 category quotes, the result of
            // getQuotesFlow(100) is appended to the 6 and the list is not trimmed again.
            if (quotes.size < practiceType.quoteCount) {
                quotes = quotes + QuoteListRepository.getQuotesFlow(100)
            }
            // The quote is cleared before setup, so the first item emitted later counts as a
            // change for the init collector and gets spoken.
            uiState.update {
                it.copy(
                    practiceType = practiceType,
                    loading = true,
                    quote = null,
                )
            }
            baseFeed.setup(
                themeSelection,
                quotes
            )
            baseFeed.items().collect { items ->
                uiState.update {
                    // A quote that is already selected is kept on later emissions, so refreshed
                    // items do not move the pager back to the first page.
                    it.copy(loading = false, quotes = items, quote = it.quote ?: items.firstOrNull())
                }
                syncCategories(items)
            }
        }
    }

    /**
     * The store is released and replaced, and loadPractice then runs again after a 50 ms delay on
     * an empty, loading state.
     */
    fun reset() {
        loadJob?.cancel()
        loadJob = null
        uiState.update {
            it.copy(loading = true, quotes = emptyList(), quote = null)
        }
        baseFeed.release()
        baseFeed = SettingsStore()
        viewModelScope.launch {
            delay(50)
            loadPractice()
        }
    }

    override fun onCleared() {
        super.onCleared()
        quoteFeed.stop()
        baseFeed.release()
    }

    fun clearDialogs() {
        uiState.update {
            it.copy(message = null)
        }
    }

    fun getState(): StateFlow<LevelTestResultsHeroStyle> {
        return uiState
    }

    /**
     * Toggles the quote's favorite status, then refreshes the items and looks the selection up
     * again by id, so the selection points at the refreshed item. A message is shown only when the
     * quote is added.
     */
    fun onFavoriteTapped() {
        val item = uiState.value.quote ?: return
        viewModelScope.launch {
            val added: Boolean
            if (FavoritesManager.isFavorite(item.userQuote)) {
                removeFromFavorites(item.userQuote)
                added = false
            } else {
                addToFavorites(item.userQuote)
                added = true
            }
            AppInstallChecker.onFavoriteChanged(added)
            Analytics.logEvent(
                "Practice Screen - Favorite Button Tapped",
                mapOf(
                    "Quote" to item.userQuote.quote,
                    "Quote Id" to item.userQuote.id,
                    "Theme" to item.theme.name
                )
            )
            uiState.update { state ->
                val quotes = FeedManager.refreshItems(state.quotes)
                state.copy(
                    quotes = quotes,
                    quote = quotes.firstOrNull { it.userQuote.id == item.userQuote.id },
                    message = if (added) UiMessage(payload = PracticeMessage.FavoriteAdded) else null
                )
            }
        }
    }

    /**
     * An index out of range sets quote to null, which the init collector filters out, so nothing
     * is spoken.
     */
    fun onQuotePageSelected(index: Int) {
        viewModelScope.launch {
            uiState.update { state ->
                state.copy(quote = state.quotes.getOrNull(index))
            }
        }
    }

    fun onShareTapped() {
        val item = uiState.value.quote ?: return
        Analytics.logEvent(
            "Practice Screen - Share Button Tapped", mapOf(
                "Quote" to item.userQuote.quote,
                "Quote Id" to item.userQuote.id,
                "Theme" to item.theme.name
            )
        )
    }

    fun onVolumeToggled() {
        // practiceSound is the old setting and enabled is the new one, so speech is stopped only
        // when sound is switched off.
        val practiceSound = SettingsManager.isPracticeSound()
        val enabled = !practiceSound
        SettingsManager.setPracticeSound(enabled)
        AnalyticsManager.logEventWithProperty("Practice Volume Touched", "Enabled" to if (!practiceSound) "Yes" else "No")
        if (practiceSound) {
            quoteFeed.stop()
        }
        // Warn when sound is switched on while the device volume is at zero.
        val message = if (!practiceSound && getMusicVolume(audioManager) == 0) {
            UiMessage(payload = PracticeMessage.DeviceMuted)
        } else {
            null
        }
        // Setting message also clears any earlier message when the device is not muted or sound
        // was switched off.
        uiState.update {
            it.copy(soundEnabled = enabled, message = message)
        }
    }
}
