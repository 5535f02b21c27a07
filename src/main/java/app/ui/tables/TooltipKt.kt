/*
 * Shows tooltips anchored to a target composable, either as a classic popup with an arrow or, for
 * top positions under the Mascot theme, as a full-screen mascot dialog. TooltipWrapper records the
 * target's bounds in window and screen coordinates on every layout. When its TooltipState turns
 * visible, it hands the window bounds to the TooltipManager from TooltipManagerLocal and composes
 * one of the two popups. TooltipHost reads the same manager and dims the screen except for a
 * rounded cut-out over the anchor. Tooltip and TooltipContent read TooltipStyleLocal, which the
 * mascot dialog sets to Mascot, and switch between framed and plain rendering.
 */
package app.ui.tables

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.layout.positionOnScreen
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import kotlinx.coroutines.delay
import app.util.Logger2
import app.scene.Clock
import app.onboarding.OnboardingAnimations
import ui.theme.AppTheme
import app.ui.theme.ThemeStyle

/**
 * There is no default manager: reading this outside a CompositionLocalProvider throws, so
 * TooltipHost and TooltipWrapper must be composed under a provider.
 */
val TooltipManagerLocal = staticCompositionLocalOf<TooltipManager> {
    throw IllegalStateException("No TooltipManager provided")
}

/**
 * Defaults to Classic; in this file only MascotTooltipPopup provides Mascot, so Tooltip and
 * TooltipContent draw classic chrome everywhere else.
 */
private val TooltipStyleLocal = staticCompositionLocalOf { TooltipStyle.Classic }

/**
 * TooltipWrapper passes this to MascotTooltipPopup as anchorDouble; while it is null that popup
 * skips the delayed dismissal and calls onDismiss at once.
 */
val TooltipAnchorDoubleLocal = staticCompositionLocalOf<Double?> { null }

/**
 * These are the same positions that getArrowRotation turns by 180 degrees; TooltipWrapper uses the
 * mascot popup only for these.
 */
private val TopAnchorPositions = setOf(
    TooltipPosition.TopCenter,
    TooltipPosition.TopLeft,
    TooltipPosition.TopRight
)

@Composable
fun AnchorMaskOverlay(
    anchorBounds: Rect,
    modifier: Modifier = Modifier,
    color: Color = Color.Black,
    arrowSize: Dp = 2.dp,
    cornerRadius: Dp = 8.dp
) {

    Logger2.d("TooltipManager", "Bounds in AnchorMaskOverlay are $anchorBounds")

    // Alpha below 1 renders the canvas into its own layer, so the Clear blend erases only the
    // dimming drawn here and leaves the content beneath visible.
    Canvas(
        modifier = Modifier.fillMaxSize()
            .alpha(0.99f) // required for ClearMode
            .windowInsetsPadding(WindowInsets(0.dp, 0.dp, 0.dp, 0.dp))
    ) {
        drawAnchorMask(color, anchorBounds, cornerRadius.toPx())
    }

}


/**
 * anchorFrame must be in the canvas's own coordinates; TooltipHost passes window bounds unchanged,
 * so the canvas is expected to start at the window origin.
 */
private fun DrawScope.drawAnchorMask(
    color: Color,
    anchorFrame: Rect,
    cornerRadius: Float,
) {

    // With no offset or size this covers the whole draw area at 70% of the given colour's opacity.
    drawRect(
        color = color.copy(alpha = 0.7f),
    )
    val paint = Paint().apply {
        isAntiAlias = true
        blendMode = BlendMode.Clear
        this.color = Color.Transparent
    }

    // Cut the anchor out of the dimmed background
    drawRoundRect(
        color = Color.Transparent,
        topLeft = Offset(anchorFrame.left, anchorFrame.top),
        size = Size(anchorFrame.right - anchorFrame.left, anchorFrame.bottom - anchorFrame.top),
        cornerRadius = CornerRadius(cornerRadius, cornerRadius),
        blendMode = BlendMode.Clear
    )

}


/**
 * Custom dialog that displays the mascot tooltip.
 */
