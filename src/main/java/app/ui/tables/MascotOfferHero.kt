package app.ui.tables

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * The mascot presenting an offer: the still mascot, with the offer's content (its badge), when
 * given, held in front of it at the bottom.
 */
@Composable
fun MascotOfferHero(modifier: Modifier = Modifier, content: @Composable () -> Unit = {}) {
    Box(modifier, contentAlignment = Alignment.BottomCenter) {
        MascotStill(modifier = Modifier.fillMaxHeight())
        content()
    }
}
