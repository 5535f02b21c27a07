package components

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import app.ui.tables.IllustrationVariant
import ui.theme.AppTheme
import kotlin.math.PI
import kotlin.math.sin

/**
 * The variant an image name of the content asks for ("aim", "tune", "sale-dismiss-alert"), case and
 * hyphens aside; null for a name that is not a coded illustration (then a drawable of that name is
 * meant).
 */
fun parseIllustrationVariant(name: String?): IllustrationVariant? {
    val key = name?.trim()?.replace('-', '_') ?: return null
    return IllustrationVariant.entries.firstOrNull { it.name.equals(key, ignoreCase = true) }
}

/**
 * Draws [variant] in the theme's colours, centred in the space the modifier gives. [phase] (0 to 1,
 * one cycle) moves it: the rings breathe, the sliders' knobs glide, the alert pulses; 0 is the
 * still picture.
 */
@Composable
fun CodedIllustration(variant: IllustrationVariant, modifier: Modifier = Modifier, phase: Float = 0f) {
    val accent = AppTheme.colors.accent
    val muted = AppTheme.colors.textSecondary
    Canvas(modifier) {
        val wave = sin(2f * PI.toFloat() * phase)
        val r = size.minDimension / 2f * (if (variant == IllustrationVariant.TUNE) 1f else 1f + 0.04f * wave)
        val stroke = r * 0.08f
        when (variant) {
            // A target: three rings and the bullseye.
            IllustrationVariant.AIM -> {
                for (i in 0..2) {
                    drawCircle(if (i % 2 == 0) accent else muted, radius = r * (0.9f - i * 0.27f), style = Stroke(stroke))
                }
                drawCircle(accent, radius = r * 0.12f)
            }
            // Three sliders, each knob at another level.
            IllustrationVariant.TUNE -> {
                listOf(0.3f, 0.7f, 0.45f).forEachIndexed { i, still ->
                    val level = still + 0.15f * sin(2f * PI.toFloat() * (phase + i / 3f))
                    val x = center.x + (i - 1) * r * 0.6f
                    val top = center.y - r * 0.8f
                    val bottom = center.y + r * 0.8f
                    drawLine(muted, Offset(x, top), Offset(x, bottom), stroke, StrokeCap.Round)
                    drawCircle(accent, radius = r * 0.14f, center = Offset(x, bottom - (bottom - top) * level))
                }
            }
            // A ring with an exclamation mark.
            IllustrationVariant.SALE_DISMISS_ALERT -> {
                drawCircle(accent, radius = r * 0.9f, style = Stroke(stroke))
                drawLine(accent, Offset(center.x, center.y - r * 0.45f), Offset(center.x, center.y + r * 0.15f), stroke * 1.5f, StrokeCap.Round)
                drawCircle(accent, radius = stroke, center = Offset(center.x, center.y + r * 0.45f))
            }
        }
    }
}
