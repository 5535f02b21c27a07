/*
 * Reads a content item aloud: with size zero it only posts an empty-content snackbar message,
 * otherwise it uses generated voice audio when AiVoicesTracker reports availability, or falls back
 * to TextSpeaker.
 */
package app.collections

import android.content.Context
import androidx.compose.runtime.MutableState
import com.velmerel.managers.AiVoicesTracker
import com.velmerel.managers.SnackbarManager
import components.ContentListItemState
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import app.res.StringIds
import speech.TextSpeaker
import voices.VoiceGenerator
import java.io.File

suspend fun shortcutCoroutine(
    size: Int,
    context: Context,
    contentListUiState: ContentListItemState,
    generatedAudioFile: MutableState<File?>
) {
    if (size == 0) {
        SnackbarManager.postMessage(context.getString(StringIds.emptyContentMessage))
    } else {
        if (AiVoicesTracker.isAvailable()) {
            // collect suspends until the flow completes, and each emitted file replaces the
            // previous value in generatedAudioFile.
            VoiceGenerator().generate(contentListUiState.content.text)
                .onEach { audioFile -> generatedAudioFile.value = audioFile }
                .collect()
        } else {
            TextSpeaker().speak(contentListUiState.content.text)
        }
    }
}
