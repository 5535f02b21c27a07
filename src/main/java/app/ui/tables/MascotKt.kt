/*
 * Draws the mascot on a Canvas, either as a fixed pose or animated frame by frame. The performer
 * overload plays queued items, routes touches to the performer and hands its state to the activity
 * overload. That overload builds each MascotFrame from the animator pose, an optional override and
 * the fill effect. It reads frames either from a caller-supplied clock State during drawing or
 * from a frame loop writing frameState. drawMascotFrame fits the 240x300 artwork into the canvas,
 * and drawLitMascot wraps the drawing in MascotLighting when a light is given.
 */
package app.ui.tables

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.graphics.rememberGraphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.min
import mascot.FillEffect
import app.scene.MascotState2 as MascotActivity
import mascot.MascotAnimator
import app.scene.Clock as MascotClock
import mascot.MascotColors
import mascot.MascotEyes
import app.scene.ReactionSpeed as MascotGesture
import app.scene.MascotSceneLight as MascotLight
import mascot.MascotLighting
import mascot.MascotLook
import app.scene.MascotMood
import mascot.MascotPalette
import app.scene.GestureTracker as MascotPerformer
import mascot.MascotPose
import mascot.MascotPreset
import app.scene.InputEvent
import mascot.applyFillOffset
import mascot.drawFillBackdrop
import mascot.drawMascotPose
import mascot.fillColorMatrix
import mascot.fillLineY
import mascot.mascotTilt
import mascot.rememberMascotTilt
import mascot.restingPose
import mascot.expressionPose
import app.scene.MoodToReaction
import mascot.staticPose
import app.onboarding.rememberReduceMotion

/**
 * Used only as the drag threshold in mascotTouchModifier, converted to pixels there.
 */
private val mascotDefaultSize = 10.dp

/**
 * Built once, on the first frame drawn with fill, and shared by all later frames.
 */
private val fillColorFilter: ColorFilter by lazy { ColorFilter.colorMatrix(fillColorMatrix()) }

@Composable
fun MascotStill(
    preset: MascotPreset? = null,
    modifier: Modifier = Modifier,
    look: MascotLook = MascotLook.Default,
    reaction: MoodToReaction? = null
) {
    // Recomputed only when the preset or reaction changes, not on every recomposition. A reaction
    // shows its expression instead of the preset's mood.
    val pose = remember(preset, reaction) { reaction?.let { expressionPose(it.reaction) } ?: restingPose(preset) }
    // The 0.8 aspect ratio matches the 240x300 art space; cleared semantics keep the drawing out
    // of the accessibility tree.
    Canvas(modifier = modifier.aspectRatio(0.8f).clearAndSetSemantics { }) {
        drawStillMascot(pose, look)
    }
}

@Composable
fun MascotView(
    performer: MascotPerformer,
    baseSize: Dp,
    modifier: Modifier = Modifier,
    mood: MascotMood? = null,
    gesture: MascotGesture? = null,
    preset: MascotPreset? = null,
    touchEnabled: Boolean = true,
    fillStart: Double? = null,
    poseOverride: ((MascotPose, Double) -> MascotPose?)? = null,
    clock: State<Double>? = null,
    look: MascotLook = MascotLook.Default,
    light: MascotLight? = null
) {
    // Keyed on index as well, so a new index cancels the running playQueued and starts it again.
    LaunchedEffect(performer, performer.index) {
        performer.playQueued()
    }
    val activity = performer.state
    val interactiveModifier = if (touchEnabled) modifier.mascotTouchModifier(performer::onTouch) else modifier
    // Arguments are positional and follow the other overload's order, so poseOverride comes before
    // fillStart; tiltEnabled keeps its false default.
    MascotView(
        activity, baseSize, interactiveModifier,
        mood, gesture, preset, poseOverride, fillStart,
        clock, look, light
    )
}

