/*
 * Turns each speech result into a tag written to the shared state through applySheetTag. A Tts
 * result also speaks the quote's word first, and any other result kind is ignored.
 */
package app.ui.tables

import androidx.compose.runtime.MutableState
import app.speech.SpeechResult
import app.voices.AiVoiceProvider
import com.velmerel.managers.TextToSpeechManager
import com.velmerel.model.Quote
import kotlinx.coroutines.flow.FlowCollector

internal class SpeechResultCollector(
    val quote: Quote,
    val state: MutableState<String>
) : FlowCollector<SpeechResult> {
    override suspend fun emit(value: SpeechResult) {
        when (value) {
            is SpeechResult.Ai -> {
                applySheetTag(state, "wordinfo.voice.ai")
            }

            is SpeechResult.Tts -> {
                // Speech in a specific language is used only when AiVoiceProvider reports ready;
                // otherwise plain speak handles the word.
                if (!AiVoiceProvider.isReady()) {
                    TextToSpeechManager.speak(quote.word)
                } else {
                    TextToSpeechManager.speakInLanguage(
                        quote.word,
                        AiVoiceProvider.pronounce()
                    )
                }
                applySheetTag(state, "wordinfo.voice.tts")
            }

            else -> {}
        }
    }

}
