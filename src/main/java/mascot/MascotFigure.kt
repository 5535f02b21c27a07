package mascot

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import app.scene.MascotMood
import app.scene.MascotState2
import app.scene.MoodSpec
import app.scene.ReactionSpeed
import kotlin.math.PI
import kotlin.math.sin

// The mascot in its 240x300 artwork space: the pose the animator works out for a moment, and its
// drawing. A plain form of the scene art's avatar (app.scene.AvatarRenderer and PoseAnimator, which
// wait on the scene's Pose): a round body that breathes, blinks, hops, waves, leans and smiles.

/** The mascot's eyes. */
enum class MascotEyes { Open, Shades }

/** How the mascot is dressed beside its pose. */
data class MascotLook(val eyes: MascotEyes = MascotEyes.Open) {
    companion object {
        val Default = MascotLook()
    }
}

/** A still pose: the mood the mascot holds. */
data class MascotPreset(val mood: MascotMood)

/** The colours of the mascot's figure. */
data class MascotPalette(
    val body: Color,
    val belly: Color,
    val outline: Color,
    val eye: Color,
    val cheek: Color,
    val shadow: Color,
) {
    companion object {
        private val shared = MascotPalette(
            body = Color(0xFF7BC67E),
            belly = Color(0xFFCDEBC0),
            outline = Color(0xFF2F4A32),
            eye = Color(0xFF1E1E1E),
            cheek = Color(0xFFF4A3A3),
            shadow = Color(0x33000000),
        )

        fun shared(): MascotPalette = shared
    }
}

/** One frame of the mascot: offsets in artwork units, the lean in degrees, the rest 0..1 (smile -1..1). */
class MascotPose(
    var bob: Double = 0.0,
    var squash: Double = 0.0,
    var lean: Double = 0.0,
    var eyeOpen: Double = 1.0,
    var smile: Double = 0.4,
    var armLift: Double = 0.0,
    var blush: Double = 0.0,
) {
    var drift: Double = 0.0
        private set

    fun setDrift(drift: Double) {
        this.drift = drift
    }
}

private fun smile(mood: MascotMood): Double = when (mood) {
    MascotMood.Happy, MascotMood.InLove -> 1.0
    MascotMood.Sassy -> 0.6
    MascotMood.Surprised -> 0.0
    MascotMood.Cold -> -0.2
    MascotMood.Pleading -> -0.3
    MascotMood.Worried -> -0.5
    MascotMood.Sad -> -0.8
}

private fun smile(expression: MoodSpec): Double = when (expression) {
    MoodSpec.Unsure, MoodSpec.Confused, MoodSpec.Oops, MoodSpec.Maybe -> -0.3
    MoodSpec.Oh, MoodSpec.Wow, MoodSpec.Gasp, MoodSpec.Thinking, MoodSpec.Searching, MoodSpec.Focused -> 0.0
    else -> 1.0
}

/** The pose of a mascot holding [preset] (or its idle face) with no motion. */
fun restingPose(preset: MascotPreset?): MascotPose =
    MascotPose(smile = preset?.let { smile(it.mood) } ?: 0.4, blush = if (preset?.mood == MascotMood.InLove) 1.0 else 0.0)

/** The pose of a mascot showing [expression] with no motion. */
fun expressionPose(expression: MoodSpec): MascotPose = MascotPose(smile = smile(expression))

/** The pose drawn when motion is reduced. */
fun staticPose(preset: MascotPreset?): MascotPose = restingPose(preset)

/** Works out the mascot's pose at a time for what it is doing. */
class MascotAnimator {
    fun pose(time: Double, activity: MascotState2, mood: MascotMood?, gesture: ReactionSpeed?): MascotPose {
        val pose = MascotPose()
        // Breathing and a slow sway; a blink of 0.12 s every 4 s.
        pose.bob = sin(time * 2 * PI / 3.2) * 3.0
        pose.squash = sin(time * 2 * PI / 3.2) * 0.02
        pose.setDrift(sin(time * 2 * PI / 5.0) * 4.0)
        pose.eyeOpen = if (time % 4.0 < 0.12) 0.1 else 1.0
        if (mood != null) pose.smile = smile(mood)
        if (mood == MascotMood.InLove) pose.blush = 1.0
        if (gesture != null) lean(pose, gesture, time % gesture.speed, gesture.speed)
        when (activity) {
            is MascotState2.Hopping -> hop(pose, time - activity.since, 0.713, 40.0)
            is MascotState2.Cheering -> {
                hop(pose, time - activity.since, 1.3, 30.0)
                pose.armLift = 1.0
                pose.smile = 1.0
            }
            is MascotState2.Waving -> pose.armLift = 0.5 + 0.5 * sin((time - activity.since) * 8.0)
            is MascotState2.Shaking -> {
                val t = time - activity.since
                if (t < 1.15) pose.setDrift(sin(t * 30.0) * 6.0)
            }
            is MascotState2.Flying, is MascotState2.Soaring -> {
                pose.bob -= 30.0
                pose.armLift = 0.5 + 0.5 * sin(time * 12.0)
            }
            is MascotState2.Feeling -> {
                pose.smile = smile(activity.emotion)
                if (activity.emotion == MascotMood.InLove) pose.blush = 1.0
            }
            is MascotState2.Expressing -> pose.smile = smile(activity.expression)
            is MascotState2.Gesturing -> {
                val t = time - activity.since
                if (t < activity.gesture.speed) lean(pose, activity.gesture, t, activity.gesture.speed)
            }
            is MascotState2.Petted -> {
                pose.lean = activity.at * 8.0
                pose.eyeOpen = 0.1
                pose.smile = 1.0
                pose.blush = 1.0
            }
            MascotState2.Talking -> pose.smile = 0.5 + 0.5 * sin(time * 14.0)
            MascotState2.Idle -> Unit
        }
        return pose
    }

