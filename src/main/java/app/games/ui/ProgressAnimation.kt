package app.games.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.SpringSpec
import quiz.QuizSummary

/**
 * Springs animatable to success out of total, scaled onto 0 to 360, and suspends until it
 * finishes.
 */
internal suspend fun ProgressAnimation(animatable: Animatable<Float, *>, summary: QuizSummary) {

    // E.g. 3 of 4 gives 1080/4 = 270f; a total of zero yields an infinite or NaN target instead of
    // throwing.
    val x = (summary.success * 360).toFloat() / (summary.total)

    animatable.animateTo(x, SpringSpec(stiffness = 50f))

}
