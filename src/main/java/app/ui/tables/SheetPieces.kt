package app.ui.tables

import androidx.compose.foundation.layout.height
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.scene.MascotMood
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import mascot.MascotPreset
import resources.R

/**
 * A sheet that asks one thing: [image] above [title] and [message], [confirm] runs onConfirm and
 * [dismiss] onDismiss, as does closing the sheet.
 */
@Composable
fun PromptSheet(
    title: String,
    message: String,
    confirm: String,
    dismiss: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    image: (@Composable () -> Unit)? = null,
) {
    CustomBottomSheet(
        onDismiss = onDismiss,
        header = image,
        title = title,
        subtitle = message,
        primaryAction = confirm to onConfirm,
        secondaryAction = dismiss to onDismiss,
    )
}

/** A loading indicator in [color]. */
@Composable
fun ColoredAnimation(modifier: Modifier, color: Color) {
    CircularProgressIndicator(modifier = modifier, color = color)
}

/** The sheets' header animation, looping. */
@Composable
fun SheetAnimation(modifier: Modifier) {
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.header_animation))
    LottieAnimation(composition = composition, iterations = LottieConstants.IterateForever, modifier = modifier)
}

/** The mascot of a sheet's primary illustration: still and happy, at the sheets' mascot height. */
@Composable
fun PrimaryMascot() {
    MascotStill(MascotPreset(MascotMood.Happy), Modifier.height(176.dp))
}

/** The mascot of a sheet's secondary illustration: still, at the sheets' mascot height. */
@Composable
fun SecondaryMascot() {
    MascotStill(modifier = Modifier.height(176.dp))
}
