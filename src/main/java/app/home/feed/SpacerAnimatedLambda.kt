/*
 * Supplies the streak-reached view as AnimatedVisibility content, drawn 100 dp below its laid-out
 * position without changing the space it takes.
 */
package app.home.feed

import app.view.components.StreaksReached
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object SpacerAnimatedLambda {
    val instance: @Composable AnimatedVisibilityScope.() -> Unit = {
        StreaksReached(
            modifier = Modifier.offset(y = 100.dp)
        )
    }
}
