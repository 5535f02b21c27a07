/*
 * Supplies a badge animation as AnimatedVisibility content, 44 dp square and drawn 8 dp right and
 * 22 dp up from its laid-out place.
 */
package app.home.feed

import app.view.components.BadgeAnimation
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object PaddingAnimatedLambda {
    /**
     * Offset moves only the drawing, so the 44 dp box still takes up space at its original
     * position.
     */
    val instance: @Composable AnimatedVisibilityScope.() -> Unit = {
        BadgeAnimation(
            modifier = Modifier.size(44.dp).offset(x = 8.dp, y = (-22).dp)
        )
    }
}
