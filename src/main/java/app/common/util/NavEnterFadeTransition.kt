package app.common.util

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.slideInVertically

// Slides in from the bottom edge.
val proFragmentEnterVerticalTransition: AnimatedContentTransitionScope<*>.() -> EnterTransition = {
    slideInVertically { it }
}
