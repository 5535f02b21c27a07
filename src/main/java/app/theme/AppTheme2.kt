/*
 * Wraps a composable tree in the app theme. It provides colors, one tooltip anchor holder and a
 * dark flag through composition locals, then draws the content on a Surface. The color set follows
 * the system dark setting, while the surface background and localDarkTheme follow the darkTheme
 * argument, so the two can disagree.
 */
package app.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import app.view.components.AnchorHolder
import app.view.components.LocalTooltipManager

/**
 * Outside any AppTheme this reads false.
 */
val localDarkTheme: ProvidableCompositionLocal<Boolean> =
    staticCompositionLocalOf { false }

@Composable
fun AppTheme(
    darkTheme: Boolean = false,
    content: @Composable () -> Unit,
) {
    val colors = chooseColors(isSystemInDarkTheme())
    // remember keeps a single AnchorHolder across recompositions, so tooltip anchors are not lost.
    val tooltip = remember { AnchorHolder() }
    CompositionLocalProvider(
        LocalColors provides colors,
        LocalTooltipManager provides tooltip,
        localDarkTheme provides darkTheme,
    ) {
        val color = if (darkTheme) AppTheme.colorScheme.darkBackgroundColor
        else AppTheme.colorScheme.backgroundColor
        Surface(color = color) {
            content()
        }
    }
}

@Composable
fun OnboardingAppTheme(
    content: @Composable () -> Unit
) {
    // Passes darkTheme as true, so onboarding always gets darkBackgroundColor and reports dark
    // through localDarkTheme, whatever the system setting.
    AppTheme(
        darkTheme = true,
        content
    )
}
