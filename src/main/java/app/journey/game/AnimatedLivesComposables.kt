/*
 * Supplies a composable lambda that shows a heart image, picking the active drawable when the
 * Boolean is true and the inactive one otherwise, with no content description and the caller's
 * modifier.
 */
package app.journey.game

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import app.res.DrawableResources

object AnimatedLivesComposables {
    val animatedLivesContent: @Composable (Boolean, Modifier) -> Unit = { animateHeart, heartModifier ->
        val heartFlyAnimRes = if (animateHeart) DrawableResources.heartActive else DrawableResources.heartInactive
        Image(
            painter = painterResource(heartFlyAnimRes),
            contentDescription = null,
            modifier = heartModifier
        )
    }
}
