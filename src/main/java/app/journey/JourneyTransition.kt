package app.journey

/**
 * The map's full-screen transition: none, one about to start, a new chapter being unlocked, the
 * zoomed-out overview (held), or the travel to another tile (JourneyStateDto.jumpTargetIndex).
 */
sealed interface JourneyTransition {
    data object Idle : JourneyTransition
    data object Pending : JourneyTransition
    data object ChapterUnlock : JourneyTransition
    data object Overview : JourneyTransition
    data object OverviewHold : JourneyTransition
    data object Travel : JourneyTransition
}
