package app.ui.tables

import androidx.annotation.RawRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import app.R
import app.onboarding.rememberReduceMotion
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition

/** The places of a screen that show an animated header, each with its animation. */
enum class Slot(@RawRes val animation: Int) {
    SALE_PAYWALL(R.raw.crown_sale),
    ONBOARDING_INTRO(R.raw.onboarding_intro),
    ONBOARDING_MAKE_YOURS(R.raw.onboarding_make_yours),
    ONBOARDING_NEW_INTRO(R.raw.onboarding_new_intro),
}

/**
 * Draws the animation of [slot], looping; with reduced motion asked for in the system settings it
 * stands still on its first frame.
 */
@Composable
fun renderWithFlags(slot: Slot, modifier: Modifier = Modifier) {
    val reduceMotion = rememberReduceMotion()
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(slot.animation))
    val progress by animateLottieCompositionAsState(
        composition,
        isPlaying = !reduceMotion,
        iterations = LottieConstants.IterateForever,
    )
    LottieAnimation(composition = composition, progress = { progress }, modifier = modifier)
}
