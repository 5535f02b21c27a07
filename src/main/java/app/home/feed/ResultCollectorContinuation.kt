/*
 * Maps a voice result onto a shared boolean state. Success passes true to setStateFlagSepta.
 * Failure passes false and shows the error_message string as a toast. Any other result passes
 * false with no message.
 */
package app.home.feed

import androidx.compose.runtime.MutableState
import android.content.Context
import app.resources.ResourceIds
import com.velmerel.managers.ToastManager
import voice.VoiceResult

internal class ResultCollectorContinuation(private val context: Context, private val flag: MutableState<Boolean>) {

    suspend fun invokeResult(result: VoiceResult) {
        when (result) {
            is VoiceResult.Success -> {
                setStateFlagSepta(flag, true)
            }
            is VoiceResult.Failure -> {
                setStateFlagSepta(flag, false)
                val message = context.getString(ResourceIds.error_message)
                ToastManager.showMessage(message)
            }
            else -> {
                setStateFlagSepta(flag, false)
            }
        }
    }
}
