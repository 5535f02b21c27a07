/*
 * Compose helpers for the tables screens. One modifier draws a rounded backdrop and an optional
 * border under its content, and reserves extra space below. Other helpers convert a color spec,
 * send a screen-view event once, and log back presses before passing them on. The rest reset a
 * pager behind an animation and build an Origin header. The two back handlers each pass the press
 * to a private helper that logs it first and then calls onBack.
 */
package app.ui.tables

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.foundation.border
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.isSpecified
import com.velmerel.managers.AnalyticsManager
import ui.theme.AppTheme
import app.common.util.ColorSpec as ColorValue
import app.common.util.toColorInt

/**
 * It is composed so that AppTheme.borders can be read during composition when no borderWidth is
 * passed.
 */
fun Modifier.elevationBorder(
    color: Color,
    elevation: Dp,
    borderWidth: Dp = Dp.Unspecified,
    offset: Dp = 0.dp,
    alpha: Float = 1f,
) = composed {
    val resolvedBorderWidth = if (borderWidth.isSpecified) borderWidth else AppTheme.borders.borderWidth

    // This layout wraps the rest of the chain. The fill and the border below are therefore sized
    // to the content, and the extra 4.dp is left out.
    this
        .layout { measurable, constraints ->
            val placeable = measurable.measure(constraints)
            // Reserves a fixed 4.dp below the content
            layout(placeable.width, placeable.height + 4.dp.roundToPx()) {
                placeable.place(0, 0)
            }
        }
        .drawBehind {
            // The fill runs offset below the content. At 4.dp it covers the reserved strip
            // exactly, and a larger offset draws past the layout bounds. The corner radius equals
            // elevation.
            drawRoundRect(
                color = color,
                topLeft = Offset.Zero,
                size = Size(
                    width = size.width,
                    height = size.height + offset.toPx()
                ),
                cornerRadius = CornerRadius(elevation.toPx(), elevation.toPx())
            )
        }
        .then(
            if (resolvedBorderWidth > 0.dp) {
                // An unspecified width falls back to the theme value, and a zero or negative width
                // skips the border. The alpha applies only to the border, not to the fill.
                Modifier.border(resolvedBorderWidth, color.copy(alpha = alpha), shape = RoundedCornerShape(elevation))
            } else {
                Modifier
            }
        )
}

/**
 * The ARGB int from toColorInt is wrapped in a Compose Color.
 */
fun ColorValue.resolveColor(context: Context) = androidx.compose.ui.graphics.Color(toColorInt(context))

@Composable
fun ScreenViewedEffect(
    action: String,
    params: Map<String, String> = emptyMap()
) {
    // Keyed on Unit, the event fires once each time this enters composition. Later changes to
    // params are not sent.
    LaunchedEffect(Unit) {
        AnalyticsManager.trackEvent(action, params)
    }
}

@Composable
fun ScreenViewedEffect(
    action: String,
    generator: () -> Map<String, String>
) {
    // The generator runs inside the effect only once, not on every recomposition.
    LaunchedEffect(Unit) {
        AnalyticsManager.trackEvent(action, generator())
    }
}

 /**
  * It suspends until both animations end. If the caller's coroutine is cancelled, the sequence
  * stops wherever it is.
  */
 suspend fun animateSequence(
    pagerState: PagerState,
    animatable: Animatable<Float, AnimationVector1D>
) {
    animatable.animateTo(0f, spring(stiffness = 200f))
    // The pager jumps with no animation while the value rests at 0.
    pagerState.scrollToPage(0)
    animatable.animateTo(1f, spring(stiffness = 200f))
}

@Composable
fun BackHandlerTracker(screenName: String, params: Map<String, String> = emptyMap(), onBack: () -> Unit) =
    BackHandler {
        trackBackEvent(screenName, params, onBack)
    }

@Composable
fun BackHandlerTracker(screenName: String, onBack: () -> Unit) = BackHandler {
    trackBack(screenName, onBack)

}

private fun trackBack(screenName: String, onBack: () -> Unit) {
    AnalyticsManager.trackBackButtonTapped(screenName)
    onBack()
}
private fun trackBackEvent(screenName: String, params: Map<String, String>, onBack: () -> Unit) {
    AnalyticsManager.trackBackButtonTapped(screenName, params)
    onBack()
}

/**
 * A null originUrl gives an empty map. Otherwise the map holds one Origin header with the URL
 * unchanged.
 */
fun domainHeaders(originUrl: String?) = originUrl?.let { url ->
        mapOf("Origin" to url)
    } ?: emptyMap()
