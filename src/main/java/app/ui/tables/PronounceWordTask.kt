/*
 * Creates a fresh SpeechRecognizer on every call and feeds each result it recognizes for event
 * into a SpeechResultCollector bound to quote and state.
 */
package app.ui.tables

import androidx.compose.runtime.MutableState
import app.speech.SpeechRecognizer
import com.velmerel.model.Quote
import com.velmerel.model.UserQuote

internal suspend fun PronounceWordTask(
    event: UserQuote,
    quote: Quote,
    state: MutableState<String>
) {
    val speechRecognizer = SpeechRecognizer()
    speechRecognizer.recognize(event).collect(SpeechResultCollector(quote, state))
}
