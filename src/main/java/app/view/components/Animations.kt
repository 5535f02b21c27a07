/*
 * Composable wrappers around Lottie animations: a badge that plays once, with its text layer
 * showing the total streak days in a substituted font; a waveform whose looping is driven by an
 * Animatable; and remembered helpers for a ThemeLoader and the text dynamic properties.
 */
package app.view.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.res.ResourcesCompat
import app.resources.FontRes
import app.resources.ImageRes
import app.streak.StreakManager
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieDynamicProperties
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.airbnb.lottie.compose.rememberLottieDynamicProperties
import com.airbnb.lottie.compose.rememberLottieDynamicProperty

@Composable
fun BadgeAnimation(modifier: Modifier) {
    val context = LocalContext.current
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(ImageRes.badge))
    val progress by animateLottieCompositionAsState(composition)
    val dynamicProperties = rememberStreakValueText()
    // The map is keyed by a font family name in the composition, so Lottie draws that text with
    // the app font instead; the !! throws if the font resource cannot be loaded.
    val fonts = remember {
        mapOf("Olyford-Medium" to ResourcesCompat.getFont(context, FontRes.amble)!!)
    }

    LottieAnimation(
        composition = composition,
        progress = { progress },
        modifier = modifier,
        dynamicProperties = dynamicProperties,
        fontMap = fonts
    )
}

@Composable
fun ReproduceVoiceAnimation(shouldPlay: Boolean, modifier: Modifier) {
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(ImageRes.waves))
    val progress = remember { Animatable(0f) }

    // The effect restarts when playback is toggled or the composition finishes loading, and the
    // previous coroutine is cancelled, which stops any running loop.
    LaunchedEffect(shouldPlay, composition) {
        if (composition != null) {
            // Dividing by 0.5 doubles the loop length, so a 1000 ms composition loops every 2000
            // ms, at half speed.
            val animDurationMs = (composition!!.duration / 0.5f).toInt()
            if (shouldPlay) {
                progress.animateTo(
                    1f,
                    infiniteRepeatable(animation = tween(animDurationMs))
                )
            } else {
                // Stopping returns to the first frame instead of freezing mid-wave.
                progress.snapTo(0f)
            }
        }
    }

    LottieAnimation(
        composition = composition,
        progress = { progress.value },
        modifier = modifier,
        enableMergePaths = true
    )
}

@Composable
fun rememberDownloadState(): ThemeLoader = remember { ThemeLoader() }

@Composable
fun rememberStreakValueText(): LottieDynamicProperties {
    // The count is read on each recomposition and wrapped in a one-element list, then flattened
    // into the varargs call.
    val text = listOf(StreakManager.streak.totalStreakDays().toString())
    return rememberLottieDynamicProperties(
        *text
            .flatMap { toNormalDayDynamicProperty(it).asIterable() }
            .toTypedArray()
    )
}
/**
 * Targets the text layer at key path Day-Counter.
 */
@Composable
fun toNormalDayDynamicProperty(normalDay: String) = arrayOf(
    rememberLottieDynamicProperty(
        property = LottieProperty.TEXT,
        value = normalDay,
        keyPath = arrayOf("Day-Counter"),
    ),
)
