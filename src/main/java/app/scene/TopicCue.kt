package app.scene

import androidx.compose.ui.geometry.Offset

/**
 * One stretch of the show, as the mascot reads it.
 */
data class TopicCue(
    /** Whether the mascot is busy during this stretch. */
    val isBusy: Boolean,
    /** Where the mascot looks during this stretch, or null. */
    val gaze: Offset?,
    /** The time, within the show's cycle, at which this stretch ends. */
    val until: Double,
    /** Whether the mascot cheers during this stretch. */
    val cheers: Boolean = false,
    /** The emotion shown during this stretch, if any. */
    val emotion: MascotMood? = null,
) {
    /**
     * cueAt expects cues sorted by ascending until. An empty list makes last() throw
     * NoSuchElementException.
     */
    companion object {
        /** The stretch of the cue list [time] falls within. Times before the first cue use it, times past the last use the last. */
        fun cueAt(time: Double, cues: List<TopicCue>): TopicCue = cues.find { time < it.until } ?: cues.last()
    }
}
