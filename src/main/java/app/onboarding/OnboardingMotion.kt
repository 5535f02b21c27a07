package app.onboarding

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.Easing
import androidx.compose.ui.unit.dp

/**
 * What a piece of onboarding text is: titles enter slower and from farther than subtitles.
 */
enum class TextRole { Title, Subtitle }

/**
 * The timings and distances of the onboarding entrances: items of a screen come in one after
 * another, each [StepDelayMillis] after the one before.
 */
object OnboardingMotion {
    private const val StepDelayMillis = 80

    /** Decelerates into place. */
    val TextEasing: Easing = CubicBezierEasing(0.2f, 0f, 0f, 1f)
    val easing: Easing = TextEasing

    /** How blurred (near) and how far below (far) a title starts. */
    val TitleDistanceNear = 8.dp
    val TitleDistanceFar = 24.dp
    val SubtitleDistanceNear = 6.dp
    val SubtitleDistanceFar = 16.dp

    /** Where a rising item starts below its place, and a sliding one beside it. */
    val RiseOffsetY = 24.dp
    val SlideOffsetX = 24.dp

    /** The delay of the item at [index] when items come in [step] slots apart. */
    fun delayForIndex(index: Int, step: Int): Int = index * step * StepDelayMillis

    /** The delay of the item at [index] in the rise cascade. */
    fun copyFreeRiseDelayFor(index: Int): Long = index * StepDelayMillis.toLong()
}
