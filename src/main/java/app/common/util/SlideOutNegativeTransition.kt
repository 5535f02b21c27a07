/*
 * Supplies a reusable exit transition as a function object. Invoking it builds a horizontal
 * slide-out whose target offset comes from NegateOffset.
 */
package app.common.util

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.slideOutHorizontally

object SlideOutNegativeTransition :
    (AnimatedContentTransitionScope<*>) -> ExitTransition {
    override fun invoke(
        scope: AnimatedContentTransitionScope<*>
    ): ExitTransition = buildTransition(scope)

    fun buildTransition(scope: AnimatedContentTransitionScope<*>): ExitTransition {
        return slideOutHorizontally(targetOffsetX = NegateOffset)
    }

    /**
     * A full width of 1080 becomes -1080, so the content leaves past the left edge.
     */
    object NegateOffset : (Int) -> Int {
        override fun invoke(
            fullWidth: Int
        ): Int = negate(fullWidth)

        fun negate(it: Int): Int {
            return -it
        }
    }
}
