/*
 * Draws an animated mascot scene inside MascotEmptyStage, which hands each frame a time value and
 * a progress value. The frame draws a ground shadow, the posed mascot, a stream of floating music
 * notes and three pulsing rays, in that order, so later layers paint over earlier ones. Note
 * colors come from the theme scheme through themePaletteColors, and the ray color is the scheme's
 * accent. drawFloatingItems, drawRays and drawNote are plain DrawScope helpers that work out their
 * positions from the time they receive.
 */
package app.scene

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.drawscope.translate
import kotlin.math.PI
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.sin
import ui.theme.AppTheme
import ui.theme.themePaletteColors

@Composable
fun MascotMutedScene(modifier: Modifier = Modifier) {
    // remember keeps one animator across recompositions instead of building a new one each time.
    val animator = remember { PoseAnimator() }
    val scheme = AppTheme.colorScheme
    val palette = MascotMotion2.palette
        .map { themePaletteColors(scheme, it).color }
    val halo = scheme.accent
    MascotEmptyStage(
        targetWidth = 230f,
        targetHeight = 200f,
        speed = 2.2,
        modifier = modifier,
    ) { seconds, progress ->
        val mascotMotion2 = MascotMotion2
        // Drawn before the mascot so the mascot covers the shadow.
        drawGroundShadow(
            mascotMotion2.mascotCenter.x,
            184.5f,
            72f,
            9f,
            Color.Black.copy(alpha = 0.14f),
        )
        drawMascot(
            mascotMotion2.applyPose(animator.pose(seconds, MascotState2.Idle), progress),
            mascotMotion2.mascotCenter,
            0.52f,
            MascotOutfit(body = mascotMotion2.shadowOffset(progress)),
        )
        // progress, not seconds, is passed as the time argument to both the note and ray helpers.
        drawFloatingItems(this, progress, palette)
        drawRays(this, progress, halo)
    }
}

private fun drawRays(
    scope: DrawScope,
    seconds: Double,
    halo: Color,
) {
    val mascotMotion2 = MascotMotion2
    val intensity = mascotMotion2.getWobbleAt(seconds)
    if (intensity <= 0.05) return
    val center = mascotMotion2.mapPoint(Offset(120f, 150f))
    val phase = seconds % 1.2
    repeat(3) { index ->
        val angle = (index - 1) * 0.5 - PI / 4
        // Length swings between 12 and 20 px with a 1.2 s period; adding the index staggers the
        // three rays.
        val length = (16 + 4 * sin(2 * phase * PI / 1.2 + index)).toFloat()
        val dir = Offset(cos(angle).toFloat(), sin(angle).toFloat())
        scope.drawLine(
            halo.copy(alpha = halo.alpha * (0.6 * intensity).toFloat()),
            center + dir * length,
            center + dir * (length + 5),
            1.6f,
            StrokeCap.Round,
        )
    }
}

// Spawns a note every 0.42 s; each one lives for 1.8 s.
private fun drawFloatingItems(
    scope: DrawScope,
    seconds: Double,
    palette: List<Color>,
) {
    val mascotMotion2 = MascotMotion2
    if (seconds <= 0) return
    val origin = mascotMotion2.mapPoint(mascotMotion2.noteSource)
    val currentSpawn = floor(seconds / 0.42).toInt()
    // ceil(1.8 / 0.42) is 5, so only the last six spawns can still be alive; e.g. at t = 3.0
    // spawns 2 to 7 are checked, and spawn 2 (age 2.16) is dropped.
    val start = max(0, currentSpawn - ceil(1.8 / 0.42).toInt())
    for (spawn in start..currentSpawn) {
        val spawnTime = spawn * 0.42
        val age = seconds - spawnTime
        if (age < 0.0 || age >= 1.8) continue
        // Checked at the spawn time, so a skipped note stays hidden for its whole life.
        if (mascotMotion2.scaleAt(spawnTime) <= 0.5) continue
        val progress = MotionMath.easeOutCubic(age / 1.8)
        val spread = MathUtil.seededRandom(spawn, 61) - 0.5
        val x = origin.x + 8 + progress * (70 + 30 * MathUtil.seededRandom(spawn, 62))
        val y = origin.y - progress * (34 + 40 * spread) + 6 * sin(age * 6 + spawn)
        // The fade-in argument reaches 1 at age 0.15, and the fade-out argument runs from 0 to 1
        // between ages 1.3 and 1.8.
        val alpha = MathUtil.ramp(age / 0.15) *
                (1 - MathUtil.ramp((age - 1.8 + 0.5) / 0.5))
        val size = (7 + 3 * MathUtil.seededRandom(spawn, 63)).toFloat()
        // palette must not be empty, or the modulo divides by zero.
        val color = palette[spawn % palette.size]
        drawNote(
            scope,
            Offset(x.toFloat(), y.toFloat()),
            size,
            spawn % 3 == 0,
            rotation = (12 * sin(age * 4 + spawn)).toFloat(),
            color = color.copy(alpha = color.alpha * alpha.toFloat()),
        )
    }
}

// Draws a single flagged note, or a pair of notes joined by a beam.
private fun drawNote(
    scope: DrawScope,
    center: Offset,
    noteSize: Float,
    beamed: Boolean,
    rotation: Float,
    color: Color,
) {
    scope.translate(center.x, center.y) {
        rotate(rotation, pivot = Offset.Zero) {
            val headSize = Size(0.62f * noteSize, 0.46f * noteSize)
            val stemHeight = 1.15f * noteSize
            // A beamed note has two heads, 0.45 × noteSize on either side of the centre; a single
            // note has one head at the origin.
            val heads = if (beamed) {
                floatArrayOf(-noteSize * 0.45f, noteSize * 0.45f)
            } else {
                floatArrayOf(0f)
            }
            for (headX in heads) {
                // Each head is tilted -22° about its own centre; stems start at 0.36 of the head
                // width, to the right of it.
                rotate(-22f, pivot = Offset(headX, 0f)) {
                    drawOval(
                        color,
                        topLeft = Offset(headX - headSize.width / 2, -headSize.height / 2),
                        size = headSize,
                    )
                }
                drawRect(
                    color,
                    topLeft = Offset(headX + headSize.width * 0.36f, -stemHeight),
                    size = Size(noteSize * 0.14f, stemHeight),
                )
            }
            if (beamed) {
                val beam = Path()
                val left = -noteSize * 0.45f
                val top = -stemHeight
                beam.moveTo(headSize.width * 0.36f + left, top)
                val right = noteSize * 0.45f
                // The beam rises 0.12 × noteSize from left to right, and both of its ends are 0.32
                // × noteSize thick.
                beam.lineTo(headSize.width * 0.5f + right, top - 0.12f * noteSize)
                beam.lineTo(right + headSize.width * 0.5f, 0.2f * noteSize + top)
                beam.lineTo(left + headSize.width * 0.36f, top + noteSize * 0.32f)
                beam.close()
                drawPath(beam, color)
            } else {
                val flag = Path()
                val stemWidth = noteSize * 0.14f
                val top = -stemHeight
                flag.moveTo(headSize.width * 0.36f + stemWidth, top)
                // A stroked curve that starts at the stem's outer edge, bulges out to the right
                // and ends 0.55 × noteSize below the stem top.
                flag.quadraticTo(
                    headSize.width * 0.36f + 0.6f * noteSize,
                    0.1f * noteSize + top,
                    headSize.width * 0.36f + 0.5f * noteSize,
                    top + noteSize * 0.55f,
                )
                drawPath(flag, color, style = Stroke(width = stemWidth, cap = StrokeCap.Round))
            }
        }
    }
}