@Composable
fun MascotView(
    activity: MascotActivity,
    baseSize: Dp,
    modifier: Modifier = Modifier,
    mood: MascotMood? = null,
    gesture: MascotGesture? = null,
    preset: MascotPreset? = null,
    poseOverride: ((MascotPose, Double) -> MascotPose?)? = null,
    fillStart: Double? = null,
    clock: State<Double>? = null,
    look: MascotLook = MascotLook.Default,
    light: MascotLight? = null,
    tiltEnabled: Boolean = false
) {
    val tiltModifier = if (tiltEnabled) {
        Modifier.mascotTilt(rememberMascotTilt(), baseSize)
    } else {
        Modifier
    }
    // Width is 0.8 of height to keep the 240:300 art ratio, e.g. baseSize 100.dp gives an 80x100
    // dp box.
    val scaledModifier = modifier.then(tiltModifier).size(width = baseSize * 0.8f, height = baseSize)

    // Lighting and layer are remembered so every frame reuses the same instances.
    val lighting = remember { MascotLighting() }
    val layer = rememberGraphicsLayer()

    // With reduced motion, a static pose is drawn and no animator or frame loop is created.
    if (rememberReduceMotion()) {
        val pose = remember(preset) { staticPose(preset) }
        Canvas(modifier = scaledModifier.clearAndSetSemantics { }) {
            drawLitMascot(lighting, layer, light) {
                drawStillMascot(pose, look)
            }
        }
        return
    }

    val animator = remember { MascotAnimator() }
    // rememberUpdatedState lets the long-running frame loop and the draw lambda read the latest
    // parameters without restarting.
    val currentActivity by rememberUpdatedState(activity)
    val currentMood by rememberUpdatedState(mood)
    val currentGesture by rememberUpdatedState(gesture)
    val currentPoseOverride by rememberUpdatedState(poseOverride)
    val currentFillStart by rememberUpdatedState(fillStart)
    val currentLook by rememberUpdatedState(look)
    // Seeded from the first composition's parameters so the first draw has a frame before the loop
    // writes one.
    val frameState = remember {
        mutableStateOf(
            MascotFrame(animator.pose(MascotClock.now(), activity, mood, gesture), MascotClock.now())
        )
    }

    // Order matters: the override replaces the animated pose only when it returns non-null, and
    // the fill offset is applied afterwards, so it also moves an overridden pose.
    fun createMascotAvatar(time: Double): MascotFrame {
        var pose = animator.pose(time, currentActivity, currentMood, currentGesture)
        val override = currentPoseOverride
        if (override != null) {
            val overridden = override(pose, time)
            if (overridden != null) {
                pose = overridden
            }
        }
        val fillOffset = FillEffect.offset(currentFillStart, time)
        // While a fill offset exists, drift is zeroed before the offset is applied and the eyes
        // switch to Shades.
        if (fillOffset != null) {
            pose.setDrift(0.0)
            applyFillOffset(pose, fillOffset)
        }
        return MascotFrame(
            pose,
            time,
            if (fillOffset != null) currentLook.copy(eyes = MascotEyes.Shades) else currentLook,
            FillEffect.amount(currentFillStart, time).toFloat(),
            FillEffect.depth(currentFillStart, time).toFloat()
        )
    }

    // With an external clock the frame is built inside the draw lambda, so a change to clock.value
    // redraws it and no loop is launched.
    if (clock != null) {
        Canvas(modifier = scaledModifier.clearAndSetSemantics { }) {
            val frame = createMascotAvatar(clock.value)
            drawLitMascot(lighting, layer, light) {
                drawMascotFrame(frame)
            }
        }
        return
    }

    // The key is remembered, so the loop runs for as long as this composable stays composed.
    LaunchedEffect(animator) {
        var lastTime = MascotClock.now()
        withFrameNanos { }
        while (true) {
            val now = MascotClock.now()
            // Throttle frame updates to a fixed minimum interval
            if (!(now - lastTime < 0.014666666666666666)) {
                frameState.value = createMascotAvatar(now)
                lastTime = now
            }
            withFrameNanos { }
        }
    }

    Canvas(modifier = scaledModifier.clearAndSetSemantics { }) {
        // Reading frameState here, in the draw phase, means each write redraws the Canvas.
        val frame = frameState.value
        drawLitMascot(lighting, layer, light) {
            drawMascotFrame(frame)
        }
    }
}