@Composable
private fun MascotTooltipPopup(
    anchorBounds: Rect,
    anchorDouble: Double?,
    onDismiss: () -> Unit,
    content: @Composable () -> Unit
) {
    // Captured once, when the popup first enters composition, and kept across recompositions; the
    // bubble receives it as the popup's start time.
    val doubleValue = remember { Clock.instance.nowSeconds() }
    // Null until a delayed dismissal begins; it keys the effect below and is also passed to the
    // bubble, so the bubble can see when dismissal started.
    var dismissStart by remember { mutableStateOf<Double?>(null) }
    var visible by remember { mutableStateOf(false) }

    var popupOffset by remember { mutableStateOf<Offset?>(null) }
    // The delayed path needs an anchorDouble and disabled onboarding animations; otherwise
    // dismiss() calls onDismiss immediately.
    val dismissible = anchorDouble != null
    val allowDismiss = dismissible && !OnboardingAnimations.enabled()
    // The delayed effects read this, so they call the newest onDismiss rather than the lambda
    // captured at first composition.
    val currentOnDismiss by rememberUpdatedState(onDismiss)

    // Dismisses right away, or marks the start of the dismissal when it is allowed
    fun dismiss() {
        if (!allowDismiss) {
            currentOnDismiss()
            return
        }
        // Only the first tap, timeout or back press stamps the time, so later calls do not restart
        // the 1.4 second wait.
        if (dismissStart == null) {
            dismissStart = Clock.instance.nowSeconds()
        }
    }

    // Taps are ignored until this flips after one second, so an early tap cannot close the
    // tooltip.
    LaunchedEffect(Unit) {
        delay(1000L)
        visible = true
    }

    // Auto-dismiss after display duration
    LaunchedEffect(Unit) {
        delay(10000L)
        dismiss()
    }

    // Runs again whenever dismissStart changes and acts only once it is set. Example: the 10
    // second timeout with the delayed path allowed calls onDismiss at about 11.4 seconds.
    LaunchedEffect(dismissStart) {
        if (dismissStart == null) return@LaunchedEffect
        delay(1400L)
        currentOnDismiss()
    }

    // Clicks outside do not dismiss because the root Box fills the window and handles taps itself;
    // back press still goes through dismiss().
    Dialog(
        onDismissRequest = { dismiss() },
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = false
        )
    ) {
        val view = LocalView.current
        val window = (view.parent as? DialogWindowProvider)?.window

        // Reapplied after each composition: no dimming, no window animation, and a full-screen
        // layout so the root Box covers the whole screen. If the view's parent is not a
        // DialogWindowProvider, window is null and nothing is applied.
        SideEffect {
            window?.setDimAmount(0.0f)
            window?.setWindowAnimations(0)
            window?.setLayout(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT
            )
        }

        // Full-size root that dismisses on tap once the tooltip is visible
        Box(
            modifier = Modifier
                .fillMaxSize()
                .onGloballyPositioned { coordinates ->
                    popupOffset = coordinates.positionOnScreen()
                }
                .pointerInput(Unit) {
                    // A tap anywhere on the full-screen root dismisses, but only once visible is
                    // true.
                    detectTapGestures(onTap = {
                        if (visible) {
                            dismiss()
                        }
                    })
                }
        ) {
            // The bubble waits until the root's screen position is known. Subtracting it turns the
            // screen-space anchor into root-local coordinates: an anchor at (100, 500) with the
            // root at (0, 24) becomes (100, 476).
            val offset = popupOffset
            if (offset != null) {
                // Inside the bubble, Tooltip and TooltipContent in the content take their plain
                // Mascot branches.
                CompositionLocalProvider(TooltipStyleLocal provides TooltipStyle.Mascot) {
                    MascotTooltipBubble(
                        anchorBounds.translate(-offset.x, -offset.y),
                        doubleValue,
                        popupOffset = offset,
                        anchorDouble = anchorDouble,
                        dismissStart = dismissStart,
                        content = content
                    )
                }
            }
        }
    }
}

