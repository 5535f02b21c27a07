package app.sound

import android.content.Context
import androidx.compose.runtime.Composable
import app.lifecycle.deviceVolumeState
import app.res.StringIds
import com.velmerel.managers.SnackbarManager
import com.velmerel.model.UserQuote
import com.velmerel.voices.VoicePlayer

/** The device's media volume, read for a quote's sound button (deviceVolumeState). */
@Composable
fun rememberSoundSetting(): Int = deviceVolumeState()

/** Plays [quote]'s voice, or says that the sound is off when [volume] is 0, as the quiz page does. */
suspend fun playQuoteSound(context: Context, quote: UserQuote, volume: Int) {
    if (volume == 0) SnackbarManager.postMessage(context.getString(StringIds.soundMutedMessage))
    else VoicePlayer.play(context, quote)
}
