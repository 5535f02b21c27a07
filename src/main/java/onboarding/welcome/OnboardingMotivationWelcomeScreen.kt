/*
 * Shows a full-screen Lottie onboarding animation with localized text and a button that finishes
 * the screen. One LottieAnimatable holds the progress that LottieAnimation draws. Once the
 * composition loads, a coroutine loops the intro segment. A button click starts a second coroutine
 * on the same animatable that plays the closing segment and then calls onFinished. The button
 * shows until it is first clicked.
 */
package onboarding.welcome

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.res.ResourcesCompat
import app.resources.R
import app.theme.AppTheme
import app.ui.tables.PrimaryButton
import com.velmerel.managers.AnalyticsManager2
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.compose.LottieAnimatable
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieClipSpec
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieAnimatable
import com.airbnb.lottie.compose.rememberLottieComposition
import com.airbnb.lottie.compose.rememberLottieDynamicProperties
import com.airbnb.lottie.compose.rememberLottieDynamicProperty
import com.airbnb.lottie.compose.LottieConstants
import kotlinx.coroutines.launch

@Composable
fun OnboardingMotivationWelcomeScreen(onFinished: () -> Unit) {
    // Zero insets let the animation draw edge to edge, and the Scaffold's padding is then applied
    // to the Box.
    Scaffold(containerColor = AppTheme.colors.windowBackground, contentWindowInsets = WindowInsets(0.dp, 0.dp, 0.dp, 0.dp)) { padding ->
        LaunchedEffect(key1 = Unit) { AnalyticsManager2.logEvent("Onboarding Welcome Screen - Viewed") }

        Box(Modifier.padding(padding)) {
            // Coroutines launched here are cancelled when this composable leaves the composition,
            // which stops any running animation.
            val scope = rememberCoroutineScope()
            val context = LocalContext.current
            var isVisible by remember { mutableStateOf(true) }
            // Both the intro loop and the closing segment write progress to this one animatable.
            val lottieAnimatable = rememberLottieAnimatable()
            val composition by rememberLottieComposition(spec = LottieCompositionSpec.RawRes(R.raw.seasons_lottie_onboarding))
            // Each property swaps the text of the animation layer with the given name for a
            // localized string, so the title and subtitle follow the device language.
            val dynamicProperties = rememberLottieDynamicProperties(
                rememberLottieDynamicProperty(LottieProperty.TEXT, context.getString(R.string.ob_motivation_welcome_title), "Tittle Step-3"),
                rememberLottieDynamicProperty(LottieProperty.TEXT, context.getString(R.string.ob_motivation_welcome_subtitle), "Subtittle Step-3"),
            )
            // Maps the font names used in the animation file to bundled typefaces. The !! throws
            // if a font resource fails to load.
            val fonts = remember {
                mapOf(
                    "Olyford-Bold" to ResourcesCompat.getFont(context, R.font.poppins_bold)!!,
                    "Olyford-Medium" to ResourcesCompat.getFont(context, R.font.poppins_medium)!!,
                )
            }

            // This effect runs with null before the composition is loaded, and again once it
            // loads. Only the loaded run starts the intro loop.
            LaunchedEffect(composition) {
                if (composition != null) {
                    scope.launch { animateStep(lottieAnimatable, composition!!, 0) {} }
                }
            }

            // The progress lambda is read at draw time, so frames change without recomposing this
            // function.
            LottieAnimation(
                composition = composition,
                progress = { lottieAnimatable.progress },
                modifier = Modifier.fillMaxSize(),
                dynamicProperties = dynamicProperties,
                contentScale = ContentScale.Crop,
                fontMap = fonts,
            )

            // Plays the closing segment (or finishes right away when nothing is loaded)
            fun onNextClicked() {
                // If the composition is still null, for example still loading or failed, the
                // screen finishes at once without an animation.
                scope.launch {
                    if (composition != null) {
                        animateStep(lottieAnimatable, composition!!, 1) { onFinished() }
                    } else {
                        onFinished()
                    }
                }
            }

            if (isVisible) {
                Box(Modifier.align(Alignment.BottomCenter).padding(24.dp)) {
                    PrimaryButton(stringResource(R.string.ob_motivation_welcome_cta), Modifier.fillMaxWidth()) {
                        onNextClicked()
                        // Hiding the button after the first click stops a second click from
                        // starting another closing animation.
                        isVisible = false
                    }
                }
            }
        }
    }
}

// Step 0 loops frames 0..295 back and forth; any other step plays frames 295..340 once and then calls onFinished.
private suspend fun animateStep(
    lottieAnimatable: LottieAnimatable,
    composition: LottieComposition,
    step: Int,
    onFinished: () -> Unit,
) {
    AnalyticsManager2.logEvent("Onboarding Welcome Screen - Forward Navigated")
    if (step == 0) {
        // With reverseOnRepeat and speed 0.5, the clip plays 0→295, then 295→0, at half speed,
        // with no end. This call never returns on its own.
        lottieAnimatable.animate(
            composition,
            iterations = LottieConstants.IterateForever,
            reverseOnRepeat = true,
            speed = 0.5f,
            clipSpec = LottieClipSpec.Frame(0, 295),
        )
        // Without this return, the intro would fall through into the closing segment.
        return
    }
    // The closing clip starts at frame 295, where the loop's forward pass ends, and runs once.
    lottieAnimatable.animate(
        composition,
        iterations = 1,
        reverseOnRepeat = false,
        speed = 0.5f,
        clipSpec = LottieClipSpec.Frame(295, 340),
    )
    // This runs only after the single pass completes, so onFinished follows the last frame.
    onFinished()
}