@Composable
fun Tooltip(
    content: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    position: TooltipPosition = TooltipPosition.BottomCenter
) {
    // The Mascot style drops the arrow and fixed width and keeps only the caller's modifier.
    val style = TooltipStyleLocal.current
    
    // For Mascot style, just render the content without additional chrome
    if (style == TooltipStyle.Mascot) {
        Box(modifier = modifier) {
            content()
        }
        return
    }
    
    // Classic style rendering
    Layout(
        content = {
            // Arrow positioned based on anchor position
            TooltipArrow(
                modifier = Modifier.rotate(position.getArrowRotation()),
                color = AppTheme.colorScheme.surface
            )

            content()
        },
        modifier = modifier.width(200.dp)
    ) { measurables, constraints ->
        val placeables = measurables.mapIndexed { index, measurable ->
            measurable.measure(
                if (index == 0) {
                    // The arrow is always measured as a fixed 24dp square, whatever the incoming
                    // constraints; the body gets the constraints from the 200dp width.
                    Constraints.fixed(24.dp.roundToPx(), 24.dp.roundToPx())
                } else {
                    constraints
                }
            )
        }
        // Arrow and body are stacked, so the height is their sum: a 48px arrow (24dp at density 2)
        // over an 80px body gives 128px.
        val height = placeables.sumOf { it.height }
        layout(constraints.maxWidth, height) {
            // Only the first placeable (arrow) and the last (body) are placed, so content should
            // emit a single root layout.
            val arrow = placeables.first()
            val body = placeables.last()
            // Bottom positions place the arrow above the body. Top positions place the body first
            // and the arrow under it, turned 180 degrees by getArrowRotation.
            when (position) {
                TooltipPosition.BottomCenter -> {
                    // With a 400px body and 48px arrow this centres the arrow at x = 176.
                    arrow.place(body.width / 2 - arrow.width / 2, 0)
                    body.place(0, arrow.height)
                }

                TooltipPosition.BottomLeft -> {
                    // Same numbers: x = 400 - 96 = 304, near the right end.
                    arrow.place(body.width - arrow.width * 2, 0)
                    body.place(0, arrow.height)
                }

                TooltipPosition.BottomRight -> {
                    // The arrow sits one arrow-width in, at x = 48.
                    arrow.place(arrow.width, 0)
                    body.place(0, arrow.height)
                }

                TooltipPosition.TopCenter -> {
                    body.place(0, 0)
                    arrow.place(body.width / 2 - arrow.width / 2, body.height)
                }

                TooltipPosition.TopLeft -> {
                    // With a 400px body and 48px arrow: 400 - 48 - 48 - 24 = 280.
                    arrow.place(
                        body.width - arrow.width - arrow.width - arrow.width / 2,
                        body.height
                    )
                    body.place(0, 0)
                }

                TooltipPosition.TopRight -> {
                    // Two arrow-widths in: x = 96.
                    arrow.place(arrow.width * 2, body.height)
                    body.place(0, 0)
                }
            }
        }
    }
}

@Composable
fun TooltipArrow(
    modifier: Modifier = Modifier,
    color: Color = AppTheme.colorScheme.surface
) {
    Canvas(modifier = modifier) {
        // The apex is at the top centre a quarter of the way down, and the base runs along the
        // bottom edge. The fill closes the open path.
        val path = Path().apply {
            // Upward pointing triangle
            moveTo(size.width / 2f, size.height / 4)
            lineTo(size.width, size.height)
            lineTo(0f, size.height)
        }
        drawPath(path, color)
    }
}

@Composable
fun TooltipContent(
    description: String,
    modifier: Modifier = Modifier,
    title: String? = null
) {
    val style = TooltipStyleLocal.current
    
    // The Mascot branch has no background or padding because the bubble supplies the frame.
    if (style == TooltipStyle.Mascot) {
        // Mascot style: simpler text-only content
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            if (title != null) {
                Text(
                    text = title,
                    color = AppTheme.colorScheme.onSurface,
                    style = AppTheme.typography.titleSmall
                )
            }
            Text(
                text = description,
                color = if (title == null) {
                    AppTheme.colorScheme.onSurface
                } else {
                    AppTheme.colorScheme.onSurfaceVariant
                },
                style = AppTheme.typography.bodyMedium
            )
        }
        return
    }
    
    // Classic style: container with padding and background
    Column(
        modifier = modifier
            .background(AppTheme.colorScheme.surface, RoundedCornerShape(8.dp))
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        if (title != null) {
            Text(
                text = title,
                color = AppTheme.colorScheme.onSurface,
                style = AppTheme.typography.titleSmall
            )
        }
        Text(
            text = description,
            color = AppTheme.colorScheme.onSurface,
            style = AppTheme.typography.bodySmall
        )
    }
}

