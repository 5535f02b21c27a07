package df

import com.velmerel.model.ContentMode

/** The app's content mode: its quotes are read in a chosen voice, and no setting turns that off. */
object ContentModeManager {
    fun currentMode(): ContentMode = ContentMode.VOICES
}
