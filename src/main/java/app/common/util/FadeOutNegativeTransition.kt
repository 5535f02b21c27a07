/*
 * Supplies a reusable enter transition as a function object. Invoking it with the transition scope
 * builds a horizontal slide-in whose start offset comes from NegateOffsetFade.
 */
package app.common.util

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.slideInHorizontally

object FadeOutNegativeTransition :
    (AnimatedContentTransitionScope<*>) -> EnterTransition {
    override fun invoke(
        scope: AnimatedContentTransitionScope<*>
    ): EnterTransition = buildTransition(scope)

    fun buildTransition(scope: AnimatedContentTransitionScope<*>): EnterTransition {
        return slideInHorizontally(initialOffsetX = NegateOffsetFade)
    }

    /**
     * Maps a full width of 1080 to -1080, so the content starts one width to the left and slides
     * to 0.
     */
    object NegateOffsetFade : (Int) -> Int {
        override fun invoke(
            fullWidth: Int
        ): Int = negate(fullWidth)

        fun negate(it: Int): Int {
            return -it
        }
    }
}
