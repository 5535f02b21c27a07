package app.journey

import journey.ChapterItemDto
import journey.ChapterListDto
import journey.JourneyResult
import journey.JourneyRound

/**
 * What the journey map shows: the journey, the tile the player stands on (every tile up to it is
 * unlocked), the open game info card, the chapter just completed, the running transition and the
 * highlighted tile (highlightPulse counts its pulses). A new scrollResetKey re-primes the step sounds.
 * Over the map: the game being played (currentCoverGame, closing once isCoverDismissed), the result
 * sheet of a game played before (revisitSheet), and a request to open the paywall (isJourneyOpen).
 */
data class JourneyStateDto(
    val journey: ChapterListDto = ChapterListDto(),
    val currentIndex: Int = 0,
    val gameInfoTile: ChapterItemDto? = null,
    val completedChapterIndex: Int? = null,
    val transition: JourneyTransition = JourneyTransition.Idle,
    val jumpTargetIndex: Int = 0,
    val showsOverview: Boolean = false,
    val highlightedIndex: Int? = null,
    val highlightPulse: Int = 0,
    val isTrophyUnlocked: Boolean = false,
    val scrollResetKey: Int = 0,
    val currentCoverGame: JourneyRound? = null,
    val isCoverDismissed: Boolean = false,
    val revisitSheet: JourneyResult? = null,
    val isJourneyOpen: Boolean = false,
) {
    val currentTile: ChapterItemDto?
        get() = journey.chapters.flatMap { it.tiles }.getOrNull(currentIndex)

    // The dock and the jump pill step aside while a card, a sheet or a game is over the map.
    val chromeHidden: Boolean
        get() = gameInfoTile != null || completedChapterIndex != null || currentCoverGame != null || revisitSheet != null

    fun isUnlocked(tile: ChapterItemDto): Boolean = tile.index <= currentIndex
}
