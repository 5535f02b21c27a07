/*
 * Supplies fixed composable lambdas: a steps display with four step values, a vocabulary screen
 * whose continue action does nothing, and a table row that fills the width, pads by 24 dp and
 * renders the first lambda as its content.
 */
package app.onboarding2

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.view.components.showTableRow
import loading.StepsContent

object ComposableSingletons {
    val lambda1: @Composable () -> Unit = {
        StepsContent(
            steps = listOf(150L, 330L, 510L, 690L),
        )
    }
    val lambda2: @Composable () -> Unit = {
        OnboardingVocabularyScreen(
            onContinue = {},
        )
    }

    /**
     * Takes an AnimatedVisibilityScope receiver, so it can only run inside an animated-visibility
     * content block, and it reuses lambda1 rather than building its own steps content.
     */
    val lambda3: @Composable AnimatedVisibilityScope.() -> Unit = {
        showTableRow(
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(24.dp),
            content = lambda1,
        )
    }
}