    // A hop of [height] over [duration] seconds, squashed as it lands.
    private fun hop(pose: MascotPose, t: Double, duration: Double, height: Double) {
        if (t < 0 || t > duration) return
        val f = t / duration
        pose.bob -= sin(PI * f) * height
        pose.squash = if (f > 0.85) -0.08 else 0.05
    }

    // Gestures lean the body or nod it over the gesture's [duration].
    private fun lean(pose: MascotPose, gesture: ReactionSpeed, t: Double, duration: Double) {
        val wave = sin(2 * PI * t / duration)
        when (gesture) {
            ReactionSpeed.Nod, ReactionSpeed.Yes, ReactionSpeed.Pat -> pose.bob += wave * 6.0
            ReactionSpeed.No, ReactionSpeed.Flinch -> pose.setDrift(wave * 8.0)
            ReactionSpeed.Wink -> pose.eyeOpen = if (t < duration / 2) 0.1 else 1.0
            ReactionSpeed.Giggle, ReactionSpeed.Squawk -> {
                pose.squash = wave * 0.05
                pose.smile = 1.0
            }
            ReactionSpeed.Tilt, ReactionSpeed.Scratch, ReactionSpeed.Stretch -> pose.lean = wave * 12.0
        }
    }
}

/** Draws [pose] in the 240x300 artwork space. */
fun DrawScope.drawMascotPose(pose: MascotPose, palette: MascotPalette, look: MascotLook) {
    val cx = 120f + pose.drift.toFloat()
    val width = 180f * (1f - pose.squash.toFloat())
    val height = 210f * (1f + pose.squash.toFloat())
    val bottom = 280f + pose.bob.toFloat()
    val top = bottom - height
    // The shadow stays on the ground and narrows as the mascot rises.
    val rise = (-pose.bob.toFloat()).coerceAtLeast(0f)
    val shadowWidth = 150f - rise
    drawOval(palette.shadow, Offset(120f - shadowWidth / 2f, 280f), Size(shadowWidth, 16f))
    rotate(pose.lean.toFloat(), Offset(cx, bottom)) {
        // Arms, raised by armLift.
        val armY = top + height * 0.55f - 50f * pose.armLift.toFloat()
        drawOval(palette.body, Offset(cx - width / 2f - 22f, armY), Size(40f, 60f))
        drawOval(palette.body, Offset(cx + width / 2f - 18f, armY), Size(40f, 60f))
        drawOval(palette.body, Offset(cx - width / 2f, top), Size(width, height))
        drawOval(palette.outline, Offset(cx - width / 2f, top), Size(width, height), style = Stroke(4f))
        drawOval(palette.belly, Offset(cx - width * 0.3f, top + height * 0.5f), Size(width * 0.6f, height * 0.42f))
        val eyeY = top + height * 0.33f
        if (look.eyes == MascotEyes.Shades) {
            drawRoundRect(palette.eye, Offset(cx - 55f, eyeY - 14f), Size(110f, 28f), androidx.compose.ui.geometry.CornerRadius(12f))
        } else {
            val eyeHeight = 24f * pose.eyeOpen.toFloat().coerceIn(0.1f, 1f)
            drawOval(palette.eye, Offset(cx - 38f, eyeY - eyeHeight / 2f), Size(18f, eyeHeight))
            drawOval(palette.eye, Offset(cx + 20f, eyeY - eyeHeight / 2f), Size(18f, eyeHeight))
        }
        if (pose.blush > 0.0) {
            val cheek = palette.cheek.copy(alpha = 0.7f * pose.blush.toFloat().coerceIn(0f, 1f))
            drawOval(cheek, Offset(cx - 62f, eyeY + 14f), Size(24f, 12f))
            drawOval(cheek, Offset(cx + 38f, eyeY + 14f), Size(24f, 12f))
        }
        // The mouth bends up for a smile and down for a frown; at 0 it is an open "o".
        val mouthY = eyeY + 34f
        val bend = 16f * pose.smile.toFloat().coerceIn(-1f, 1f)
        if (bend == 0f) {
            drawOval(palette.outline, Offset(cx - 8f, mouthY - 8f), Size(16f, 16f), style = Stroke(4f))
        } else {
            val mouth = Path().apply {
                moveTo(cx - 22f, mouthY)
                quadraticTo(cx, mouthY + bend, cx + 22f, mouthY)
            }
            drawPath(mouth, palette.outline, style = Stroke(5f))
        }
    }
}