@Composable
fun TooltipHost() {
    val manager = TooltipManagerLocal.current
    
    // The overlay is drawn only when the manager has an anchor and reports itself visible. The
    // rect is passed unchanged, and the corner radius falls back to 8dp.
    manager.getAnchor()?.let { anchor ->
        if (manager.isVisible()) {
            Surface(color = Color.Transparent) {
                AnchorMaskOverlay(
                    anchorBounds = anchor.translate(0f, 0f),
                    color = Color.Black,
                    cornerRadius = manager.getCornerRadius() ?: 8.dp
                )
            }
        }
    }
}

@Composable
fun TooltipWrapper(
    tooltipState: TooltipState? = null,
    anchor: Dp? = null,

    target: @Composable () -> Unit,
    tooltip: @Composable () -> Unit,

) {
    val manager = TooltipManagerLocal.current
    val density = LocalDensity.current
    val statusBarTop = WindowInsets.statusBars.getTop(density)
    // Window-space bounds go to the manager for TooltipHost. The screen-space copy feeds the
    // mascot dialog, which lays out in screen coordinates.
    val anchorBounds = remember { mutableStateOf<Rect>(Rect.Zero) }
    val screenAnchorBounds = remember { mutableStateOf<Rect>(Rect.Zero) }
    val colors = AppTheme.colors
    // False when tooltipState is null, because a null position is not in TopAnchorPositions.
    val useMascotPopup = colors.style == ThemeStyle.Mascot &&
        tooltipState?.position in TopAnchorPositions
    val arrowOffsetPx = tooltipState?.offset ?: 0.0f
    val arrowOffset = animateFloatAsState(arrowOffsetPx)

    // Reruns only when isVisible changes. It passes the bounds last recorded by
    // onGloballyPositioned, which are Rect.Zero before the first layout.
    LaunchedEffect(tooltipState?.isVisible) {
        if (tooltipState != null && tooltipState.isVisible) {
            manager.show(anchorBounds.value, anchor, !useMascotPopup)
        }
    }
    
    Box(
        modifier = Modifier
            .onGloballyPositioned { coordinate ->
                anchorBounds.value = coordinate.boundsInWindow()
                // Shifts by the window's offset on screen: a target at window (10, 100) in a
                // window placed at screen (0, 60) becomes (10, 160).
                screenAnchorBounds.value = anchorBounds.value.translate(
                    coordinate.positionOnScreen() - coordinate.positionInWindow()
                )
            }
    ) {

        target()

        // Both branches dismiss the state and then clear the manager, so TooltipHost drops its
        // mask when either popup closes.
        if (tooltipState != null && tooltipState.isVisible && useMascotPopup) {
            MascotTooltipPopup(
                anchorBounds = screenAnchorBounds.value,
                anchorDouble = TooltipAnchorDoubleLocal.current,
                onDismiss = {
                    tooltipState.dismiss()
                    manager.clear()
                },
                content = tooltip
            )
        } else if (tooltipState != null && tooltipState.isVisible) {
            val position = tooltipState.position
            // The same 24dp as the classic arrow box is passed to the position provider as an
            // offset in pixels.
            val offsetPx = with(density) { 24.dp.roundToPx() }
            Popup(
                popupPositionProvider = TooltipPopupPositionProvider(position, offsetPx),
                onDismissRequest = {
                    tooltipState.dismiss()
                    manager.clear()
                },
                properties = PopupProperties(
                    dismissOnBackPress = true,
                    dismissOnClickOutside = true
                )
            ) {

                tooltip()

            }
        }

    }
}

/**
 * The state is built once with false as its first argument and these callbacks. remember has no
 * keys, so lambdas passed on later recompositions are ignored.
 */
@Composable
fun rememberTooltipState(
    onShow: (() -> Unit)? = null,
    onHide: (() -> Unit)? = null
) = remember {
    TooltipState(
        false,
        onShow,
        onHide
    )
}

/**
 * Calculates the rotation angle for a tooltip arrow based on its position.
 */
fun TooltipPosition.getArrowRotation(): Float {
    // Top positions put the arrow under the body, so it is turned to point down. Every other
    // position keeps the upward triangle drawn by TooltipArrow.
    return when (this) {
        TooltipPosition.TopCenter,
        TooltipPosition.TopLeft,
        TooltipPosition.TopRight -> 180f

        else -> 0f

    }
}
