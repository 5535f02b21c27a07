package sounds

/** What SoundPlayer plays for the selection changes of one main-loop pass. */
object PendingSounds {
    /** A selection bubbles (also when another item was deselected in the same pass); a lone deselection pops. */
    fun take(play: Boolean, stop: Boolean): UiSound? = when {
        play -> UiSound.Bubble
        stop -> UiSound.Pop
        else -> null
    }

    /** The bubble's playback rate: 1 for the first selected item, rising by 0.1 with each further one. */
    fun rateFor(activeCount: Int): Float = 1f + 0.1f * (activeCount - 1).coerceAtLeast(0)
}
