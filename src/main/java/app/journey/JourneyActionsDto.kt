package app.journey

import journey.ChapterItemDto

/** What the journey map reports: taps on tiles, the info card, the dock and the pill, and transitions. */
class JourneyActionsDto(
    val onTileSelected: (ChapterItemDto, TileTapSource) -> Unit,
    val onPastTileTapped: (ChapterItemDto) -> Unit,
    val onLockedTileTapped: () -> Unit,
    val onGameInfoConfirm: () -> Unit,
    val onGameInfoDismiss: () -> Unit,
    val onPlay: () -> Unit,
    val onJumpToCurrent: () -> Unit,
    val onChapterCompleteDismiss: () -> Unit,
    val onUnlockReveal: () -> Unit,
    val onTransitionActive: (Boolean) -> Unit,
    val onTransitionFinished: () -> Unit,
)
