/*
 * Two streak visuals share nothing but the theme. One plays the flame animation a single time and
 * swaps the day count into one of its text layers. The other paints on a Canvas: a faded accent
 * halo, plus an accent ring when a progress value is given, both centred on the same point and
 * sized from the smaller side of the canvas.
 */
package app.ui.tables

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import app.resources.ImageRes
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.airbnb.lottie.compose.rememberLottieDynamicProperties
import com.airbnb.lottie.compose.rememberLottieDynamicProperty
import ui.theme.AppTheme

/**
 * The streak's flame (res/raw/lottie_fire.json), played once, with [text] (the day count) in its
 * "Day-Counter" text layer.
 */
@Composable
fun StreakCountAnimation(text: String, modifier: Modifier = Modifier) {
    // The composition loads asynchronously and is null until ready, so nothing is drawn before
    // then.
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(ImageRes.lottie_fire))
    // With one iteration, progress runs from 0 to 1 once and then stays on the last frame, so the
    // final count remains visible.
    val progress by animateLottieCompositionAsState(composition, iterations = 1)
    // The text replaces that of the layer matched by the key path "Day-Counter"; a composition
    // without such a layer shows its own text.
    val dynamicProperties = rememberLottieDynamicProperties(
        rememberLottieDynamicProperty(LottieProperty.TEXT, text, "Day-Counter")
    )
    // Progress is passed as a lambda, so the animated value is read when drawing rather than
    // during composition.
    LottieAnimation(
        composition = composition,
        progress = { progress },
        modifier = modifier,
        dynamicProperties = dynamicProperties,
    )
}

/**
 * The mascot theme's glow behind a streak sheet, around [center] (fractions of the size): a soft
 * halo, and once [progress] (0 to 1) is known a ring that closes as it grows.
 */
@Composable
fun StreakProgressIndicator(progress: Double?, modifier: Modifier = Modifier, center: Offset = Offset(0.5f, 0.5f)) {
    // The colour is read here because the Canvas draw block is not composable and cannot read the
    // theme.
    val accent = AppTheme.colors.accent
    Canvas(modifier) {
        // For example, a 300 by 200 canvas with the default centre (0.5, 0.5) puts the glow at
        // (150, 100).
        val glowCenter = Offset(size.width * center.x, size.height * center.y)
        // On that canvas the ring radius is 0.35 × 200 = 70 and the halo radius is 1.6 × 70 = 112.
        val radius = size.minDimension * 0.35f
        // The gradient's radius matches the circle's, so the halo fades to transparent exactly at
        // its edge.
        drawCircle(
            Brush.radialGradient(listOf(accent.copy(alpha = 0.25f), Color.Transparent), glowCenter, radius * 1.6f),
            radius * 1.6f,
            glowCenter,
        )
        // A null progress draws the halo alone.
        if (progress != null) {
            // The arc starts at the top (-90°) and sweeps clockwise. Clamping maps 0.25 to 90° and
            // anything above 1 to a full ring. The stroke is 8% of the radius, 5.6 px for a radius
            // of 70.
            drawArc(
                color = accent,
                startAngle = -90f,
                sweepAngle = 360f * progress.toFloat().coerceIn(0f, 1f),
                useCenter = false,
                topLeft = Offset(glowCenter.x - radius, glowCenter.y - radius),
                size = Size(radius * 2, radius * 2),
                style = Stroke(radius * 0.08f),
            )
        }
    }
}
