package app.common.util

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.slideOutVertically
import androidx.compose.runtime.Composable
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDeepLink
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import kotlin.reflect.KType

/**
 * Adds a composable destination that slides up from the bottom when opened and slides back down
 * when popped.
 *
 * Transitions: Enter: slide in from the bottom. Exit: slide out to the left. Pop enter: slide in
 * from the left. Pop exit: slide out to the bottom.
 *
 * @param route The route string for navigation
 * @param arguments List of navigation arguments (NamedNavArgument)
 * @param deepLinks List of deep link patterns
 * @param content The composable content to render
 */
fun NavGraphBuilder.addComposable(
    route: String,
    arguments: List<NamedNavArgument> = emptyList(),
    deepLinks: List<NavDeepLink> = emptyList(),
    content: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit)
) {
    // Enter slides up from one full height below. Exit slides left by a full width. Pop enter
    // slides in from the left. Pop exit slides down by a full height. Despite their names,
    // enterFadeIn and exitFadeOut are slides and apply no fade.
    composable(
        route = route,
        arguments = arguments,
        deepLinks = deepLinks,
        enterTransition = { enterFadeIn() },
        exitTransition = { exitFadeOut() },
        popEnterTransition = { slideInFromStart() },
        popExitTransition = { slideOutToStart() },
        content = content
    )
}

/**
 * Adds a composable destination with horizontal push/pop slide transitions.
 *
 * Transitions: Enter: slide in from the right. Exit: slide out to the left. Pop enter: slide in
 * from the left. Pop exit: slide out to the right.
 *
 * @param route The route string for navigation
 * @param arguments List of navigation arguments (NamedNavArgument)
 * @param deepLinks List of deep link patterns
 * @param content The composable content to render
 */
fun NavGraphBuilder.addSlideComposable(
    route: String,
    arguments: List<NamedNavArgument> = emptyList(),
    deepLinks: List<NavDeepLink> = emptyList(),
    content: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit)
) {
    // Enter slides in from the right. Exit slides out to the left. Pop enter slides in from the
    // left. Pop exit slides out to the right. The helper names fadeIn, fadeOut and slideInFromLeft
    // do not match their behaviour, and none of them fades.
    composable(
        route = route,
        arguments = arguments,
        deepLinks = deepLinks,
        enterTransition = { fadeIn() },
        exitTransition = { slideInFromLeft() },
        popEnterTransition = { fadeOut() },
        popExitTransition = { slideOutToRight() },
        content = content
    )
}

/**
 * addSlideComposable for a typed route T (its arguments through typeMap), with the same horizontal
 * push/pop slides.
 */
inline fun <reified T : Any> NavGraphBuilder.addSlideComposable(
    typeMap: Map<KType, @JvmSuppressWildcards NavType<*>> = emptyMap(),
    deepLinks: List<NavDeepLink> = emptyList(),
    noinline content: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit)
) {
    composable<T>(
        typeMap = typeMap,
        deepLinks = deepLinks,
        enterTransition = { slideInHorizontally(initialOffsetX = { value -> value }) },
        exitTransition = { slideOutHorizontally(targetOffsetX = { value -> -value }) },
        popEnterTransition = { slideInHorizontally(initialOffsetX = { value -> -value }) },
        popExitTransition = { slideOutHorizontally(targetOffsetX = { value -> value }) },
        content = content
    )
}

// ========== Private Transition Builders ==========

/**
 * Slides the content in from the bottom edge.
 */
private fun AnimatedContentTransitionScope<*>.enterFadeIn(): EnterTransition =
    slideInVertically(
        initialOffsetY = { value -> value }
    )

/**
 * Slides the content in from the left edge.
 */
private fun AnimatedContentTransitionScope<*>.slideInFromStart(): EnterTransition =
    slideInHorizontally(
        initialOffsetX = { value -> -value }
    )

/**
 * Slides the content out to the left edge.
 */
private fun AnimatedContentTransitionScope<*>.exitFadeOut(): ExitTransition =
    slideOutHorizontally(
        targetOffsetX = { value -> -value }
    )

/**
 * Slides the content out to the bottom edge.
 */
private fun AnimatedContentTransitionScope<*>.slideOutToStart(): ExitTransition =
    slideOutVertically(
        targetOffsetY = { value -> value }
    )

/**
 * Slides the content out to the left edge.
 */
private fun AnimatedContentTransitionScope<*>.slideInFromLeft(): ExitTransition =
    slideOutHorizontally(
        targetOffsetX = { value -> -value }
    )

/**
 * Slides the content in from the left edge.
 */
private fun AnimatedContentTransitionScope<*>.fadeOut(): EnterTransition =
    slideInHorizontally(
        initialOffsetX = { value -> -value }
    )

/**
 * Slides the content out to the right edge.
 */
private fun AnimatedContentTransitionScope<*>.slideOutToRight(): ExitTransition =
    slideOutHorizontally(
        targetOffsetX = { value -> value }
    )

/**
 * Slides the content in from the right edge.
 */
private fun AnimatedContentTransitionScope<*>.fadeIn(): EnterTransition =
    slideInHorizontally(
        initialOffsetX = { value -> value }
    )

/**
 * addComposable for a typed route T (its arguments through typeMap), with the same vertical push
 * and horizontal pop transitions.
 */
inline fun <reified T : Any> NavGraphBuilder.addComposable(
    typeMap: Map<KType, @JvmSuppressWildcards NavType<*>> = emptyMap(),
    deepLinks: List<NavDeepLink> = emptyList(),
    noinline content: @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit)
) {
    composable<T>(
        typeMap = typeMap,
        deepLinks = deepLinks,
        enterTransition = { slideInVertically(initialOffsetY = { value -> value }) },
        exitTransition = { slideOutHorizontally(targetOffsetX = { value -> -value }) },
        popEnterTransition = { slideInHorizontally(initialOffsetX = { value -> -value }) },
        popExitTransition = { slideOutVertically(targetOffsetY = { value -> value }) },
        content = content
    )
}
