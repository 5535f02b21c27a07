/*
 * Runs a zoom transition between a board of day frames and a full-screen day view for the current
 * accessory. When the accessory's key changes, a LaunchedEffect builds a ZoomFlight from the frame
 * that sourceFrame reports. It then runs a frame-clocked loop for 2.3 seconds that writes
 * cardState, cardAlpha and glowAlpha. The composition below reads those states to scale the board,
 * clip the day content to the moving portal and draw an optional glow. Dismissal runs the same
 * flight in reverse for one second, then calls onDismissed, and phase blocks a second dismissal
 * while one is running.
 */
package app.advent.ui

import android.graphics.BlurMaskFilter
import android.graphics.Paint
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.velmerel.advent.SceneTheme
import kotlin.math.min
import kotlinx.coroutines.launch

// Horizontal shift of an emphasized card's destination portal.
internal val glowRadius: Dp = 8.dp

/**
 * A null accessory means nothing is shown, and a new key restarts the push. sourceFrame maps a day
 * number to that day's frame on screen, or null. day receives the accessory, whether the card has
 * settled, and the dismiss callback.
 */
@Composable
fun AdventZoomHost(
    accessory: Accessory?,
    sourceFrame: (Int) -> Rect?,
    onDismissed: () -> Unit,
    board: @Composable () -> Unit,
    day: @Composable (Accessory, Boolean, () -> Unit) -> Unit,
    modifier: Modifier = Modifier
) {
    val glowStyle = currentGlowStyle()
    val density = LocalDensity.current
    val scope = rememberCoroutineScope()
    BoxWithConstraints(modifier.fillMaxSize()) {
        // The whole available area in pixels; the flight treats it as the screen, and surfaceColor
        // is sized against it.
        val rect =
            Rect(
                0f,
                0f,
                with(density) { maxWidth.toPx() },
                with(density) { maxHeight.toPx() }
            )

        // These are remembered states, so the coroutines write them and the graphicsLayer and draw
        // blocks read the latest values on every frame.
        var phase by
        remember {
            mutableStateOf(
                AdventZoomPhase.Settled
            )
        }
        var cardState by remember { mutableStateOf<PortalState?>(null) }
        var flightState by remember { mutableStateOf<ZoomFlight?>(null) }
        var cardAlpha by remember { mutableStateOf(1f) }
        var glowAlpha by remember { mutableStateOf(0f) }
        var cardBounds by remember { mutableStateOf<Rect?>(null) }
        var progress by remember { mutableStateOf(0.0) }
        // Holds the key of the accessory whose transition has been set up. The day content and the
        // board hiding apply only while it matches accessory.key, so a value left from an earlier
        // accessory keeps them off until the effect runs.
        var startTime by remember { mutableStateOf<Long?>(null) }

        // Pushes the card out of its source frame whenever a new accessory is shown.
        LaunchedEffect(accessory?.key) {
            // Because the effect is keyed on accessory?.key, a new key cancels any running push
            // loop. A null accessory clears the flight and returns to Settled.
            if (accessory == null) {
                cardState = null
                flightState = null
                phase = AdventZoomPhase.Settled
                return@LaunchedEffect
            }

            val frame = sourceFrame(accessory.item.day)
            // With no frame, or a frame of zero width, there is nothing to zoom from, so the card
            // is shown settled at once with no animation.
            if (frame == null || frame.right - frame.left <= 0f) {
                cardState = null
                flightState = null
                phase = AdventZoomPhase.Settled
                startTime = accessory.key
                return@LaunchedEffect
            }

            val theme = SceneTheme.of(accessory.item.scene)
            // Emphasized cards grow by 6 percent. For example, a frame 100 px wide gives a 106 px
            // square around the frame's center, and then framePadding, also scaled by 1.06, is
            // taken off each side to form the portal.
            val prominence = if (accessory.emphasized) 1.06f else 1f
            val originRect = Rect(frame.center, 0f).inflate((frame.right - frame.left) * prominence / 2)
            val originPortal = originRect.deflate(with(density) { AdventMetrics.framePadding.toPx() } * prominence)
            val startX = if (accessory.emphasized) with(density) { glowRadius.toPx() } else 0f
            val destination = Rect(originPortal.left + startX, originPortal.top, originPortal.right + startX, originPortal.bottom)
            val flight =
                ZoomFlight(
                    rect,
                    originPortal,
                    destination,
                    with(density) { AdventMetrics.cornerRadius.toPx() },
                    theme.baseColor,
                    surfaceColor(theme, 0f, rect.size)
                )

            // All of these are set before the first frame wait, so the next composition shows the
            // card at its origin with zero alpha rather than as a settled card.
            flightState = flight
            phase = AdventZoomPhase.Pushing
            cardAlpha = 0f
            glowAlpha = 0f
            cardState = flight.stateAt(0f)
            startTime = accessory.key
            cardBounds = if (accessory.emphasized) destination else null

            val cardDuration = 2.3
            // The first frame's time is the zero point, and each later withFrameNanos measures
            // seconds from it, so the loop steps once per frame.
            val frameTime = withFrameNanos { it }
            while (true) {
                val seconds = withFrameNanos { frameNanos -> (frameNanos - frameTime) / 1E9 }
                // A dismissal that has started takes over the card state.
                if (phase == AdventZoomPhase.Dismissing) return@LaunchedEffect
                progress = seconds
                // pushEasing receives the raw fraction seconds / 2.3, which can pass 1 on the last
                // frame before the loop exits.
                val nextState = flight.stateAt(ZoomFlight.pushEasing(seconds / cardDuration))
                cardState = nextState
                // The card stays invisible for the first 0.65 s and then fades in over 0.25 s; at
                // 0.775 s alpha is 0.5, and from 0.9 s it is 1.
                cardAlpha = ((seconds - 0.65) / 0.25)
                    .coerceIn(minimumValue = 0.0, maximumValue = 1.0)
                    .toFloat()
                // The glow ramps linearly over 0.65 s and is scaled by the flight's glow value, so
                // at 0.325 s it is half of nextState.glow. Cards that are not emphasized get no
                // glow.
                glowAlpha = if (accessory.emphasized) min(1.0, seconds / 0.65).toFloat() * nextState.glow else 0f
                // Clearing cardState here is what switches the view to settled: hideBoard becomes
                // true and day receives true.
                if (seconds >= cardDuration) {
                    cardState = null
                    cardAlpha = 1f
                    glowAlpha = 0f
                    cardBounds = null
                    phase = AdventZoomPhase.Settled
                    return@LaunchedEffect
                }
            }
        }

        // Does nothing while a dismissal is already running or when no accessory is shown.
        // flightState is captured before launching, so the reverse loop keeps this flight even if
        // the state later changes.
        val dismissCard: () -> Unit = {
            if (phase != AdventZoomPhase.Dismissing && accessory != null) {
                val flight = flightState
                phase = AdventZoomPhase.Dismissing
                cardBounds = null
                glowAlpha = 0f
                scope.launch {
                    // Without a flight the card appeared without animation, so it closes at once.
                    if (flight == null) {
                        cardState = null
                        onDismissed()
                        return@launch
                    }
                    val dismissDuration = 1.0
                    val frameTime = withFrameNanos { it }
                    while (true) {
                        val elapsed = withFrameNanos { frameNanos -> (frameNanos - frameTime) / 1E9 } / dismissDuration
                        // stateAt receives 1 minus the eased fraction, which plays the push in
                        // reverse and carries the card back toward its origin portal.
                        cardState = flight.stateAt(1 - ZoomFlight.dismissEasing(elapsed))
                        // Alpha stays at 1 until elapsed reaches 0.8 and then falls to 0 at 1; at
                        // an elapsed value of 0.9 it is 0.5.
                        cardAlpha = ((1 - elapsed) / 0.2)
                            .coerceIn(minimumValue = 0.0, maximumValue = 1.0)
                            .toFloat()
                        if (elapsed >= 1.0) {
                            cardState = null
                            onDismissed()
                            return@launch
                        }
                    }
                }
            }
        }

        // The back press is intercepted only while an accessory is shown.
        BackHandler(enabled = accessory != null) {
            dismissCard()
        }

        // Read once, so every branch below sees the same card in this composition.
        val card = cardState
        // The board is hidden once the shown card has settled full screen.
        val hideBoard =
            accessory != null && startTime == accessory.key && card == null && phase == AdventZoomPhase.Settled

        Box(
            Modifier
                .fillMaxSize()
                .graphicsLayer {
                    // During a flight the board follows the flight's board transform; with no card
                    // it stays at identity.
                    val transform = card?.boardTransform ?: World.Identity
                    scaleX = transform.scale
                    scaleY = transform.scale
                    translationX = transform.offset.x
                    translationY = transform.offset.y
                    alpha = if (hideBoard) 0f else 1f
                }
        ) {
            board()
        }

        // Nothing of the day is composed until the effect has recorded this accessory's key in
        // startTime.
        if (accessory != null && startTime == accessory.key) {
            if (card != null) {
                Canvas(Modifier.fillMaxSize()) {
                    // A black backdrop with sceneScale as its alpha darkens the board behind the
                    // portal.
                    drawRect(Color.Black.copy(alpha = card.sceneScale))
                    // The glow uses a platform Paint for the BlurMaskFilter: a blurred fill, then
                    // a 1 dp stroke on the same rounded rectangle, with portalScale as the corner
                    // radius.
                    if (glowAlpha > 0f) {
                        val glowPaint =
                            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                                color = glowStyle.glowColor.copy(alpha = glowAlpha).toArgb()
                                maskFilter =
                                    BlurMaskFilter(16.dp.toPx(), BlurMaskFilter.Blur.NORMAL)
                            }
                        val strokePaint =
                            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                                style = Paint.Style.STROKE
                                strokeWidth = 1.dp.toPx()
                                color = glowStyle.glowColor.copy(alpha = glowAlpha).toArgb()
                            }
                        val canvas = drawContext.canvas
                        val portal = card.portal
                        val radius = card.portalScale
                        canvas.nativeCanvas.drawRoundRect(
                            portal.left,
                            portal.top,
                            portal.right,
                            portal.bottom,
                            radius,
                            radius,
                            glowPaint
                        )
                        canvas.nativeCanvas.drawRoundRect(
                            portal.left,
                            portal.top,
                            portal.right,
                            portal.bottom,
                            radius,
                            radius,
                            strokePaint
                        )
                    }
                }
            }

            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .graphicsLayer {
                        // While the card is in flight, its alpha follows cardAlpha; once it has
                        // settled, the content is fully opaque.
                        alpha = if (card == null) 1f else cardAlpha
                    }
                    .drawWithContent {
                        if (card == null) {
                            drawContent()
                        } else {
                            // The day content is clipped to the portal's rounded rectangle, so
                            // only the part inside the moving portal is visible.
                            val path = Path().apply {
                                addRoundRect(RoundRect(card.portal, CornerRadius(card.portalScale)))
                            }
                            clipPath(path) {
                                this@drawWithContent.drawContent()
                            }
                        }
                    }
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .graphicsLayer {
                            // The day content follows the flight's world transform during the
                            // animation and stays at identity once settled.
                            val worldTransform = card?.worldTransform ?: World.Identity
                            scaleX = worldTransform.scale
                            scaleY = worldTransform.scale
                            translationX = worldTransform.offset.x
                            translationY = worldTransform.offset.y
                        }
                ) {
                    // The settled flag is true only after the push loop has cleared the card and
                    // no dismissal is running.
                    day(
                        accessory,
                        phase == AdventZoomPhase.Settled && card == null,
                        dismissCard
                    )
                }
            }

            val bounds = cardBounds
            val flight = flightState
            // FlightGlow is drawn only while pushing and only for emphasized cards, since
            // cardBounds is set to the destination in that case alone and is cleared at the end of
            // the push or when dismissal starts.
            if (bounds != null && flight != null && phase == AdventZoomPhase.Pushing) {
                FlightGlow(
                    bounds,
                    progress,
                    card?.flightTransform ?: World.Identity,
                    Modifier.fillMaxSize()
                )
            }
        }
    }
}
