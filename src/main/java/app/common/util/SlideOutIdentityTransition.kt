/*
 * Supplies a reusable exit transition as a function object. Invoking it builds a vertical
 * slide-out whose target offset comes from IdentityOffset.
 */
package app.common.util

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.slideOutVertically

object SlideOutIdentityTransition :
    (AnimatedContentTransitionScope<*>) -> ExitTransition {
    override fun invoke(
        scope: AnimatedContentTransitionScope<*>
    ): ExitTransition = buildTransition(scope)

    fun buildTransition(scope: AnimatedContentTransitionScope<*>): ExitTransition {
        return slideOutVertically(targetOffsetY = IdentityOffset)
    }

    /**
     * Returns the full height unchanged, so content on a 2000-pixel-tall screen ends 2000 pixels
     * down, below the bottom edge.
     */
    object IdentityOffset : (Int) -> Int {
        override fun invoke(
            fullHeight: Int
        ): Int = identity(fullHeight)

        fun identity(it: Int): Int {
            return it
        }
    }
}
