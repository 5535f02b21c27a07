package app.journey

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.ui.components.sourceProperties
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.SettingsManager
import journey.ChapterDto
import journey.ChapterItemDto
import journey.ChapterListDto
import journey.Haptics
import journey.JourneyLevel
import journey.JourneyResult
import journey.JourneyRound
import journey.JourneySounds
import journey.JourneyStore
import journey.Mechanic
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The journey tab: the map of levels (each chapter runs the mechanics in turn and ends with the
 * boss), the player's place on it (the levels completed in the current language, JourneyStore),
 * and the game played over it. Games are for premium users; a tap from anyone else asks for the
 * paywall (isJourneyOpen) and the game starts when the user comes back premium.
 */
class JourneyViewModel(application: Application) : AndroidViewModel(application) {
    val gameArt = JourneySounds(application)
    val haptics = Haptics(application)

    private val language = SettingsManager.getLanguage()
    private val journey = buildJourney()
    private val _uiState = MutableStateFlow(progressState(JourneyStateDto(journey = journey)))
    val uiState: StateFlow<JourneyStateDto> = _uiState

    // The results of the games played since the tab opened, by tile, for the revisit sheet.
    private val results = mutableMapOf<Int, JourneyResult>()
    private var pendingTile: ChapterItemDto? = null
    private var roundCount = 0
    private var transitionActive = false

    private fun progressState(state: JourneyStateDto): JourneyStateDto {
        val completed = JourneyStore.getCompletedLevels(language)
        return state.copy(
            currentIndex = completed.coerceAtMost(journey.tileCount - 1),
            isTrophyUnlocked = completed >= journey.tileCount,
        )
    }

    fun trackJourneyOpen(trackingScreen: String) {
        JourneyStore.markTabSeen()
        AnalyticsManager.trackEvent("Journey Screen - Viewed", sourceProperties(trackingScreen))
    }

    // Progress may have changed elsewhere while the tab was away; the step sounds re-prime.
    fun onResume() {
        _uiState.update { progressState(it).copy(scrollResetKey = it.scrollResetKey + 1) }
    }

    fun onPause() {
        _uiState.update { it.copy(gameInfoTile = null) }
    }

    fun onTransitionActive(active: Boolean) {
        transitionActive = active
    }

    fun onGameTapped(tile: ChapterItemDto, source: TileTapSource) {
        if (transitionActive) return
        _uiState.update { it.copy(gameInfoTile = tile) }
    }

    fun onCompletedGameTapped(tile: ChapterItemDto) {
        val result = results[tile.index] ?: return
        _uiState.update { it.copy(revisitSheet = result) }
    }

    fun onLockedGameTapped() {
        haptics.vibrateLight()
    }

    fun onInfoStartTapped() {
        val tile = _uiState.value.gameInfoTile ?: return
        _uiState.update { it.copy(gameInfoTile = null) }
        startRound(tile)
    }

    fun onInfoClosed() {
        _uiState.update { it.copy(gameInfoTile = null) }
    }

    fun onPlayDockTapped() {
        _uiState.value.currentTile?.let { startRound(it) }
    }

    // The map scrolls back to the current tile by itself; the tile then pulses once.
    fun onJumpPillTapped() {
        _uiState.update { it.copy(highlightedIndex = it.currentIndex, highlightPulse = it.highlightPulse + 1) }
    }

    fun onChapterCompleteContinueTapped() {
        _uiState.update {
            val hasNext = it.completedChapterIndex != null && it.completedChapterIndex + 1 < journey.chapters.size
            it.copy(
                completedChapterIndex = null,
                transition = if (hasNext) JourneyTransition.ChapterUnlock else JourneyTransition.Idle,
            )
        }
    }

    // Halfway through the unlock, under the overlay: the new chapter's first tile is shown lit.
    fun onAscentFinished() {
        transitionActive = false
        onJumpPillTapped()
    }

    fun onDescentFinished() {
        _uiState.update { it.copy(transition = JourneyTransition.Idle) }
    }

    private fun startRound(tile: ChapterItemDto) {
        if (!SettingsManager.isPremium()) {
            pendingTile = tile
            _uiState.update { it.copy(isJourneyOpen = true) }
            return
        }
        roundCount += 1
        _uiState.update {
            it.copy(currentCoverGame = JourneyRound("${tile.index}#$roundCount", tile), isCoverDismissed = false)
        }
    }

    fun consumeJourneyOpen() {
        _uiState.update { it.copy(isJourneyOpen = false) }
    }

    // Back from the paywall: the game asked for starts if the user is premium now.
    fun onReturnFromResult() {
        val tile = pendingTile ?: return
        pendingTile = null
        if (SettingsManager.isPremium()) startRound(tile)
    }

    /**
     * A passed game on the current tile completes that level; finishing a chapter's last level
     * shows the chapter-complete card (with the unlock waiting behind it).
     */
    fun onGameFinished(result: JourneyResult) {
        val tile = _uiState.value.currentCoverGame?.tile ?: return
        results[tile.index] = result
        if (!result.isPassed() || tile.index != _uiState.value.currentIndex) return
        JourneyStore.advanceLevel(tile.index, language)
        val chapterDone = tile.positionInChapter == journey.chapters[tile.chapterIndex].tiles.lastIndex
        _uiState.update {
            progressState(it).copy(
                completedChapterIndex = if (chapterDone) tile.chapterIndex else null,
                transition = if (chapterDone) JourneyTransition.Pending else it.transition,
            )
        }
    }

    // The curtain closes over the game (900 ms), then the game goes.
    fun requestCoverDismiss() {
        _uiState.update { it.copy(isCoverDismissed = true) }
        viewModelScope.launch {
            delay(900)
            _uiState.update { it.copy(currentCoverGame = null, isCoverDismissed = false) }
        }
    }

    fun onRevisitDismissed() {
        _uiState.update { it.copy(revisitSheet = null) }
    }

    private companion object {
        const val CHAPTER_COUNT = 10
        const val TILES_PER_CHAPTER = 10

        // Each chapter plays the mechanics in turn and ends with the boss.
        fun buildJourney(): ChapterListDto {
            val mechanics = Mechanic.entries
            val chapters = (0 until CHAPTER_COUNT).map { chapter ->
                val tiles = (0 until TILES_PER_CHAPTER).map { position ->
                    val level = if (position == TILES_PER_CHAPTER - 1) {
                        JourneyLevel.Boss
                    } else {
                        JourneyLevel.Normal(mechanics[position % mechanics.size])
                    }
                    ChapterItemDto(chapter * TILES_PER_CHAPTER + position, chapter, position, level)
                }
                ChapterDto(id = chapter.toString(), number = chapter, title = "", tiles = tiles)
            }
            return ChapterListDto(chapters, TILES_PER_CHAPTER)
        }
    }
}
