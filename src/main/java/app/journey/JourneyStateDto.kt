package app.journey

import journey.ChapterItemDto
import journey.ChapterListDto

/**
 * What the journey map shows: the journey, the tile the player stands on (every tile up to it is
 * unlocked), the open game info card, the chapter just completed, the running transition and the
 * highlighted tile (highlightPulse counts its pulses). A new scrollResetKey re-primes the step sounds.
 */
data class JourneyStateDto(
    val journey: ChapterListDto = ChapterListDto(),
    val currentIndex: Int = 0,
    val gameInfoTile: ChapterItemDto? = null,
    val completedChapterIndex: Int? = null,
    val transition: JourneyTransition = JourneyTransition.Idle,
    val jumpTargetIndex: Int = 0,
    val showsOverview: Boolean = false,
    val chromeHidden: Boolean = false,
    val highlightedIndex: Int? = null,
    val highlightPulse: Int = 0,
    val isTrophyUnlocked: Boolean = false,
    val scrollResetKey: Int = 0,
) {
    val currentTile: ChapterItemDto?
        get() = journey.chapters.flatMap { it.tiles }.getOrNull(currentIndex)

    fun isUnlocked(tile: ChapterItemDto): Boolean = tile.index <= currentIndex
}
