package app.journey

/**
 * The scroll bookkeeping that JourneyScreen's local functions share: the last scroll offset and
 * viewport height, the direction of the last move, and the step-sound state (the tiles inside the
 * sound band, whether that set is primed, the offset of the last check and the mute deadline).
 */
class JourneyScrollTracker {
    var scrollPx = 0f
    var viewportHeight = 0f
    var isScrollingDown = false
    var isPrimed = false
    var lastSoundScrollPx = 0f
    var soundMutedUntil = 0L
    val visibleTiles = HashSet<Int>()
}
