package app.util

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.runtime.Composable
import androidx.core.app.ActivityOptionsCompat
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable

/** A destination that slides in from the end side and goes back the way it came. */
fun NavGraphBuilder.horizontallyAnimationComposable(
    route: String,
    arguments: List<NamedNavArgument> = emptyList(),
    content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit
) {
    composable(
        route = route,
        arguments = arguments,
        enterTransition = { slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Start) },
        exitTransition = { slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Start) },
        popEnterTransition = { slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.End) },
        popExitTransition = { slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.End) },
        content = content
    )
}

/** A destination that slides up over the previous one and down again when it is left. */
fun NavGraphBuilder.verticallyAnimationComposable(
    route: String,
    content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit
) {
    composable(
        route = route,
        enterTransition = { slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Up) },
        exitTransition = { slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Up) },
        popEnterTransition = { slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Down) },
        popExitTransition = { slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Down) },
        content = content
    )
}

/** Opens the screen from the side; the screen closes the same way (BaseActivity reads the type). */
fun ActivityResultLauncher<Intent>.launchIntent(context: Context, intent: Intent) {
    intent.putExtra(IntentExtras.EXTRA_TRANSITION_TYPE, TransitionType.Horizontal)
    val (enter, exit) = AppInstallChecker.horizontalTransitionPair(context)
    launch(intent, ActivityOptionsCompat.makeCustomAnimation(context, enter, exit))
}
