/*
 * Lays the caller's content in a Box with a still mascot, 96 dp high, over its bottom-end corner.
 */
package app.ui.tables

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

private val glancingMascotHeight = 96.dp

/** The onboarding options with the mascot at the bottom corner, looking on. */
@Composable
fun MascotGlanceArea(modifier: Modifier = Modifier, content: @Composable BoxScope.() -> Unit) {
    Box(modifier) {
        content()
        // MascotStill is placed after content, so it is drawn on top of it.
        MascotStill(modifier = Modifier.align(Alignment.BottomEnd).height(glancingMascotHeight))
    }
}