private fun DrawScope.drawLitMascot(
    lighting: MascotLighting,
    layer: GraphicsLayer,
    light: MascotLight?,
    content: DrawScope.() -> Unit
) {
    if (light == null) {
        content()
        return
    }
    // Lighting scales against the 300-unit art height: a 150 px tall canvas gives scale 0.5 and
    // passes 35 as the next argument.
    val scale = size.height / 300f
    lighting.draw(this, light, scale, scale * 70f, layer, content)
}

/** One drawn frame: the pose at its time, the look, and how strongly and how high the fill shows. */
private data class MascotFrame(
    val pose: MascotPose,
    val time: Double,
    val look: MascotLook = MascotLook.Default,
    val fillStrength: Float = 0f,
    val fillLevel: Float = 0f,
)

private fun DrawScope.drawStillMascot(pose: MascotPose, look: MascotLook) {
    /**
     * Time 0 and the default zero fill strength send this through the no-fill branch of
     * drawMascotFrame.
     */
    drawMascotFrame(MascotFrame(pose, 0.0, look))
}

// Mascot artwork is laid out in a 240x300 space, centered and scaled to fit.
private fun DrawScope.drawMascotFrame(frame: MascotFrame) {
    // The smaller ratio wins: on 200x300 the scale is 0.833, the art becomes 200x250, and it is
    // shifted down 25 px.
    val scale = min(size.width / 240f, size.height / 300f)
    val palette = MascotPalette.shared()
    withTransform({
        translate(
            (size.width - 240f * scale) / 2f,
            (size.height - 300f * scale) / 2f
        )
        scale(scale, scale, Offset.Zero)
    }) {
        if (frame.fillStrength <= 0f) {
            drawMascotPose(frame.pose, palette, frame.look)
            return@withTransform
        }
        // Drawn in order: backdrop, plain pose, then a tinted copy of the pose clipped below the
        // fill line.
        drawFillBackdrop(frame.fillLevel, frame.fillStrength, frame.time)
        drawMascotPose(frame.pose, palette, frame.look)
        val lineY = fillLineY(frame.fillLevel)
        // Wider than the 240x300 art so that pose parts drawn outside it are still clipped and
        // tinted.
        val bounds = Rect(-240f, -300f, 480f, 600f)
        val paint = Paint().apply {
            colorFilter = fillColorFilter
            alpha = 0.92f
        }
        // Redraw the submerged part of the mascot tinted below the fill line
        clipRect(bounds.left, lineY, bounds.right, bounds.bottom, ClipOp.Intersect) {
            val canvas = drawContext.canvas
            // Everything drawn into this layer is composited through the fill color filter at 0.92
            // alpha on restore.
            canvas.saveLayer(bounds, paint)
            drawMascotPose(frame.pose, palette, frame.look)
            if (frame.fillLevel < 0.999f) {
                // SrcAtop paints the 26-unit fading band only over pixels the pose already drew in
                // the layer; it is skipped at a full fill level.
                drawRect(
                    brush = Brush.verticalGradient(
                        listOf(MascotColors.fill.copy(alpha = 0.7f), MascotColors.fill.copy(alpha = 0f)),
                        startY = lineY,
                        endY = lineY + 26f
                    ),
                    topLeft = Offset(bounds.left, lineY),
                    size = Size(bounds.right - bounds.left, 26f),
                    blendMode = BlendMode.SrcAtop
                )
            }
            // Pairs with saveLayer; without it the tint layer would never be composited.
            canvas.restore()
        }
    }
}

/**
 * Keyed on onTouch, so a new callback restarts the gesture handler; 10.dp is about 25 px at
 * density 2.5.
 */
fun Modifier.mascotTouchModifier(onTouch: (InputEvent) -> Unit): Modifier = this.pointerInput(onTouch) {
    DragTouchHandler(mascotDefaultSize.toPx(), onTouch)
}
