/*
 * Provides Compose helpers that send screen and back-button events to AnalyticsManager2, resolve a
 * ColorSpec to a Color, and fade a pager back to its first page. The elevationBorder modifier
 * works in chain order: layoutElevated adds room below the content, drawElevated paints a filled
 * rounded rectangle behind the content, and a border is stroked on top.
 */
package app.view.components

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
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.common.util.ColorSpec
import app.common.util.toColorInt
import com.velmerel.managers.AnalyticsManager2

@Composable
fun BackHandlerTracker(
    screenName: String,
    metadata: Map<String, Any>? = emptyMap(),
    onBack: () -> Unit,
) {
    // The remember keys rebuild the lambda only when screenName, metadata or onBack changes. The
    // tracking call runs before onBack.
    BackHandler(onBack = remember(screenName, metadata, onBack) {
        {
            AnalyticsManager2.trackBackButton(screenName, metadata)
            onBack()
        }
    })
}

@Composable
fun BackHandlerTracker(
    screenName: String,
    onBack: () -> Unit,
) {
    // A call without metadata resolves to this overload, because Kotlin prefers the candidate that
    // needs no default arguments. It logs through trackEvent, not trackBackButton.
    BackHandler(onBack = remember(screenName, onBack) {
        {
            AnalyticsManager2.trackEvent(screenName)
            onBack()
        }
    })
}

@Composable
fun ScreenViewedEffect(
    action: String,
    metadata: Map<String, Any>? = emptyMap(),
) {
    // Keyed on Unit, so the action is registered once on entering composition and not again when
    // action or metadata change.
    LaunchedEffect(Unit) { AnalyticsManager2.registerAction(action, metadata) }
}

@Composable
fun ScreenViewedEffect(
    action: String,
    generator: () -> Map<String, Any>,
) {
    // generator runs inside the effect, so the map is built once, on first composition only.
    LaunchedEffect(Unit) { AnalyticsManager2.registerAction(action, generator()) }
}

/**
 * Wraps the ARGB int from toColorInt in a Compose Color.
 */
fun ColorSpec.resolveColor(context: Context): Color = Color(this.toColorInt(context))


/**
 * The default shadowOffset of 0 dp makes the filled rectangle match the box reported by the layout
 * step.
 */
fun Modifier.elevationBorder(
    color: Color,
    cornerRadius: Dp,
    borderWidth: Dp = 1.5.dp,
    shadowOffset: Dp = 0.dp,
    shadowAlpha: Float = 1f,
): Modifier = this then Modifier
    .layout { measurable, constraints -> layoutElevated(measurable, constraints) }
    .drawBehind { drawElevated(cornerRadius, shadowOffset, color) }
    .border(
        width = borderWidth,
        color = color.copy(alpha = shadowAlpha),
        shape = RoundedCornerShape(cornerRadius)
    )

// Reserves extra room below the content for the drawn shadow.
private fun MeasureScope.layoutElevated(
    measurable: Measurable,
    constraints: Constraints,
): MeasureResult {
    // Example: at density 2, content 100 px tall reports 108 px and is placed at the top, so the
    // extra 8 px lies below it.
    val placeable = measurable.measure(constraints)
    return layout(
        width = placeable.width,
        height = placeable.height + 4.dp.roundToPx()
    ) { placeable.place(0, 0) }
}

private fun DrawScope.drawElevated(
    cornerRadius: Dp,
    shadowOffset: Dp,
    color: Color,
) {
    val corner = CornerRadius(cornerRadius.toPx(), cornerRadius.toPx())
    // size includes the extra layout height, and shadowOffset stretches the rectangle further down
    // past that box.
    drawRoundRect(
        color = color,
        size = size.copy(height = size.height + shadowOffset.toPx()),
        cornerRadius = corner,
    )
}

// Fades out, jumps back to the first page, then fades in again.
suspend fun animateFadeIn(
    pagerState: PagerState,
    alpha: Animatable<Float, AnimationVector1D>,
) {
    // Each animateTo suspends until its spring settles, so the page jump happens while alpha is 0.
    alpha.animateTo(0f, animationSpec = spring(stiffness = 200f))
    pagerState.scrollToPage(0)
    alpha.animateTo(1f, animationSpec = spring(stiffness = 200f))
}
